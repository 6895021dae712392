package unnamed;

/** One video variant a page offers: its source URL, kind (the page's MIME type) and quality. */
public class VideoInfoWrapper {
    public final Info info = new Info();
    public String source;

    public static class Info {
        public String kind;
        /** Height in lines as the page gives it, -1 when unknown. */
        public int quality = -1;
    }
}

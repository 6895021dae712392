package unnamed;

/** A video found on a page, as the video download dialog lists it. */
public class VideoInfo {
    public String title;
    public String thumbnailUrl;
    public String url;
    public String size;
}

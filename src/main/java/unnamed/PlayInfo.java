package unnamed;

/** One playable video found on a page, as the browser lists it. */
public class PlayInfo {
    public String source;
    public String pageUrl;
    public String groupName;
    public String label;
}

package unnamed;

/** The group the videos of one page belong to (named after the page). */
public class PlayGroup {
    public String name;
}

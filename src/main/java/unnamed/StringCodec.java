package unnamed;

/** Stand-in for the app's hidden-string decoder: decodes nothing and hands the argument back. */
public final class StringCodec {
    private StringCodec() {
    }

    public static String decode(String value) {
        return value;
    }
}

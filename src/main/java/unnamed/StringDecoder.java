package unnamed;

/** Stand-in for the app's hidden-string decoder: decodes nothing and hands the argument back. */
public final class StringDecoder {
    private StringDecoder() {
    }

    public static String decode(String value) {
        return value;
    }
}

package unnamed;

/** Stand-in for the app's hidden-string decoder: decodes nothing and hands the argument back. */
public final class StringDecryptor {
    private StringDecryptor() {
    }

    public static String decrypt(String value) {
        return value;
    }
}

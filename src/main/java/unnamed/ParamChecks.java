package unnamed;

/** Parameter checks: a null where a value is required throws, naming the parameter. */
public final class ParamChecks {
    private ParamChecks() {
    }

    public static void checkNotNull(Object value, String name) {
        if (value == null) {
            throw new NullPointerException(name);
        }
    }
}

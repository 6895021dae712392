package unnamed;

/** The answer to a permission request. */
public interface PermissionCallback {
    void accept(String[] permissions);

    void deny(String[] permissions);
}

/*
 * Holds a single package-private visibility flag.
 */
package unnamed;

public final class Visibility {
    boolean visible;
}

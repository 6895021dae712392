/*
 * A one-constant enum; DEFAULT is its only value.
 */
package unnamed;

public enum Bounds {
    DEFAULT
}

/*
 * Declares an enum with no constants, so no value of it exists.
 */
package unnamed;

public enum Environment {
}

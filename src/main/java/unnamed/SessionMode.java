/*
 * An enum with no constants: nothing of this type can be created, so its variables only ever hold
 * null.
 */
package unnamed;

public enum SessionMode {
}

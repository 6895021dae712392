/*
 * An enum with no constants: no value of it can be made, so a variable of this type can only hold
 * null.
 */
package unnamed;

public enum ObstructionPurpose {
}

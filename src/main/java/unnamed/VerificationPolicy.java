/*
 * An enum with no constants, so no value of this type exists and its variables can only be null.
 */
package unnamed;

public enum VerificationPolicy {
}

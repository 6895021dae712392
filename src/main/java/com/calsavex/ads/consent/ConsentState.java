/*
 * Consent answer of unknown, yes or no; getValue returns the constant's name.
 */
package com.calsavex.ads.consent;

public enum ConsentState {
    UNKNOWN, YES, NO;

    public String getValue() {
        return name();
    }
}

/*
 * A one-value state; getValue returns the constant's name, "UNKNOWN".
 */
package com.calsavex.ads.consent;

public enum CompliantState {
    UNKNOWN;

    public String getValue() {
        return name();
    }
}

/*
 * Shares the currently shown reward ad with the SDK callbacks.
 */
package org.galvalor.adcolony.adapter;

import unnamed.gkq;

public class AdcolonyStatic {
    public static gkq mAdcolonyReward;
}

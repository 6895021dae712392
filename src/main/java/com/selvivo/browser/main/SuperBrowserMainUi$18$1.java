/*
 * Comparator for the candidate list built in SuperBrowserMainUi$18.onResult. It orders
 * VideoCandidate objects by their priority field.
 */
package com.selvivo.browser.main;

import java.util.Comparator;

final class SuperBrowserMainUi$18$1 implements Comparator {
    final SuperBrowserMainUi$18 callback;

    SuperBrowserMainUi$18$1(SuperBrowserMainUi$18 superBrowserMainUi$18) {
        this.callback = superBrowserMainUi$18;
    }

    // Sorts candidates by priority, highest first
    public final int compare(Object left, Object right) {
        SuperBrowserMainUi.VideoCandidate first = (SuperBrowserMainUi.VideoCandidate) left;
        // Subtracting left from right gives a positive result when right ranks higher. For
        // example, right 5 and left 2 give 3, so left sorts after right. The priorities must stay
        // small enough that the difference does not overflow int.
        return ((SuperBrowserMainUi.VideoCandidate) right).priority - first.priority;
    }
}

package com.selvivo.browser.main;

import java.util.Comparator;

final class SuperBrowserMainUi$18$1 implements Comparator {
    final SuperBrowserMainUi$18 this$1;

    SuperBrowserMainUi$18$1(SuperBrowserMainUi$18 superBrowserMainUi$18) {
        this.this$1 = superBrowserMainUi$18;
    }

    // Sorts candidates by priority, highest first
    public final int compare(Object obj, Object obj2) {
        SuperBrowserMainUi.VideoCandidate first = (SuperBrowserMainUi.VideoCandidate) obj;
        return ((SuperBrowserMainUi.VideoCandidate) obj2).priority - first.priority;
    }
}

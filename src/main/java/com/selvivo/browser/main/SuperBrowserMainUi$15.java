/*
 * Purchase listener for IapHelper. A subscription success goes to one static hook. A count-based
 * success calls the same instance hook as the other IAP listeners. A failure does nothing.
 */
package com.selvivo.browser.main;

import unnamed.IapHelper;
import unnamed.PurchaseInfo;
import unnamed.SubscriptionInfo;

final class SuperBrowserMainUi$15 implements IapHelper.PurchaseListener {
    final SuperBrowserMainUi this$0;

    SuperBrowserMainUi$15(SuperBrowserMainUi superBrowserMainUi) {
        this.this$0 = superBrowserMainUi;
    }

    @Override
    public final void onSuccess(SubscriptionInfo subscription, PurchaseInfo iap) {
        // Only the subscription is passed on. The PurchaseInfo argument is not used here.
        SuperBrowserMainUi.access$12300(subscription);
    }

    @Override
    public final void onSuccess(int purchaseCount) {
        SuperBrowserMainUi.access$12200(this.this$0);
    }

    @Override
    public final void onFail(SubscriptionInfo subscription, int code, String message) {
    }
}

/*
 * Reports the billing state to listeners and runs a confirm-then-buy flow around BillingService.
 * The constructor posts its checks to the main looper, so the status callback and the first
 * purchase-count callback arrive after construction returns, not during it. subscribe shows a
 * dialog. Confirming notifies the action listener and then calls purchase, which either reports
 * the purchase followed by the new count, or reports the billing-unavailable code.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;

import com.selvivo.browser.R;

/** In-app subscription: tells its listeners the billing state and runs the subscribe offer. */
public final class IapHelper {
    /**
     * Product id used both for the purchase call and for the SubscriptionInfo handed to listeners.
     */
    private static final String SUBSCRIPTION_ID = "premium";
    private final PurchaseListener purchaseListener;
    private final ActionListener actionListener;

    public IapHelper(StatusListener statusListener, PurchaseListener purchaseListener, ActionListener actionListener) {
        this.purchaseListener = purchaseListener;
        this.actionListener = actionListener;
        // Posting defers the callbacks to a later main-thread turn, so listeners can finish
        // setting up first. The count is queried again here rather than reused from isPaid.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (isPaid()) {
                statusListener.onActive();
            } else {
                statusListener.onInactive();
            }
            purchaseListener.onSuccess(BillingService.queryPurchaseCount());
        });
    }

    public boolean isPaid() {
        // Paid means at least one purchase; a count of 0 or below reads as not paid.
        return BillingService.queryPurchaseCount() > 0;
    }

    public void subscribe(Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.mainui_subscribe_message)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // onConfirm runs before purchase, so the listener sees the confirm before any
                    // success or failure callback.
                    actionListener.onConfirm();
                    purchase();
                })
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> actionListener.onCancel())
                .show();
    }

    private void purchase() {
        SubscriptionInfo subscription = new SubscriptionInfo(SUBSCRIPTION_ID);
        if (BillingService.purchase(SUBSCRIPTION_ID)) {
            // On success the purchase callback comes first, then the refreshed count.
            purchaseListener.onSuccess(subscription, new PurchaseInfo());
            purchaseListener.onSuccess(BillingService.queryPurchaseCount());
        } else {
            purchaseListener.onFail(subscription, BillingService.BILLING_UNAVAILABLE, "Billing unavailable");
        }
    }

    public interface StatusListener {
        void onActive();

        void onInactive();
    }

    public interface PurchaseListener {
        void onSuccess(SubscriptionInfo subscription, PurchaseInfo purchase);

        void onSuccess(int purchaseCount);

        void onFail(SubscriptionInfo subscription, int code, String message);
    }

    public interface ActionListener {
        void onConfirm();

        void onCancel();
    }
}

package unnamed;

import android.content.Context;

/** The subscription check of the download code: the same billing state that IapHelper reads. */
public final class VipUtils {
    private VipUtils() {
    }

    public static boolean isVip(Context context) {
        return BillingService.queryPurchaseCount() > 0;
    }
}

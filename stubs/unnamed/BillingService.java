package unnamed;

/**
 * Stand-in for the store's billing service (Google Play Billing), which cannot be had here. It holds
 * no purchases: the app is unpaid and a purchase fails as unavailable. Only test code sets {@link #paid}.
 */
public final class BillingService {
    public static final int BILLING_UNAVAILABLE = 3;
    public static boolean paid;

    private BillingService() {
    }

    public static int queryPurchaseCount() {
        return paid ? 1 : 0;
    }

    public static boolean purchase(String productId) {
        return paid;
    }
}

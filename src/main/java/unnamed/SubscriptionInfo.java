package unnamed;

/** The subscription a purchase is for. */
public class SubscriptionInfo {
    public final String productId;

    public SubscriptionInfo(String productId) {
        this.productId = productId;
    }
}

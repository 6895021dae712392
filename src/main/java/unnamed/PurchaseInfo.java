package unnamed;

/** A completed purchase, as IapHelper reports it. */
public class PurchaseInfo {
}

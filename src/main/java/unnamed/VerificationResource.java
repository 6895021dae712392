/*
 * Mutable record of a verification resource's URL, vendor key and parameters.
 */
package unnamed;

import java.net.URL;

public final class VerificationResource {
    public String parameters;
    public URL resourceUrl;
    public String vendorKey;
}

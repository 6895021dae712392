/*
 * Looks up the active network through the ConnectivityManager fetched once at construction.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** The device's current network. */
public class NetworkHelper {
    private final ConnectivityManager connectivityManager;

    public NetworkHelper(Context context) {
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public NetworkInfo getActiveNetworkInfo() {
        // Null comes back both when the service was unavailable and when no network is active, so
        // callers must check for null.
        return connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
    }
}

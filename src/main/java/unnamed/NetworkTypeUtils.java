package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** The kind of the current network, as the statistics name it. */
public final class NetworkTypeUtils {
    private NetworkTypeUtils() {
    }

    public static String getNetworkTypeName(Context context) {
        NetworkInfo info = new NetworkHelper(context).getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }
}

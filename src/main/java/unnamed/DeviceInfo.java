/*
 * Builds a JSON description of the device from three values: manufacturer and model joined by a
 * separator, the SDK level as a string, and one fixed value. Each is stored under a key from
 * StringDecryptor.
 */
package unnamed;

import android.os.Build;

import org.json.JSONObject;

public final class DeviceInfo {
    public static JSONObject buildDeviceInfo() {
        JSONObject deviceInfo = new JSONObject();
        JsonUtils.put(deviceInfo, StringDecryptor.decrypt(""), Build.MANUFACTURER + StringDecryptor.decrypt("") + Build.MODEL);
        JsonUtils.put(deviceInfo, StringDecryptor.decrypt(""), Integer.toString(Build.VERSION.SDK_INT));
        JsonUtils.put(deviceInfo, StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
        return deviceInfo;
    }
}

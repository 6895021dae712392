/*
 * Builds a rewarded video as an interstitial that also carries a reward type and amount read from
 * a nested object in the ad data. create makes one only when a context exists, the device reports
 * a given system feature and the format matches; otherwise it returns null, which callers must
 * handle.
 */
package com.calsavex.ads.ads;

import android.content.Context;
import android.util.Log;

import com.calsavex.ads.Controller;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.StringDecoder;

public class RewardedVideo extends Interstitial.BaseInterstitial {
    public static final String TAG = StringDecoder.decode("");
    private int rewardAmount;
    private String rewardType;

    public RewardedVideo(String placementId, JSONObject data, JSONObject options) {
        super(placementId, data, options);

        Log.d(StringDecoder.decode(""), StringDecoder.decode(""));

        // If the nested object or the type is missing, the exception is only logged, leaving
        // rewardType null and rewardAmount 0; if only the amount fails, the type is kept and the
        // amount stays 0.
        try {
            JSONObject award = data.getJSONObject(StringDecoder.decode(""));

            rewardType = award.getString(StringDecoder.decode(""));
            rewardAmount = award.getInt(StringDecoder.decode(""));
        }
        catch (JSONException e) {
            Log.d(StringDecoder.decode(""), StringDecoder.decode(""));
        }
    }

    static AdUnit create(String format, String placementId, JSONObject data, JSONObject options) {
        Context context = Controller.getInstance().getContext();
        if (
                context != null && context.getPackageManager().hasSystemFeature(StringDecoder.decode(""))
                        && format.equals(StringDecoder.decode(""))
                ) {
            AdUnit result = new RewardedVideo(placementId, data, options);
            result.setFormat(StringDecoder.decode(""));

            return result;
        }

        return null;
    }

    public int getRewardAmount() {
        return rewardAmount;
    }

    public String getRewardType() {
        return rewardType;
    }
}

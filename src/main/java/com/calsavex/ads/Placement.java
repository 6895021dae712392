/*
 * Holds a placement's id, its JSON data and the ad requests created for it. parseData must run
 * before isOperative or getName, since both read what it stores. Requests are kept in creation
 * order, so the newest is always last; lookup and removal match on request id.
 */
package com.calsavex.ads;

import com.calsavex.ads.demo.DemoOptions;
import com.calsavex.ads.exceptions.DioSdkException;
import com.calsavex.ads.exceptions.DioSdkInternalException;
import com.calsavex.ads.exceptions.ErrorLevel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.StringDecoder;

/**
 * Root class for all types of DioSdk placements
 */

public abstract class Placement {

    protected String id;
    protected String status;
    private boolean hasLimit = false;
    private int limit;
    protected JSONObject data;
    private List<AdRequest> adRequests;

    public Placement(String id) {
        this.id = id;
        adRequests = new ArrayList<>();
    }

    void parseData(JSONObject data) throws DioSdkInternalException {
        this.data = data;
        try {
            // The status key is required: a missing or non-string value raises JSONException,
            // which becomes an internal exception below.
            status = this.data.getString(StringDecoder.decode(""));
            // a limit is only enforced when the placement data carries one
            if(this.data.has(StringDecoder.decode(""))) {
                hasLimit = true;
                // hasLimit is set before this read, so if the value is not an int, the placement
                // keeps hasLimit true with limit unchanged.
                limit = this.data.getInt(StringDecoder.decode(""));
            }
        } catch (JSONException e) {
            throw new DioSdkInternalException(StringDecoder.decode(""), ErrorLevel.ErrorLevelError);
        }
    }

    public void destroy() {
        adRequests.clear();
    }

    public void destroyAdRequest(String id) {
        // Stays -1 when no request matches, making the call a no-op for unknown ids; only the
        // first match is removed.
        int i = -1;
        for(int j = 0; j < adRequests.size(); j++) {
            AdRequest request = adRequests.get(j);
            if(request.getId().equals(id)) {
                i = j;
                break;
            }
        }

        if(i != -1) {
            adRequests.remove(i);
        }
    }

    public AdRequest getAdRequestById(String id) throws DioSdkException {
        for(AdRequest adRequest : adRequests){
            if(adRequest.getId().equals(id)) {
                return adRequest;
            }
        }
        // The missing id is appended to the message to aid diagnosis.
        throw new DioSdkException(StringDecoder.decode("") + id);
    }

    public JSONObject getData() {
        return data;
    }


    public JSONObject getDebugData() {
        return data;
    }


    public String getId() {
        return id;
    }

    public AdRequest getLastAdRequest() throws DioSdkException {
        if(adRequests.isEmpty()) {
            throw new DioSdkException(StringDecoder.decode(""));
        }

        return adRequests.get(adRequests.size() - 1);
    }

    public String getName() {
        try {
            return data.getString(StringDecoder.decode(""));
        } catch (JSONException e) {
            // A missing name key yields a fixed fallback instead of an exception.
            return StringDecoder.decode("");
        }
    }


    public boolean hasPendingAdRequests() {
        return !adRequests.isEmpty();
    }

    public boolean isOperative() {
        // With a limit of 0 the placement is inoperative even if status matches; without a limit
        // key only status decides.
        return status.equals(StringDecoder.decode("")) && (!hasLimit || limit > 0 );
    }


    public AdRequest newAdRequest() {
        AdRequest adRequest = new AdRequest(id);
        adRequests.add(adRequest);
        return adRequest;
    }

    AdRequest newDemoAdRequest(DemoOptions demoOptions) {
        AdRequest adRequest = new AdRequest(id, StringDecoder.decode(""), demoOptions);
        adRequests.add(adRequest);
        return adRequest;
    }
}

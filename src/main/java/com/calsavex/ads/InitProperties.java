/*
 * Collects targeting details for an ad request. Every setter except setChildCompliant writes its
 * value under a decoded key into one JSONObject, and getData returns that same object, so later
 * setter calls change what earlier callers of getData hold. The child-compliance state and the
 * details flag are also kept in fields.
 */
package com.calsavex.ads;

import com.calsavex.ads.consent.CompliantState;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.StringDecoder;

public class  InitProperties {
	public static final String TAG = StringDecoder.decode("");

	public static final String MALE = StringDecoder.decode("");
	public final static String FEMALE = StringDecoder.decode("");

	private boolean detailsRequired = false;
	/**
	 * Starts as UNKNOWN and is never written into data.
	 */
	private CompliantState childCompliantState = CompliantState.UNKNOWN;

	private JSONObject data = new JSONObject();

	public CompliantState getChildCompliantState() {
		return childCompliantState;
	}

	public JSONObject getData() {
		return data;
	}

	public boolean isDetailsRequired() {
		return detailsRequired;
	}

    public void setChildCompliant(CompliantState state) {
        this.childCompliantState = state;
    }

	public void setDetailsRequired(boolean detailsRequired) {
		this.detailsRequired = detailsRequired;
		try {
			// Kept both in the field and in the JSON so isDetailsRequired matches the payload; a
			// JSONException is only printed.
			data.put(StringDecoder.decode(""), detailsRequired);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void setGender(final String  gender) {
    	// A null gender leaves any earlier gender in data untouched.
    	if (gender == null) return;
		try {
			data.put(StringDecoder.decode(""), gender);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void setKeywords(String[] keywordsArr) {
		if (keywordsArr == null) return;

		// Delegates to the List overload through a fixed-size list view of the array.
		setKeywords(Arrays.asList(keywordsArr));
	}

	public void setKeywords(List<String> keywords) {
		if (keywords == null) return;
		try {
			// Replaces any earlier keyword list; an empty list stores an empty JSON array.
			data.put(StringDecoder.decode(""), new JSONArray(keywords));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * No range check: any int, including 0 or a negative, is stored.
	 */
	public void setYearOfBirth(int yearOfBirth) {
		try {
			data.put(StringDecoder.decode(""), yearOfBirth);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}

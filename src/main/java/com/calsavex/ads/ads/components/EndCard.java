/*
 * Builds a full-screen HTML end card from a JSON config. The constructor reads the markup, click
 * URL, timings and impression URLs from a nested creative object and writes the markup and click
 * URL back into the config. showAd then renders inside the host activity and locks its
 * orientation. The container's open, close and close-enabled callbacks drive the impression, the
 * closing of the ad and back-key handling. markImpressed's flag makes the impression beacons, the
 * measurement impression and onShown fire at most once per instance.
 */
package com.calsavex.ads.ads.components;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.calsavex.ads.Controller;
import com.calsavex.ads.ads.AdUnit;
import com.calsavex.ads.ads.Interstitial;
import com.calsavex.ads.exceptions.DioSdkInternalException;
import com.calsavex.ads.exceptions.ErrorLevel;
import com.calsavex.ads.listeners.AdEventListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.StringDecoder;

public class EndCard extends Interstitial.InterstitialHtml{

	private String clickUrl;
	private String markup;
	private List<String> impressionBeacons = new ArrayList<>();
	/**
	 * Read from the creative with a default of 0 when the key is absent.
	 */
	private int closeButtonDelay;

	public static final String TAG = StringDecoder.decode("");
	
	
	/**
	 * Passed to the container as an option value in setupContainerFeatures.
	 */
	public static final int SHOW_CLOSE_BUTTON_COUNTDOWN_IN_MILLIS = 5000;
	private int minDisplayTime;


	public EndCard(String placementId, JSONObject config, JSONObject creative){
		super(placementId, config, creative);
		// parseConfig runs after super so its field values are set before being copied into config
		// below.
		parseConfig(placementId, config);
		
		try {
			config.put(StringDecoder.decode(""), markup);
		} catch (JSONException e) {
			e.printStackTrace();
			// If the markup cannot be stored, the click URL is not stored either.
			return;
		}
		
		try {
			config.put(StringDecoder.decode(""), clickUrl);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void callImpBeacon(){
		// With no URLs parsed, nothing is fired and a warning is logged through Controller.
		if(impressionBeacons.size() > 0){
			for(String beacon : impressionBeacons){
				AdUnit.callBeacon(beacon);
				Log.d(TAG, StringDecoder.decode("") + beacon);
			}
		}else{
			Controller.getInstance().logError(StringDecoder.decode(""), ErrorLevel.ErrorLevelWarning);
		}
	}


	@Override
	public void callMetricTracking(String macro){
		// One macro is only logged here; every other macro goes to the parent's tracking.
		if(macro.equals(StringDecoder.decode(""))){
			Log.d(TAG, StringDecoder.decode("") + macro + StringDecoder.decode(""));
		}else{
			super.callMetricTracking(macro);
		}
	}

	public String getMarkup(){
		return this.markup;
	}

	public void initHtmlTestEndCard(){
		// Overwrites only the fields; the copies already written into config are left unchanged.
		this.clickUrl = StringDecoder.decode("");
		this.markup = StringDecoder.decode("");
	}

	public void initTestEndCard(){
		this.clickUrl = StringDecoder.decode("");
		this.markup = StringDecoder.decode("");
	}

	public void lockOrientation(Activity act) {
		if (act.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			// USER_PORTRAIT and USER_LANDSCAPE keep the current axis but still allow the sensor to
			// flip between its two directions.
			act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT);
		} else {
			act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
		}
	}

	@Override
	public void markImpressed() {
		// Repeated onOpen callbacks do nothing after the first, because the flag is set before any
		// beacon is fired.
		if (!impressed) {
			Log.d(TAG, StringDecoder.decode("") + placementId);
			openTime = System.currentTimeMillis();
			impressed = true;
			callImpBeacon();

			// Uses the session created in the open listener, which runs before this call.
			OmController.getInstance().impressionOccured(omAdSession, this.omAdEvents);

			AdEventListener eventListener = this.eventListener;
			if (eventListener != null) {
				eventListener.onShown(this);
			}
		}
	}

	@Override
	public void setupContainerFeatures() {
		this.container.setFeature(StringDecoder.decode(""), true);
		this.container.setFeature(StringDecoder.decode(""), false);
		this.container.setFeature(StringDecoder.decode(""), true);
		this.container.setOption(StringDecoder.decode(""), 0);
		this.container.setOption(StringDecoder.decode(""), 0);
		this.container.setOption(StringDecoder.decode(""), EndCard.SHOW_CLOSE_BUTTON_COUNTDOWN_IN_MILLIS);
		// Five units converted through getPxToDp, used as the inner padding of the contained view.
		int padding = AdUnit.getPxToDp(5);

		this.container.getLayout().setBackgroundColor(Color.BLACK);
		this.container.setOnCloseListener(new Container.OnCloseListener() {
			@Override
			public void onClose() {
				setViewable(false);
				setContainerState(StringDecoder.decode(""));
				closeAd();
			}
		});

		this.container.setOnOpenListener(new Container.OnOpenListener() {
			@Override
			public void onOpen() {
				// The session is created before markImpressed because the impression is reported
				// on omAdSession.
				setOmAdSession(OmController.getInstance()
						.createHtmlAdSession(webView, new View[]{container.getCloseButtonContainedView()}));
				markImpressed();
				registerMRCImpression(container.getContainedView(), 1000);
			}
		});

		this.container.setOnCloseEnabledListener(new Container.OnCloseEnabledListener() {
			@Override
			public void onCloseEnabled() {
				// Without a host activity there is no back handling to enable.
				if (activity == null) {
					return;
				}
				activity.setBackEnabled(true);
				WebView webView = getCurrentWebView();
				if (webView != null) {
					webView.setOnKeyListener(new View.OnKeyListener() {
						@Override
						public boolean onKey(View view, int keyCode, KeyEvent event) {
							// Only ACTION_DOWN is handled, so one back press closes the ad once,
							// not again on key up.
							if (event.getAction() == KeyEvent.ACTION_DOWN) {
								//For detect Android back button
								if (keyCode == KeyEvent.KEYCODE_BACK) {
									setViewable(false);
									setContainerState(StringDecoder.decode(""));
									closeAd();
									return true;
								}
							}
							return false;
						}
					});
				}
			}
		});

		View backWebView = this.container.getContainedView();
		if(backWebView!=null){
			backWebView.setPadding(padding, padding, padding, padding);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TL_BR,
						new int[]{Color.parseColor(StringDecoder.decode("")), Color.parseColor(StringDecoder.decode(""))});
				gd.setCornerRadius(15);
				gd.setStroke(3, Color.parseColor(StringDecoder.decode("")));
				// setColor replaces the two-colour gradient with a solid white fill; the corners
				// and stroke remain.
				gd.setColor(Color.WHITE);
				backWebView.setBackground(gd);
			}
		}
	}

	@Override
	public void showAd(Context context) {
		// Assumes context is the hosting Activity; an unloaded ad closes that activity at once.
		if (!loaded) {
			Log.d(TAG, StringDecoder.decode(""));
			((Activity) context).finish();
			return;
		}

		this.context = new WeakReference<Context>(context);

		// Components are set up before render so the container is ready when it is drawn.
		renderComponents(context);
		try {
			this.render(context);
			// The orientation is locked only after render succeeds; a render failure finishes the
			// activity instead.
			this.activity.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			lockOrientation(activity);
		} catch (DioSdkInternalException e) {
			e.printStackTrace();
			((Activity) context).finish();
		}
	}

	public void unlockOrientation(Activity activity) {
		// Undoes lockOrientation by returning control of orientation to the system.
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
	}

	private void parseConfig(String requestId, JSONObject config){
		try {
			
			// The values come from a nested object inside config, not from the creative
			// constructor argument.
			JSONObject creative = config.getJSONObject(StringDecoder.decode(""));
			
			this.requestId = requestId;
			
			this.markup = creative.optString(StringDecoder.decode(""), "");

			this.clickUrl = creative.optString(StringDecoder.decode(""), "");

			this.closeButtonDelay = creative.optInt(StringDecoder.decode(""), 0);

			this.minDisplayTime = creative.optInt(StringDecoder.decode(""), 0);

			// getJSONArray throws if the array is missing; the fields set above are kept and the
			// beacon list stays empty.
			JSONArray imps = creative.getJSONArray(StringDecoder.decode(""));
			for(int i = 0; i < imps.length(); i++){
				String url = imps.getString(i);
				impressionBeacons.add(url);
			}

			Log.d(TAG, StringDecoder.decode(""));
		}catch(JSONException e){
			e.printStackTrace();
		}catch(Exception e){
			Log.e(TAG, StringDecoder.decode(""));
		}
	}

}

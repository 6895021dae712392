/*
 * Builds a WebView that turns JavaScript on and automatic image loading off when it is
 * constructed; both constructors apply the same settings.
 */
package com.selvivo.browser.webview.background;

import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

import unnamed.StringDecoder;

public class BackgroundWebView extends WebView{
	private static final String tag = StringDecoder.decode("");
	public BackgroundWebView(Context context){
		super(context);
		initSettings();
	}
	public BackgroundWebView(Context context,byte t){
		super(context, null);
		initSettings();
	}
	
	private void initSettings() {
		WebSettings settings = getSettings();
		// A failure while enabling JavaScript is caught, so the image setting below is still
		// applied.
		try {
			settings.setJavaScriptEnabled(true);
		} catch (Exception e) {
		}
		settings.setLoadsImagesAutomatically(false);
	}
}

package com.selvivo.browser.main;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

import unnamed.PlayInfo;

/** The browser's web view; it keeps the videos found on its page. */
public class BrowserWebView extends WebView {
    private final List<PlayInfo> playingVideoInfoList = new ArrayList<>();

    public BrowserWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public List<PlayInfo> getPlayingVideoInfoList() {
        return playingVideoInfoList;
    }
}

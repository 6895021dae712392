package com.selvivo.browser.main;

/** A browser tab: one web view and the page it shows. */
final class BrowserTab {
    private final BrowserWebView webView;

    BrowserTab(BrowserWebView webView) {
        this.webView = webView;
    }

    String getUrl() {
        return webView.getUrl();
    }

    BrowserWebView getWebView() {
        return webView;
    }
}

/*
 * A LinearLayout base for native ad views that subscribes to ad-manager and network callbacks
 * while attached to a window, and unsubscribes on detach. The byte state holds two flags. Bit 1 is
 * set when a load reports a result count, or through markDataReady. Bit 2 is set when the ad
 * manager is already initialized, or reports ready or error. showIfReady makes the view visible
 * only when both bits are set, and subclasses supply refreshAd, which the load, ad and network
 * callbacks call.
 */
package com.selvivo.browser.ad.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import unnamed.AdData;
import unnamed.AdInfo;
import unnamed.AdManager;
import unnamed.NetworkMonitor;
import unnamed.StringCipher;

public abstract class BaseNativeAdLinearLayout extends LinearLayout {
    /**
     * Bit flags: 1 means ad data has arrived and 2 means the ad manager is ready, so 3 means both.
     */
    protected byte state;
    private Context context;
    private boolean listenerRegistered;
    private AdManager.LoadListener loadListener = new AdManager.LoadListener() {
        @Override
        public final void onSuccess(AdInfo adInfo, AdData adData) {
        }
        @Override
        public final void onFail(AdInfo adInfo, int errorCode, String errorMsg) {
        }
        @Override
        public final void onSuccess(int adResultSize) {
            // Sets the data bit before asking the subclass to refresh, so refreshAd already sees
            // it.
            state |= 1;
            refreshAd();
        }
    };
    private AdManager.AdListener adListener = new AdManager.AdListener() {
        @Override
        public final void onSuccess(AdInfo adInfo, AdData adData) {
            refreshAd();
        }
        @Override
        public final void onFail(AdInfo adInfo, int errorCode, String errorMsg) {

        }
    };
    private AdManager.StateListener stateListener = new AdManager.StateListener() {
        @Override
        public final void onReady() {
            markViewReady();
            // While connected, showing is left to later refreshes; offline, the view is shown now
            // if the data bit is also set.
            if (!NetworkMonitor.getInstance(context).isConnected()) {
                showIfReady();
            }
        }
        @Override
        public final void onError() {
            // An error still sets the view bit, so the view shows at once if data has already been
            // marked.
            markViewReady();
            showIfReady();
        }
    };
    private NetworkMonitor.Listener networkListener = new NetworkMonitor.Listener() {
        @Override
        public final void onNetworkChanged() {
            refreshAd();
        }
    };

    private static final String prefKey = StringCipher.decrypt("");

    public BaseNativeAdLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        AdManager instance = AdManager.getInstance();
        // If the manager is not yet initialized, the view waits for its state callback; otherwise
        // it sets the view bit now. listenerRegistered records that the state listener must be
        // removed on detach.
        boolean initialized = instance.initialized;
        if (!initialized) {
            listenerRegistered = true;
            AdManager.getInstance().addListener(stateListener);
        } else {
            markViewReady();
        }
        AdManager.getInstance().addListener(loadListener);
        NetworkMonitor.getInstance(this.context.getApplicationContext()).addListener(networkListener);
        AdManager.getInstance().addListener(adListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The state listener is removed from the manager's list directly, and only when
        // onAttachedToWindow registered it; the null check covers a manager with no list.
        if (listenerRegistered) {
            AdManager instance = AdManager.getInstance();
            AdManager.StateListener listener = stateListener;
            if (instance.stateListeners != null) {
                instance.stateListeners.remove(listener);
            }
        }
        AdManager.getInstance().removeListener(loadListener);
        NetworkMonitor.getInstance(context.getApplicationContext()).removeListener(networkListener);
        AdManager.getInstance().removeListener(adListener);
    }

    public final void markDataReady() {
        // (1 & 1) is just 1, so this sets the data bit: for example, state 2 becomes 3.
        state = (byte) ((1 & 1) | state);
    }

    protected final void markViewReady() {
        state = (byte) (2 | state);
    }

    public final void showIfReady() {
        // The state must equal exactly 3, meaning both bits are set; the view is never hidden
        // here.
        boolean ready = state == 3;
        if (ready) {
            setVisibility(View.VISIBLE);
        }
    }


    /**
     * Called on load success, ad success and network change to let the subclass re-render.
     */
    protected abstract void refreshAd();
}

/*
 * Wraps the header view inflated from layout resource 2131558967 and forwards controller and
 * visibility changes to it. Each forwarder checks headerView for null first, so it does nothing if
 * the layout lacks that id.
 */
package com.selvivo.browser.homepage.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.selvivo.browser.R;

import defPackage.HomePageHeaderView;

import unnamed.BrowserController;
import unnamed.StringDecoder;

public class HomePageHeaderContainer extends FrameLayout {
    private static final String LABEL = StringDecoder.decode("");
    private Context context;
    public HomePageHeaderView headerView;

    public HomePageHeaderContainer(Context context) {
        super(context);
        this.context = context;
        LayoutInflater.from(context).inflate(2131558967, this);
        // Null when the inflated layout has no view with this id. Both setters check for that
        // before using it.
        this.headerView = (HomePageHeaderView) findViewById(R.id.h_weather_iap);
    }

    public void setController(BrowserController controller) {
        if (this.headerView != null) {
            this.headerView.setController(controller);
        }
    }

    public void setIAPUnPaidVisibility(int visibility) {
        if (this.headerView != null) {
            this.headerView.setIAPUnPaidVisibility(visibility);
            // The static refresh runs after the visibility change, so it sees the new state. It is
            // skipped along with the change when headerView is null.
            HomePageHeaderView.refresh();
        }
    }
}

/*
 * Linear layout that stores a Controller set from outside and has private readers for an int from
 * PrefsHelper and for an int and a string from RemoteConfig.
 */
package com.selvivo.browser.widgets;

import android.content.Context;
import android.widget.LinearLayout;

import unnamed.Controller;
import unnamed.PrefsHelper;
import unnamed.RemoteConfig;
import unnamed.StringDecoder;

public class QuestionnaireView extends LinearLayout {
    private static final String tag = StringDecoder.decode("");
    private static final String hrefKey = StringDecoder.decode("");
    private Controller controller;

    public void setController(Controller controller) {
        this.controller = controller;
    }

    private int getHasShowCount() {
        return PrefsHelper.getInt(getContext(), StringDecoder.decode(""), 0);
    }

    private int getMinEnterHomeCount() {
        return RemoteConfig.getInt(StringDecoder.decode(""), 2);
    }

    private String getHrefUrl() {
        // The constant hrefKey is passed as the second argument here, not as the lookup key.
        return RemoteConfig.getString(StringDecoder.decode(""), hrefKey);
    }

    public QuestionnaireView(Context context) {
        super(context);
    }
}

package com.selvivo.browser.widgets;

import android.widget.LinearLayout;

import unnamed.ConfigHelper;
import unnamed.Controller;
import unnamed.PreferenceHelper;
import unnamed.StringDecoder;

public class QuestionnaireView extends LinearLayout {
    private static final String tag = StringDecoder.decode("");
    private static final String hrefKey = StringDecoder.decode("");
    private Controller controller;

    public void setController(Controller controller) {
        this.controller = controller;
    }

    private int getHasShowCount() {
        return PreferenceHelper.getInt(getContext(), StringDecoder.decode(""), 0);
    }

    private int getMinEnterHomeCount() {
        return ConfigHelper.getInt(StringDecoder.decode(""), 2);
    }

    private String getHrefUrl() {
        return ConfigHelper.getString(StringDecoder.decode(""), hrefKey);
    }

    protected QuestionnaireView() {
        super(null);
    }
}

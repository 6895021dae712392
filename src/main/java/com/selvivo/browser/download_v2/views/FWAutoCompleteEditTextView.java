/*
 * An AutoCompleteTextView subclass with only the attribute-set constructor, so it is built from a
 * layout or with an attribute set.
 */
package com.selvivo.browser.download_v2.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

/** The text field of ClearableEditTextView. */
public class FWAutoCompleteEditTextView extends AutoCompleteTextView {
    public FWAutoCompleteEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

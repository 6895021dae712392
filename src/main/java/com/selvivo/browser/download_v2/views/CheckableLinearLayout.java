/*
 * A LinearLayout that keeps a checked flag and reports it as the android state_checked drawable
 * state, so state-list drawables on the layout can react; setChecked and toggle refresh the
 * drawable state only when the value actually changes.
 */
package com.selvivo.browser.download_v2.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.LinearLayout;

public final class CheckableLinearLayout extends LinearLayout implements Checkable {
    private boolean checked;

    private static final int[] checkedStateSet = {android.R.attr.state_checked};

    @Override
    public final boolean isChecked() {
        return checked;
    }

    @Override
    public final void setChecked(boolean checked) {
        // Skipping an unchanged value avoids a needless drawable-state refresh.
        if (checked != this.checked) {
            this.checked = checked;
            refreshDrawableState();
        }
    }

    @Override
    public final void toggle() {
        setChecked(!checked);
    }

    @Override
    public final int[] onCreateDrawableState(int extraSpace) {
        // Reserves one extra slot, which mergeDrawableStates fills with state_checked when the
        // layout is checked.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, checkedStateSet);
        }
        return drawableState;
    }

    public CheckableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

/*
 * A RelativeLayout that inflates an auto-complete text field with a clear button, and forwards
 * text, hint, focus and key-listener calls to that field. The hint is read from XML in the
 * constructor and applied in onFinishInflate, where the children are created; the forwarding
 * methods dereference editText, so they must not run before inflation. A text watcher shows the
 * clear button while the field has text and hides it when the field is empty. Clicking the button
 * empties the field, which in turn hides the button.
 */
package com.selvivo.browser.download_v2.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.selvivo.browser.R;

public class ClearableEditTextView extends RelativeLayout {
    private String hint;
    private FWAutoCompleteEditTextView editText;
    private ImageButton clearButton;

    @Override
    public OnFocusChangeListener getOnFocusChangeListener() {
        return editText.getOnFocusChangeListener();
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener listener) {
        editText.setOnFocusChangeListener(listener);
    }

    @Override
    public void setOnKeyListener(OnKeyListener listener) {
        editText.setOnKeyListener(listener);
    }

    public String getText() {
        return editText.getText().toString();
    }

    public void setText(String text) {
        editText.setText(text);
    }

    @Override
    public void setFocusableInTouchMode(boolean focusable) {
        super.setFocusableInTouchMode(focusable);
        // Focus settings apply both to the container and to the inner field, so the two stay in
        // step.
        editText.setFocusableInTouchMode(focusable);
    }

    @Override
    public void setFocusable(boolean focusable) {
        super.setFocusable(focusable);
        editText.setFocusable(focusable);
    }

    public String getHint() {
        return (String) editText.getHint();
    }

    public void setHint(String hint) {
        editText.setHint(hint);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        inflate(getContext(), R.layout.download_clearable_edit_text, this);

        editText = this.findViewById(R.id.clearable_edit_text);
        editText.setHint(hint);
        editText.setSingleLine(false);
        // Turning off single-line mode and adding the multi-line flag lets long text wrap.
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);

        //TextChangedListener
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // For example, deleting the last character gives length 0, which hides the button.
                if (s.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
            }


            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // Requests focus from the touch and returns false, so the field still handles the event
        // normally.
        editText.setOnTouchListener(this::onEditTouch);

        clearButton = this.findViewById(R.id.clear_text);
        // The button starts hidden, and the watcher only updates it on later text changes.
        clearButton.setVisibility(View.GONE);
        clearButton.setOnClickListener(this::onClearClick);
    }

    private boolean onEditTouch(View view, MotionEvent motionEvent) {
        editText.requestFocusFromTouch();
        return false;
    }

    private void onClearClick(View view) {
        editText.setText("");
    }

    public ClearableEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Reads only android:hint; index 0 matches the single-entry attribute array, and the array
        // is recycled right after.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.hint});
        hint = a.getString(0);
        a.recycle();
    }
}

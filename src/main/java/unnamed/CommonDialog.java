/*
 * Builds a title-less dialog from common_dialog and exposes setters for its texts, buttons and
 * close action; the night flag picks the background at construction and the text colour in
 * applyDefaultStyle. Callers set content and listeners before showing it; nothing here dismisses
 * it, so each listener decides that.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.selvivo.browser.R;

/** The app's message dialog: title, message, close button, a positive and a negative button. */
public class CommonDialog extends Dialog {
    private final boolean nightMode;
    private final TextView titleView;
    private final TextView messageView;
    private final TextView positiveButton;
    private final TextView negativeButton;
    private final View closeButton;

    public CommonDialog(Activity activity, boolean nightMode) {
        super(activity);
        this.nightMode = nightMode;
        // Must come before setContentView, because a window feature cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.common_dialog);
        titleView = findViewById(R.id.common_dialog_title);
        messageView = findViewById(R.id.common_dialog_message);
        positiveButton = findViewById(R.id.common_dialog_positive);
        negativeButton = findViewById(R.id.common_dialog_negative);
        closeButton = findViewById(R.id.common_dialog_close);
        // The background is chosen once here; nightMode is kept for applyDefaultStyle.
        findViewById(R.id.common_dialog_root).setBackgroundResource(
                nightMode ? R.color.night_dialog_background : R.color.def_dialog_background);
    }

    @Override
    public void setTitle(int titleId) {
        // Fills the layout's own title view, since the window's title bar is turned off.
        titleView.setText(titleId);
    }

    public void setMessage(int messageId) {
        messageView.setText(messageId);
    }

    public void centerMessage() {
        messageView.setGravity(Gravity.CENTER);
    }

    /** Text colours of the day or night theme. */
    public void applyDefaultStyle() {
        // Colours apply only when this is called; otherwise the layout's own text colours stay.
        int color = getContext().getResources().getColor(
                nightMode ? R.color.night_main_text_color : R.color.def_theme_main_text_color);
        titleView.setTextColor(color);
        messageView.setTextColor(color);
    }

    public void setPositiveButton(int textId, View.OnClickListener listener) {
        positiveButton.setText(textId);
        positiveButton.setOnClickListener(listener);
    }

    public void setNegativeButton(int textId, View.OnClickListener listener) {
        negativeButton.setText(textId);
        negativeButton.setOnClickListener(listener);
    }

    public void hideNegativeButton() {
        // This only hides the button; a later setNegativeButton does not show it again.
        negativeButton.setVisibility(View.GONE);
    }

    public void setOnCloseListener(View.OnClickListener listener) {
        closeButton.setOnClickListener(listener);
    }
}

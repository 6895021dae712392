/*
 * Shows short toasts whose view is the custom_toast layout, whose root must be a TextView because
 * it is cast to one.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;
import android.widget.Toast;

import com.selvivo.browser.R;

/** A toast in the app's own look. */
public final class CustomToast {
    private CustomToast() {
    }

    public static void show(Context context, String text) {
        // Inflated with no parent, so the root's layout parameters from the XML are not applied.
        TextView view = (TextView) LayoutInflater.from(context).inflate(R.layout.custom_toast, null);
        view.setText(text);
        Toast toast = new Toast(context);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }
}

/*
 * Shows the privacy_guide_activity layout and adds no behaviour of its own beyond that.
 */
package defPackage;

import android.app.Activity;
import android.os.Bundle;

import com.selvivo.browser.R;

/** The privacy guide: how private downloads work. */
public class PrivacyGuideActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacy_guide_activity);
    }
}

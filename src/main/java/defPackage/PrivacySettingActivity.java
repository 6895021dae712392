/*
 * Shows the privacy_setting_activity layout and adds no behaviour beyond it.
 */
package defPackage;

import android.app.Activity;
import android.os.Bundle;

import com.selvivo.browser.R;

/** The privacy settings screen. */
public class PrivacySettingActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacy_setting_activity);
    }
}

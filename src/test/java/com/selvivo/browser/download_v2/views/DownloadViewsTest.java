/*
 * Builds download-related views directly on a plain Activity: a clearable text field, a privacy
 * tip, and two toast views added to the activity's content frame. Each test clicks one child, then
 * checks visibility, removal from the parent, the next started activity or a settings flag.
 */
package com.selvivo.browser.download_v2.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvivo.browser.R;
import com.selvivo.browser.download_v2.widgets.DownloadCompleteToast;
import com.selvivo.browser.download_v2.widgets.PrivacyDownloadToast;

import defPackage.PrivacyGuideActivity;
import defPackage.PrivacySettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.BrowserSettings;

@RunWith(RobolectricTestRunner.class)
public class DownloadViewsTest {
    private Activity activity;
    private ViewGroup content;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The content frame gives the toast views a parent, so a test can check that they remove
        // themselves.
        content = activity.findViewById(android.R.id.content);
    }

    @Test
    public void clearableEditTextTakesTextAndClearsIt() {
        ClearableEditTextView view = new ClearableEditTextView(activity, null);
        // The view is built by its constructor rather than inflated from a layout, so the test
        // calls onFinishInflate itself before looking up children.
        view.onFinishInflate();
        TextView edit = view.findViewById(R.id.clearable_edit_text);
        // Masks off flag bits so only the input class is compared.
        assertEquals(InputType.TYPE_CLASS_TEXT, edit.getInputType() & InputType.TYPE_MASK_CLASS);
        View clear = view.findViewById(R.id.clear_text);
        view.setText("http://example.com");
        // The clear button shows once there is text. Clicking it empties the field and hides the
        // button again.
        assertEquals(View.VISIBLE, clear.getVisibility());
        clear.performClick();
        assertEquals("", view.getText());
        assertEquals(View.GONE, clear.getVisibility());
    }

    @Test
    public void privacyTipAcceptOpensTheGuideAndHides() {
        PrivacyGuideTipView tip = new PrivacyGuideTipView(activity, null);
        tip.findViewById(R.id.v_privacy_tip_accept).performClick();
        assertEquals(PrivacyGuideActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.GONE, tip.getVisibility());
    }

    @Test
    public void privacyTipIgnoreOnlyHides() {
        PrivacyGuideTipView tip = new PrivacyGuideTipView(activity, null);
        tip.findViewById(R.id.v_privacy_tip_ignore).performClick();
        // Ignoring starts no activity at all, unlike accepting.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(View.GONE, tip.getVisibility());
    }

    @Test
    public void downloadCompleteToastGoesAwayOnClick() {
        DownloadCompleteToast toast = new DownloadCompleteToast(activity);
        content.addView(toast);
        toast.findViewById(R.id.dialog_content_vg).performClick();
        // The toast detaches itself from the content frame as well as hiding.
        assertNull(toast.getParent());
        assertEquals(View.GONE, toast.getVisibility());
    }

    @Test
    public void privacyDownloadToastClickOpensPrivacySettingsAndStopsTheToast() {
        // The flag starts enabled so the test can see the click turn it off.
        BrowserSettings.getInstance().privacyDownloadToastEnabled = true;
        PrivacyDownloadToast toast = new PrivacyDownloadToast(activity);
        content.addView(toast);
        TextView message = toast.findViewById(R.id.permission_message);
        // The message is the privacy text followed by the settings link text.
        assertTrue(message.getText().toString().startsWith(activity.getString(R.string.privacy_download_message)));
        assertTrue(message.getText().toString().endsWith(activity.getString(R.string.privacy_download_settings)));
        message.performClick();
        assertEquals(PrivacySettingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(BrowserSettings.getInstance().privacyDownloadToastEnabled);
    }
}

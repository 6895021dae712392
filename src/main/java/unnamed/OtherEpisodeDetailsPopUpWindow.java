/*
 * A full-width popup at the bottom of the screen that shows one text row per entry of the public
 * videoList. Rows are rebuilt from scratch on each show and whenever the content view is made
 * visible. Callers change what is shown by editing or replacing videoList and then showing or
 * re-showing the view; nothing watches the list itself. The popup is focusable, so it takes key
 * input while open.
 */
package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selvivo.browser.R;

import java.util.ArrayList;
import java.util.List;

/** Popup listing the videos found on the page (the other episodes or variants), one row each. */
public class OtherEpisodeDetailsPopUpWindow extends PopupWindow {
    /**
     * Read on every rebuild; changing the list without a rebuild leaves the old rows on screen.
     */
    public List<PlayInfo> videoList = new ArrayList<>();
    public View contentView;

    public OtherEpisodeDetailsPopUpWindow(Context context) {
        super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // made visible again when handed a new list: the rows follow it
        contentView = new LinearLayout(context) {
            @Override
            public void setVisibility(int visibility) {
                super.setVisibility(visibility);
                // Only a change to VISIBLE rebuilds; hiding the view leaves its rows in place.
                if (visibility == VISIBLE) {
                    showRows();
                }
            }
        };
        setContentView(contentView);
        ((LinearLayout) contentView).setOrientation(LinearLayout.VERTICAL);
        contentView.setBackgroundResource(R.color.mainui_popup_bg);
    }

    public void show(View anchor) {
        // Rows are built before showing so the wrap-content height is measured from the current
        // list.
        showRows();
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    private void showRows() {
        LinearLayout rows = (LinearLayout) contentView;
        // Clearing first keeps repeated rebuilds from stacking duplicate rows.
        rows.removeAllViews();
        for (PlayInfo info : videoList) {
            TextView row = new TextView(rows.getContext());
            row.setText(info.label + "  " + info.groupName);
            row.setTextColor(rows.getContext().getResources().getColor(R.color.mainui_text_light));
            // These padding values are pixels, so their size on screen varies with screen density.
            row.setPadding(24, 16, 24, 16);
            rows.addView(row);
        }
    }
}

/*
 * Builds a title-less confirmation dialog from download_confirm_dialog. Callers store labels and
 * values with setInfo and the two button listeners, then call setupViews, which copies them into
 * the views; anything set after setupViews stays unseen until it runs again. The checkbox mirrors
 * into saveToDefaultDir, and getFileTitle reads the name as the user may have edited it.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.selvivo.browser.R;

/** Asks before a download: shows its name (editable title) and size, and where to save it. */
public class DownloadConfirmDialog extends Dialog {
    /** Save to the shared Downloads folder instead of the selected storage. */
    public boolean saveToDefaultDir;
    private final TextView titleView;
    private final EditText nameView;
    private final CheckBox defaultDirBox;
    private String nameLabel;
    private String name;
    private String sizeLabel;
    private String size;
    private View.OnClickListener downloadListener;
    private View.OnClickListener cancelListener;

    public DownloadConfirmDialog(Activity activity, boolean nightMode) {
        super(activity);
        // Must run before setContentView, because window features cannot be requested once content
        // exists.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.download_confirm_dialog);
        findViewById(R.id.download_confirm_root).setBackgroundResource(
                nightMode ? R.color.night_dialog_background : R.color.def_dialog_background);
        titleView = findViewById(R.id.download_confirm_title);
        nameView = findViewById(R.id.download_confirm_name);
        defaultDirBox = findViewById(R.id.download_confirm_default_dir);
    }

    public void setInfo(String nameLabel, String name, String sizeLabel, String size) {
        this.nameLabel = nameLabel;
        this.name = name;
        this.sizeLabel = sizeLabel;
        this.size = size;
    }

    public void setOnDownloadClickListener(View.OnClickListener listener) {
        downloadListener = listener;
    }

    public void setOnCancelClickListener(View.OnClickListener listener) {
        cancelListener = listener;
    }

    /** Puts the info into the views and wires the buttons. */
    public void setupViews() {
        ((TextView) findViewById(R.id.download_confirm_name_label)).setText(nameLabel);
        nameView.setText(name);
        ((TextView) findViewById(R.id.download_confirm_size_label)).setText(sizeLabel);
        ((TextView) findViewById(R.id.download_confirm_size)).setText(size);
        // The flag follows only changes made after this call; until the box is toggled it keeps
        // its current value, false on a new dialog.
        defaultDirBox.setOnCheckedChangeListener((box, checked) -> saveToDefaultDir = checked);
        findViewById(R.id.download_confirm_download).setOnClickListener(downloadListener);
        findViewById(R.id.download_confirm_cancel).setOnClickListener(cancelListener);
    }

    @Override
    public void setTitle(int titleId) {
        // Fills the layout's own title view, since the window title is turned off.
        titleView.setText(titleId);
    }

    public String getFileTitle() {
        // Trimmed, so " clip.mp4 " gives "clip.mp4", and a name of only spaces gives an empty
        // string.
        return nameView.getText().toString().trim();
    }
}

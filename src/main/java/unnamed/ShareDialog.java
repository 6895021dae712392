/*
 * Builder collects a title, stream and text and turns them into an ACTION_SEND intent wrapped in a
 * chooser; show starts that chooser from the activity. Without a stream the intent is plain text.
 * With a stream, its type comes from the content resolver and the receiving app is granted read
 * access to the URI.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/** Shares a file (and a text) through the system's send chooser. */
public final class ShareDialog {
    private final Activity mActivity;
    private final Intent mChooser;

    private ShareDialog(Activity activity, Intent chooser) {
        mActivity = activity;
        mChooser = chooser;
    }

    public void show() {
        mActivity.startActivity(mChooser);
    }

    public static final class Builder {
        private final Activity mActivity;
        private String mTitle;
        private Uri mStream;
        private String mText;

        public Builder(Activity activity) {
            mActivity = activity;
        }

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public Builder setStream(Uri stream) {
            mStream = stream;
            return this;
        }

        public Builder setText(String text) {
            mText = text;
            return this;
        }

        public ShareDialog build() {
            // Text is always put, even when null; the type starts as text/plain and is replaced
            // only when a stream is attached.
            Intent send = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, mText).setType("text/plain");
            if (mStream != null) {
                String type = mActivity.getContentResolver().getType(mStream);
                send.putExtra(Intent.EXTRA_STREAM, mStream).setType(type != null ? type : "*/*")
                        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            return new ShareDialog(mActivity, Intent.createChooser(send, mTitle));
        }
    }
}

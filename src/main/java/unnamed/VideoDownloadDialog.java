/*
 * A title-less dialog with one checkable row per video; every row starts with the same checked
 * state, and tapping a row toggles it. The start button walks rows and videos in step, downloads
 * each checked video, then dismisses the dialog. Because both lists share indices, the videos list
 * must not change while the dialog is open. Each download gets its own DownloadController, which
 * reports to the listener passed in.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvivo.browser.R;
import com.selvivo.browser.download_v2.DownloadController;
import com.selvivo.browser.download_v2.views.CheckableLinearLayout;

import java.util.ArrayList;
import java.util.List;

/** Lists the videos found on a page; the checked ones are downloaded. */
public class VideoDownloadDialog extends Dialog {
    /**
     * Filled in the same order as videos, so index i in both refers to the same video.
     */
    private final List<CheckableLinearLayout> rows = new ArrayList<>();

    public VideoDownloadDialog(Activity activity, List<VideoInfo> videos, DownloadTaskListener listener,
                               String pageUrl, boolean checked) {
        super(activity);
        // Must come before setContentView; requesting a window feature after the content is set
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.video_download_dialog);
        LinearLayout list = findViewById(R.id.video_download_list);
        for (VideoInfo video : videos) {
            // Inflated with the list as parent but not attached, so the row takes its layout
            // params from the list; addView attaches it below.
            CheckableLinearLayout row = (CheckableLinearLayout) LayoutInflater.from(activity)
                    .inflate(R.layout.video_download_item, list, false);
            ((TextView) row.findViewById(R.id.video_download_item_title)).setText(video.title);
            ((TextView) row.findViewById(R.id.video_download_item_size)).setText(video.size);
            row.setChecked(checked);
            row.setOnClickListener(v -> row.toggle());
            list.addView(row);
            rows.add(row);
        }
        findViewById(R.id.video_download_start).setOnClickListener(v -> {
            for (int i = 0; i < rows.size(); i++) {
                if (rows.get(i).isChecked()) {
                    // Downloads start one after another on this thread, all before the dialog
                    // closes.
                    download(activity, videos.get(i), listener, pageUrl);
                }
            }
            dismiss();
        });
    }

    private static void download(Activity activity, VideoInfo video, DownloadTaskListener listener, String pageUrl) {
        DownloadController controller = new DownloadController(activity);
        controller.taskListener = listener;
        // The file name is the video title, and its MIME type is guessed from that title; files go
        // to the app's internal download folder.
        controller.task = new DownloadTask(activity, video.url, FileUtils.getMimeType(video.title), null, null, video.title, 0,
                FileUtils.getInternalDownloadDir(activity), pageUrl, null, 0);
        controller.startDownload(true, false, 1);
        // the controller that showed the dialog hears the engine: this one only hears its task's end
        DownloadManager.getInstance(activity).removeListener(controller.downloadCallback);
    }
}

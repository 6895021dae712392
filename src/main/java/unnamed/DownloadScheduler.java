package unnamed;

import android.content.Context;

/** Hands the pending downloads to the engine under its current thread count. */
public class DownloadScheduler {
    private static final DownloadScheduler instance = new DownloadScheduler();

    public static DownloadScheduler getInstance() {
        return instance;
    }

    public void schedule(Context context) {
        DownloadController controller = DownloadController.getInstance(context);
        controller.applyThreadCount();
        for (long id : DownloadManager.getInstance(context).getIds(DownloadManager.STATUS_PENDING)) {
            controller.start(id);
        }
    }
}

package unnamed;

import java.util.ArrayList;
import java.util.List;

/** The downloads started from the browser whose end has not been reported yet. */
public final class DownloadTasks {
    public final List<DownloadTask> tasks = new ArrayList<>();

    public void add(DownloadTask task) {
        tasks.add(task);
    }

    public void remove(DownloadTask task) {
        tasks.remove(task);
    }

    public static final class Holder {
        private static final DownloadTasks INSTANCE = new DownloadTasks();

        public static DownloadTasks getInstance() {
            return INSTANCE;
        }
    }
}

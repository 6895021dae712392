package unnamed;

import android.app.Service;
import android.content.Context;

import java.net.HttpURLConnection;

/** Keeps the running download service and the engine's open connection. */
public class DownloadServiceHelper {
    static DownloadServiceHelper instance;
    private final Context context;
    private Service service;
    /** The engine's latest open connection, null when none is open. */
    public volatile ConnectionClient connectionClient;

    private DownloadServiceHelper(Context context) {
        this.context = context;
    }

    public static synchronized DownloadServiceHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadServiceHelper(context.getApplicationContext());
        }
        return instance;
    }

    public synchronized void track(Service service) {
        this.service = service;
    }

    /** The service's job is done: unless it should keep running, stop it when no download runs. */
    public synchronized void finishJob(boolean keepRunning) {
        if (!keepRunning && service != null && DownloadController.getInstance(context).isIdle()) {
            service.stopSelf();
            service = null;
        }
    }

    public static class ConnectionClient {
        public final HttpURLConnection connection;

        public ConnectionClient(HttpURLConnection connection) {
            this.connection = connection;
        }
    }
}

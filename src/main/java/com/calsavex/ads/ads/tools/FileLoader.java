/*
 * Downloads a remote file once into a subfolder of the app cache directory, then hands back a Uri
 * for the cached copy when it is ready, or for the original URL otherwise. A caller builds the
 * loader with a URL, sets the listener and any timeouts, and then calls exec. exec either reports
 * an existing cached file at once or starts DownloadTask on the thread pool. DownloadTask streams
 * the response to localPath in the background, then on the main thread sets loaded or loadError
 * and fires the matching listener callback. URLs that contain the local-resource marker bypass the
 * cache in both exec and getUri.
 */
package com.calsavex.ads.ads.tools;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.calsavex.ads.Controller;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import unnamed.StringDecoder;

public class FileLoader{
    public final static String TAG = StringDecoder.decode("");

    public final static String ANDROID_LOCAL_RESOURCE = StringDecoder.decode("");

    /**
     * cacheDir and localPath are set only by the constructor's branch; for a URL that contains the
     * decoded marker they stay null.
     */
    private String cacheDir;
    private String localPath;
    private String url;

    private int connTimeoutSec = 5;
    private int readTimeoutSec = 30;

    /**
     * Written by DownloadTask and read back in handleResult to pick the callback; the task's
     * Boolean result is not what decides.
     */
    private boolean loadError = false;

    private OnLoadedListener listener;

    private DownloadTask downloadTask;

    /**
     * Becomes true after a readable cached file is found or a download finishes without error, and
     * getUri needs it before it returns the local path.
     */
    private boolean loaded = false;

    public FileLoader(String url){
        this.url = url;
        if(!url.contains(StringDecoder.decode(""))){
            cacheDir = Controller.getInstance().getContext().getCacheDir() + File.separator + StringDecoder.decode("");
            // The file name is the last piece of the URL after splitting on the decoded separator;
            // if the split gives ["a", "b", "c.mp4"], localPath ends in "c.mp4".
            localPath = cacheDir + File.separator + this.url.split(StringDecoder.decode(""))[this.url.split(StringDecoder.decode("")).length-1];
        }
    }

    public void exec(){
        // Local resources need no download, so the listener is told at once; loaded is not set on
        // this path.
        if(url.contains(ANDROID_LOCAL_RESOURCE)){
            if(listener != null){
                listener.onLoaded();
            }
        }else{
            new File(cacheDir).mkdir();
            File file = new File(localPath);
            // A missing file or a zero-length one counts as not cached, so a download starts
            // again.
            if (!file.exists() || file.length()==0) {
                loaded = false;
                downloadTask = new DownloadTask();
                // THREAD_POOL_EXECUTOR lets several loaders download in parallel instead of
                // queuing on AsyncTask's serial executor.
                downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url, localPath);
            } else {
                if(!file.canRead()){
                    file.setReadable(true);
                }
                // If the file still cannot be read after setReadable, neither callback fires and
                // loaded keeps its earlier value.
                if(file.canRead()){
                    loaded = true;
                    if(listener != null){
                        listener.onLoaded();
                    }
                }
            }
        }
    }

    public Uri getUri(){
        if(url.contains(ANDROID_LOCAL_RESOURCE)){
            return Uri.parse(url);
        } else{
            File file = new File(localPath);
            if(!file.canRead()){
                file.setReadable(true);
            }
            // Until the download has finished and left a non-empty file, the remote URL is
            // returned, so a caller can still use the content before it is cached.
            return loaded && file.exists() && file.length()>0? Uri.parse(localPath) : Uri.parse(url);
        }
    }

    public boolean isFileLoaded(){
        return loaded;
    }

    /**
     * Takes the URL and target path as its two varargs, in that order, as exec passes them.
     */
    class DownloadTask extends AsyncTask<String, Integer, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before the background work, clearing any error left by an
            // earlier run.
            loadError = false;
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            Log.i(StringDecoder.decode(""), StringDecoder.decode("")+ localPath);
            String sUrl = strings[0];
            String lPath = strings[1];
            File f = new File(lPath);
            // Any existing file, even an empty one, is treated as a finished download and nothing
            // is fetched.
            if (f.exists()) {
                return true;
            } else {
                InputStream input = null;
                FileOutputStream output = null;
                try {
                    URL url = new URL(sUrl);
                    URLConnection connection = url.openConnection();
                    // Timeouts are stored in seconds and converted here, so the defaults give 5000
                    // ms to connect and 30000 ms per read.
                    connection.setConnectTimeout(connTimeoutSec * 1000);
                    connection.setReadTimeout(readTimeoutSec * 1000);
                    connection.connect();
                    input = connection.getInputStream();
                    BufferedInputStream bufferedIn = new BufferedInputStream(input, 5*1024);
                    output = new FileOutputStream(lPath);
                    byte [] buff = new byte[5*1024];
                    int n;
                    while ((n = bufferedIn.read(buff)) != -1) {
                        output.write(buff, 0, n);
                    }
                    output.flush();
                    output.close();
                    bufferedIn.close();
                    input.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        if (output != null) output.close();
                        if (input != null) input.close();
                    } catch (Exception ignored) {
                    }
                    // The partial file is deleted so the next exec sees no file and downloads
                    // again rather than treating broken data as cached.
                    f.delete();
                    loadError = true;
                    return false;
                }
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // onPostExecute runs on the main thread, so both listener callbacks are delivered
            // there.
            handleResult(result);
        }

        protected void handleResult(Boolean result) {
            super.onPostExecute(result);
            if(loadError){
                if(listener != null){
                    listener.onLoadError();
                }
            }else{
                loaded = true;
                if(listener != null){
                    listener.onLoaded();
                }
            }
        }
    }

    /**
     * The timeout fields are read when the background work runs, so set them before exec.
     */
    public void setConnTimeoutSec(int connTimeoutSec) {
        this.connTimeoutSec = connTimeoutSec;
    }

    /**
     * Set the listener before exec, because exec may call onLoaded synchronously on a cache hit or
     * local resource.
     */
    public void setListener(OnLoadedListener listener) {
        this.listener = listener;
    }

    public void setReadTimeoutSec(int readTimeoutSec) {
        this.readTimeoutSec = readTimeoutSec;
    }

    /**
     * On each completed download exactly one of the two methods is called; a cache hit or local
     * resource only ever calls onLoaded.
     */
    public static abstract class OnLoadedListener{
        public abstract void onLoadError();
        public abstract void onLoaded();
    }
}

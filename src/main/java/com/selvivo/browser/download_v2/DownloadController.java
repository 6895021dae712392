/*
 * Turns a browser download request into a DownloadTask and walks it through an optional
 * confirmation dialog, a mobile-data check, a storage-permission request and storage checks. It
 * then enqueues a request with DownloadManager from a background executor. The controller keeps
 * one current task in the task field, so download() must run first, and each accepted call
 * replaces the task that later dialog clicks and start calls read. A DownloadCallback registered
 * in the constructor refreshes the listener, counts successes, opens some finished files and, on
 * failure, reloads the referer page through DownloadRetryHelper. As a BroadcastReceiver it is
 * registered when a task is enqueued and unregistered once the shared task list empties.
 */
package com.selvivo.browser.download_v2;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.belsarex.video.utils.UsingHeaderWebsitePro;
import com.okdownload.DownloadInfo;
import com.shuyu.gsyvideoplayer.R;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.AppSettings;
import unnamed.CommonDialog;
import unnamed.CustomToast;
import unnamed.DownloadCallback;
import unnamed.DownloadConfirmDialog;
import unnamed.DownloadManager;
import unnamed.DownloadRetryHelper;
import unnamed.DownloadStats;
import unnamed.DownloadTask;
import unnamed.DownloadTaskListener;
import unnamed.DownloadTasks;
import unnamed.EventDispatcher;
import unnamed.FileInfoFetcher;
import unnamed.FileUtils;
import unnamed.NetworkHelper;
import unnamed.NetworkTypeUtils;
import unnamed.PermissionCallback;
import unnamed.PermissionUtils;
import unnamed.PositionConfig;
import unnamed.PrefsHelper;
import unnamed.PreloadEvent;
import unnamed.RefererWhitelist;
import unnamed.SizeFormatter;
import unnamed.Statistics;
import unnamed.StorageChecker;
import unnamed.StorageCompat;
import unnamed.StorageLimit;
import unnamed.StorageUtils;
import unnamed.StringDecoder;
import unnamed.TaskExecutor;
import unnamed.ToastSettings;
import unnamed.Tracker;
import unnamed.UiUtils;
import unnamed.UrlUtils;
import unnamed.VideoDownloadDialog;
import unnamed.VideoInfo;
import unnamed.VipUtils;
import unnamed.WebViewHelper;

/**
 * Receives ACTION_DOWNLOAD broadcasts carrying a DownloadInfo, matches them to tasks in the shared
 * DownloadTasks holder and reports finished ones to taskListener.
 */
public class DownloadController extends BroadcastReceiver {

    /**
     * registerReceiverIfNeeded uses this action to build its IntentFilter; like the other
     * constants, StringDecoder produces it when the class loads.
     */
    public static final String ACTION_DOWNLOAD = StringDecoder.decode("");
    public static final String KEY_PRIMARY = StringDecoder.decode("");
    public static final String KEY_SECONDARY = StringDecoder.decode("");
    private static final String TAG = StringDecoder.decode("");
    /**
     * Current task; each accepted download() call overwrites it, and the dialog listeners read the
     * field when clicked, not when they are created.
     */
    public DownloadTask task;
    /**
     * Time and content length of the previous download() call; a repeated call with the same
     * length arriving within 2000 ms is dropped.
     */
    private long lastRequestTime = 0L;
    private long lastRequestSize = 0L;
    /**
     * Optional UI listener; while it is null, callbacks skip refreshes, enqueue shows no start
     * toast and onReceive reports nothing.
     */
    public DownloadTaskListener taskListener = null;
    /**
     * The constructor registers this with DownloadManager; every state change refreshes
     * taskListener when one is set.
     */
    public DownloadCallback downloadCallback = new DownloadCallback() {
        @Override
        public final void onStart(long id) {
            super.onStart(id);
            AppSettings.getInstance().onDownloadStarted();
            if (taskListener != null) {
                taskListener.refresh();
            }
        }

        @Override
        public final void onCompleted(DownloadInfo info) {
            super.onCompleted(info);
            if (taskListener != null) {
                taskListener.refresh();
            }

            //下载完成，通知主界面
            if (info.mDownloadType == 1) {
                AppSettings.getInstance().setHasNewDownload(true);
            }

            // 下载完成之后按文件类型打开对应界面
            if (info != null && context != null && (info.mDownloadType == 0) &&
                    (FileUtils.isVideoFile(info.mFileName) ||
                            FileUtils.isApkFile(info.mFileName))) {
                // Only downloads of type 0 whose file name is a video or an APK are opened
                // automatically, using the application context.
                FileUtils.openFile(context, info.mFileName);
            }

            // Success counter kept in preferences: it is read with default 0, incremented and
            // written back, so the first completion stores 1.
            int successDownloadNum = PrefsHelper.getInt(
                    context, StringDecoder.decode(""), 0);
            successDownloadNum++;
            PrefsHelper.putInt(context, StringDecoder.decode(""), successDownloadNum);

        }

        @Override
        public final void onPending(long id) {
            super.onPending(id);
            if (taskListener != null) {
                taskListener.refresh();
            }
        }

        @Override
        public final void onCancel(DownloadInfo info) {
            super.onCancel(info);
            if (taskListener != null) {
                taskListener.refresh();
            }
        }

        @Override
        public final void onFailed(DownloadInfo info) {
            super.onFailed(info);

            // Throttles retries per download id: if the last retry was at 100000 ms and a failure
            // arrives at 120000 ms, the gap is 20000, not above 30000, so the method returns. A
            // failure at 131000 ms proceeds.
            long downloadId = info.mId;
            DownloadRetryHelper retryHelper = DownloadRetryHelper.getInstance(activity);
            long lastRetryTime = retryHelper.getLastRetryTime(downloadId);
            long now = System.currentTimeMillis();
            if (now - lastRetryTime <= 30000) {
                // 30秒内不重复重试
                return;
            }
            DownloadRetryHelper retryHelper2 = DownloadRetryHelper.getInstance(activity);
            // Each failure that passes the throttle assigns a new callback to the helper, and both
            // handlers close over this download's id and info.
            retryHelper2.callback = new DownloadRetryHelper.Callback() {
                @Override
                public final void onUrlFound(String text) {
                    // When a fresh URL is found, the stored row for this id gets the new URI
                    // through the manager's resolver and the download is restarted. The update and
                    // restart run only for a non-null parse result, but the retry flag is cleared
                    // either way.
                    DownloadManager downloadManager = DownloadManager.getInstance(context);
                    Uri uri = Uri.parse(text);
                    if (uri != null) {
                        ContentValues contentValues = new ContentValues();
                        contentValues.put(DownloadManager.COLUMN_URI, uri.toString());
                        downloadManager.resolver.update(downloadManager.contentUri, contentValues,
                                DownloadManager.getWhereClauseForIds(new long[]{downloadId}),
                                DownloadManager.getWhereArgsForIds(new long[]{downloadId}));
                        downloadManager.restartDownloads(new long[]{downloadId});
                    }
                    // Both outcomes clear the retrying flag for the id and log the result.
                    DownloadRetryHelper.getInstance(activity).setRetrying(info.mId, false);
                    Statistics.logRetryResult(StringDecoder.decode(""),
                            StringDecoder.decode(""));
                }

                @Override
                public final void onFailed() {
                    DownloadRetryHelper.getInstance(activity).setRetrying(info.mId, false);
                    Statistics.logRetryResult(StringDecoder.decode(""),
                            StringDecoder.decode(""));
                }
            };
            // The page reload is tried only for a non-empty referer that RefererWhitelist
            // contains; otherwise the helper's notifyFailed path runs at once.
            if (TextUtils.isEmpty(info.mReferer)) {
                retryHelper2.notifyFailed();
            } else if (!RefererWhitelist.getInstance().contains(info.mReferer)) {
                retryHelper2.notifyFailed();
            } else {
                // pageUrl is copied from the referer only when the referer starts with the decoded
                // prefix; totalBytes is set from the failed download's total.
                if (info.mReferer.startsWith(StringDecoder.decode(""))) {
                    retryHelper2.pageUrl = info.mReferer;
                }
                retryHelper2.totalBytes = info.mTotalByte;
                // Message 1 is scheduled 15000 ms ahead before the referer page starts loading in
                // the helper's WebView.
                retryHelper2.handler.sendEmptyMessageDelayed(1, 15000);
                retryHelper2.webView.loadUrl(info.mReferer);
            }

            // These steps run after all three branches above: the id is marked as retrying, the
            // current time is stored in retryTimes when that map exists, and the retry start is
            // logged with the referer.
            DownloadRetryHelper.getInstance(activity).setRetrying(info.mId, true);
            DownloadRetryHelper retryHelper3 = DownloadRetryHelper.getInstance(activity);
            if (retryHelper3.retryTimes != null) {
                retryHelper3.retryTimes.put(downloadId, System.currentTimeMillis());
            }
            Statistics.logRetryStart(StringDecoder.decode(""), info.mReferer);
        }
    };
    /**
     * The activity hosts the dialogs and is passed to DownloadRetryHelper, StorageChecker and
     * VipUtils; only the size-limit dialog checks whether it is finishing.
     */
    public Activity activity = null;
    /**
     * Application context of the activity, taken in the constructor and used for toasts,
     * preferences, receiver registration and the manager.
     */
    private Context context;
    // 下载列表
    private DownloadManager downloadManager;
    /**
     * Guards registerReceiver and unregisterReceiver so the receiver is registered at most once at
     * a time and never unregistered twice.
     */
    private boolean receiverRegistered = false;
    // 创建下载提示框，点击开始下载
    public List<DownloadConfirmDialog> dialogs;

    /**
     * Registers downloadCallback with the manager returned by DownloadManager.getInstance; nothing
     * in this class removes it again.
     */
    public DownloadController(Activity activity) {
        this.activity = activity;
        context = activity.getApplicationContext();
        downloadManager = DownloadManager.getInstance(context);
        // 下载列表监听
        downloadManager.addListener(downloadCallback);
        // Every confirm dialog built in showDownloadDialog is appended to this list, and this
        // class never removes any.
        dialogs = new ArrayList<>();

        //初始化webview工具类
        WebViewHelper.getInstance().init(context);
    }

    /**
     * Convenience overload with no extra headers and duplicate detection on; its zero duration
     * means the size-limit dialog never shows.
     */
    public final void download(String url,
                               String fileName,
                               String userAgent,
                               String contentDisposition,
                               String mimetype,
                               long contentLen,
                               String s_referer,
                               String s_origin,
                               boolean bNeedSniffer,
                               boolean bGetCookie,
                               String s_js,
                               String s_key,
                               boolean download) {
        download(url, fileName, userAgent, contentDisposition, mimetype, contentLen, s_referer, s_origin,
                bNeedSniffer, bGetCookie, s_js, s_key, null, 0L, download, true);
    }

    /**
     * Overload for requests with custom headers: length 0, no confirmation dialog and
     * download=false, so the duplicate filter applies. Two such calls within 2000 ms compare 0
     * with 0, and the second is ignored.
     */
    public final void download(String url,
                               String fileName,
                               String userAgent,
                               String contentDisposition,
                               String mimetype,
                               String s_referer,
                               String s_origin,
                               boolean bGetCookie,
                               String s_js,
                               String s_key,
                               Map<String, String> header_map) {

        download(url, fileName, userAgent, contentDisposition, mimetype, 0L, s_referer, s_origin,
                false, bGetCookie, s_js, s_key, header_map, 0L, false, true);
    }

    /**
     * Main entry: filters repeated calls, derives a file name and a destination, builds the task
     * and checks the duration limit. It then shows the confirmation dialog when bNeedSniffer is
     * set, or goes straight to the network check.
     */
    public final void download(String url,
                               String fileName,
                               String userAgent,
                               String contentDisposition,
                               String mimetype,
                               long contentLen,
                               String s_referer,
                               String s_origin,
                               boolean bNeedSniffer,
                               boolean bGetCookie,
                               String s_js,
                               String s_key,
                               Map<String, String> header_map,
                               long duration_ms,
                               boolean download,
                               boolean doubleClickDetect) {

        // url调用过快拦截
        long currentTime = System.currentTimeMillis();
        // A call counts as repeated only with doubleClickDetect set, the same contentLen as the
        // previous call and less than 2000 ms since it. Two calls with length 5000 are dropped at
        // 1500 ms apart and accepted at 2500 ms apart.
        boolean isRequestTooOften = doubleClickDetect && contentLen == lastRequestSize
                && currentTime - lastRequestTime < 2000;
        // The previous values are updated even for dropped calls, so a burst of identical calls
        // each under 2000 ms apart keeps being dropped; download=true bypasses the filter
        // entirely.
        lastRequestSize = contentLen;
        lastRequestTime = currentTime;
        if (!isRequestTooOften || download) {
            String real_url = url;
            String disposition_file_name;
            // Without an explicit name, guessFileName is tried first, then the text after the last
            // decoded delimiter in the URL. If the delimiter is absent, lastIndexOf gives -1 and
            // the +1 makes it 0, so the whole URL becomes the name; the result is then
            // URI-decoded.
            if (TextUtils.isEmpty(fileName)) {
                String file_name = FileUtils.guessFileName(url, contentDisposition, mimetype);
                if (file_name == null) {
                    file_name = url.substring(url.lastIndexOf(StringDecoder.decode("")) + 1);
                }
                disposition_file_name = Uri.decode(file_name);
            } else {
                disposition_file_name = fileName;
            }

            int storageType;
            String currentDownloadPath = "";
            // The bGetCookie flag chooses the directory: the external download directory with
            // storageType 1 when set, and the internal one with storageType 0 otherwise.
            if (bGetCookie) {
                currentDownloadPath = FileUtils.getExternalDownloadDir();
                storageType = 1;
            } else {
                currentDownloadPath = FileUtils.getInternalDownloadDir(context);
                storageType = 0;
            }

            // When the URL contains the first decoded marker and ends with the second, the real
            // URL is the text between the first marker and the final character. For a marker at
            // index 5 in a 20-character URL, that is substring(6, 19). If the indices cross, the
            // exception is swallowed and the URL is kept unchanged.
            if (url.contains(StringDecoder.decode("")) && url.endsWith(StringDecoder.decode(""))) {
                try {
                    real_url = url.substring(url.indexOf(StringDecoder.decode("")) + 1, url.length() - 1);
                } catch (Exception ignore) {
                }
            }
            // The task is built from real_url; script and scriptKey are stored on it for enqueue,
            // which copies each onto the request only when non-empty.
            this.task = new DownloadTask(context, real_url, mimetype,
                    userAgent, contentDisposition,
                    disposition_file_name, contentLen,
                    currentDownloadPath, s_referer, s_origin,
                    storageType);
            this.task.script = s_js;
            this.task.scriptKey = s_key;

            // Headers are attached to the task only for a non-empty map.
            if (header_map != null && header_map.size() > 0) {
                this.task.setHeaders(header_map);
            }

            // 超出大小限制时提示
            StorageLimit storageLimit = StorageLimit.of(FileUtils.getInternalDownloadDir(context));
            long limit = storageLimit.maxBytes;
            if (limit > 0 && duration_ms > 0 && duration_ms > limit) {
                // The dialog is shown only for a live activity, but the method returns either way,
                // leaving the new task in the field without starting it.
                if (activity != null && !activity.isFinishing()) {
                    CommonDialog dialog = new CommonDialog(activity,
                            AppSettings.getInstance().nightMode);
                    dialog.setTitle(R.string.dialog_title_failed);
                    dialog.centerMessage();
                    dialog.setMessage(R.string.download_video_size_limit);
                    dialog.hideNegativeButton();

                    dialog.setPositiveButton(R.string.common_ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            UiUtils.dismissDialog(dialog);
                        }
                    });

                    dialog.setOnCloseListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            UiUtils.dismissDialog(dialog);
                        }
                    });
                    UiUtils.showDialog(dialog);
                    Statistics.logDialogShow(StringDecoder.decode(""),
                            StringDecoder.decode(""));
                }
                return;
            }
            // With bNeedSniffer the task goes through showDownloadDialog; otherwise the network
            // check starts it without a confirmation.
            if (bNeedSniffer) {
                showDownloadDialog();
            } else {
                checkNetworkAndStart();
            }
        }

    }

    /**
     * Video files get a VideoDownloadDialog listing one entry, and this method starts nothing on
     * that path. Other files get a confirm dialog whose download button picks the destination and
     * calls checkNetworkAndStart.
     */
    private void showDownloadDialog() {
        if (task == null)
            return;

        if (FileUtils.isVideoFile(task.fileName)) {
            List<VideoInfo> list = new ArrayList<>();
            VideoInfo videoInfo = new VideoInfo();
            videoInfo.title = this.task.title;
            videoInfo.thumbnailUrl = "";
            videoInfo.url = this.task.url;
            // A zero length shows the decoded placeholder; the non-video branch tests for a
            // positive length instead and falls back to the size_unknown string.
            if (this.task.contentLength == 0) {
                videoInfo.size = StringDecoder.decode("");
            } else {
                videoInfo.size = SizeFormatter.formatSize(this.task.contentLength);
            }

            list.add(videoInfo);
            UiUtils.showDialog(new VideoDownloadDialog(activity, list, taskListener,
                    "", true));
        } else {
            final DownloadConfirmDialog dialog = new DownloadConfirmDialog(activity,
                    AppSettings.getInstance().nightMode);
            if (dialogs != null) {
                dialogs.add(dialog);
            }
            String size = "";
            if (task.contentLength > 0) {
                size = SizeFormatter.formatSize(task.contentLength);
            } else if (context != null) {
                size = context.getString(R.string.size_unknown);
            }
            if (context != null) {
                dialog.setInfo(context.getString(R.string.filename_title), this.task.fileName,
                        context.getString(R.string.download_size), size);
            }
            dialog.setOnDownloadClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Saving to the default directory changes only downloadPath; storageType keeps
                    // the value chosen in download().
                    if (dialog.saveToDefaultDir) {
                        task.downloadPath = FileUtils.getDefaultDownloadDir();
                    } else {
                        String currentDownloadPath;
                        // Otherwise the external or internal choice is read again from FileUtils,
                        // so it can differ from the one download() made from bGetCookie.
                        int storageType = 0;
                        if (FileUtils.isExternalStorageSelected()) {
                            currentDownloadPath = FileUtils.getExternalDownloadDir();
                            storageType = 1;
                        } else {
                            currentDownloadPath = FileUtils.getInternalDownloadDir(context);

                            // With the decoded preference set and no internal space, the path
                            // falls back to the default directory while storageType stays 0.
                            boolean isNavSpace = PrefsHelper.getBoolean(context, StringDecoder.decode(""), false);
                            if (isNavSpace && (!StorageUtils.hasInternalSpace(context))) {
                                currentDownloadPath = FileUtils.getDefaultDownloadDir();
                            }
                        }
                        // Path and storage type are applied only when context is non-null.
                        if (context != null) {
                            task.downloadPath = currentDownloadPath;
                            task.storageType = storageType;
                        }
                    }

                    // The title is taken from the dialog first; checkNetworkAndStart then runs
                    // before this dialog is dismissed and may open the mobile-data dialog itself.
                    task.title = dialog.getFileTitle();
                    checkNetworkAndStart();
                    dialog.dismiss();
                    String category = StringDecoder.decode("");
                    String url = task.pageUrl;
                    int type = task.type;
                    String typeStr;
                    // Values 0 to 3 get their own labels; any other value, including -1, gets the
                    // label of case -1, because default falls through to it.
                    switch (type) {
                        case 0:
                            typeStr = StringDecoder.decode("");
                            break;
                        case 1:
                            typeStr = StringDecoder.decode("");
                            break;
                        case 2:
                            typeStr = StringDecoder.decode("");
                            break;
                        case 3:
                            typeStr = StringDecoder.decode("");
                            break;
                        default:
                        case -1:
                            typeStr = StringDecoder.decode("");
                            break;
                    }
                    String network = NetworkTypeUtils.getNetworkTypeName(activity.getApplicationContext());
                    String shareState = StringDecoder.decode("");

                    String position = "";
                    Statistics.logDownloadClick(category, url, typeStr, network, shareState,
                            position);
                }
            });
            dialog.setOnCancelClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UiUtils.dismissDialog(dialog);
                }
            });
            // setupViews runs before the title is set and the dialog is shown.
            dialog.setupViews();
            dialog.setTitle(R.string.download_sniffer_task_title);
            UiUtils.showDialog(dialog);

            Statistics.logSnifferDialogShow(
                    StringDecoder.decode(""));
        }
    }


    /**
     * Sets the allowed network types to -1 when mobile-data downloads are off and to 2 when they
     * are on, then decides whether to prompt. The type passed on to startDownload only chooses
     * which toast enqueue shows.
     */
    private void checkNetworkAndStart() {
        if (task == null)
            return;

        if (!AppSettings.getInstance().mobileDataDownloadEnabled) {
            // 关闭所有用流量下载的开关
            task.allowedNetworkTypes = -1;
        } else {
            task.allowedNetworkTypes = 2;
        }

        NetworkHelper networkHelper = new NetworkHelper(context);
        NetworkInfo networkInfo = networkHelper.getActiveNetworkInfo();

        // The prompt path needs an active non-WiFi network and mobile-data downloads enabled; no
        // active network, WiFi or disabled mobile data all start directly with type 1.
        if (networkInfo != null && networkInfo.getType() != ConnectivityManager.TYPE_WIFI &&
                AppSettings.getInstance().mobileDataDownloadEnabled) {
            // 判断当前网络是否为移动网络
            if (AppSettings.getInstance().alwaysUseMobileData) {
                // With always-use-mobile-data set, metered use is allowed and the download starts
                // with type 2, skipping the prompt.
                task.allowMetered = true;
                startDownload(true, false, 2);
                return;
            }

            final CommonDialog dialog = new CommonDialog(activity,
                    AppSettings.getInstance().nightMode);
            dialog.setTitle(R.string.download_wifi_dialog_title);
            if (AppSettings.getInstance().nightMode) {
                context.getResources()
                        .getColor(R.color.night_main_text_color);
            } else {
                context.getResources()
                        .getColor(R.color.def_theme_main_text_color);
            }
            dialog.setCanceledOnTouchOutside(true);
            dialog.setMessage(R.string.download_wifi_dialog_msg);
            dialog.applyDefaultStyle();

            dialog.setPositiveButton(R.string.download_wifi_dialog_allowall, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Allow-all widens the network types to -1, allows metered use and turns off
                    // future prompts before starting with type 1.
                    task.allowedNetworkTypes = -1;
                    task.allowMetered = true;
                    AppSettings.getInstance().setMobileDataPromptEnabled(false);

                    startDownload(true, false, 1);
                    UiUtils.dismissDialog(dialog);
                    Statistics.logDialogClick(StringDecoder.decode(""), task.pageUrl,
                            StringDecoder.decode(""));
                }
            });

            dialog.setNegativeButton(R.string.common_dialog_positive_btn_name,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The other button allows metered use for this task only, keeps the
                            // network types and starts with type 0.
                            task.allowMetered = true;
                            startDownload(true, false, 0);
                            UiUtils.dismissDialog(dialog);
                            Statistics.logDialogClick(StringDecoder.decode(""),
                                    task.pageUrl,
                                    StringDecoder.decode(""));
                        }
                    });

            // Closing the dialog only dismisses it and logs; the task is not started.
            dialog.setOnCloseListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UiUtils.dismissDialog(dialog);
                    Statistics.logDialogClick(StringDecoder.decode(""), task.pageUrl,
                            StringDecoder.decode(""));
                }
            });
            UiUtils.showDialog(dialog);
            AppSettings.getInstance().onMobileDataPromptShown();
            Statistics.logDialogShow(StringDecoder.decode(""),
                    task.pageUrl);
        } else {
            startDownload(true, false, 1);
        }
    }


    /**
     * Permission gate: without storage permission a request is made, and on grant the
     * four-argument overload runs with fromDialog true. A denial does nothing.
     */
    public final void startDownload(boolean bInApp, boolean bSilent, int type) {
        if (!PermissionUtils.hasStoragePermission(context)) {
            PermissionUtils.requestStoragePermission(context,
                    context.getString(R.string.write_storage_permission_request_failed_toast),
                    StringDecoder.decode(""),
                    new PermissionCallback() {
                        @Override
                        public final void accept(String[] permissions) {
                            startDownload(true, bInApp, bSilent, type);
                        }

                        @Override
                        public final void deny(String[] permissions) {
                        }
                    });
            return;
        }

        // 下载
        startDownload(true, bInApp, bSilent, type);
    }


    /**
     * Checks run in order, and each failure returns: no task, not enough space (no toast here),
     * empty URL, URL without the decoded prefix, a URI that the Request constructor rejects, and
     * storage not ready. The last four show the same error toast.
     */
    public final void startDownload(boolean fromDialog, boolean bInApp, boolean bSilent, int type) {
        if (task == null) {
            return;
        }

        if (!StorageChecker.hasEnoughSpace(activity, this.task.downloadPath, this.task.contentLength)) {
            return;
        }

        String url = this.task.url;
        if (TextUtils.isEmpty(url)) {
            UiUtils.showToast(context, context.getText(R.string.common_download_error), Toast.LENGTH_SHORT);
            return;
        }

        if (!url.startsWith(StringDecoder.decode(""))) {
            UiUtils.showToast(context, context.getText(R.string.common_download_error), Toast.LENGTH_SHORT);
            return;
        }
        // Uri.parse does not validate its input, so a bad URI is rejected only when the Request
        // constructor throws IllegalArgumentException.
        Uri uri = Uri.parse(url);
        DownloadManager.Request request;
        try {
            request = new DownloadManager.Request(uri);
        } catch (IllegalArgumentException e) {
            UiUtils.showToast(context, context.getText(R.string.common_download_error), Toast.LENGTH_SHORT);
            return;
        }

        if (!StorageChecker.isStorageReady(context)) {
            UiUtils.showToast(context, context.getText(R.string.common_download_error), Toast.LENGTH_SHORT);
            return;
        }
        // 设置分类地址
        if (task.storageType == 1) {
            // 外置存储
            request.storageType = 1;
        } else {
            // 内部存储
            request.storageType = 0;
        }

        // Before enqueue, the request's storageType is 1 when the task's is 1 and 0 for any other
        // value.
        enqueue(request, fromDialog, bInApp, bSilent, type);
    }

    /**
     * Counts unfinished downloads off the calling thread; the callback runs on the TaskExecutor
     * thread, not the caller's.
     */
    public final void countUnfinishedTasks(final UnfinishedTaskCallback callback) {
        TaskExecutor.getInstance().execute(() -> reportUnfinishedTasks(callback));
    }

    /**
     * A null list counts as 0; with a null callback the query still runs, but nothing is reported.
     */
    private void reportUnfinishedTasks(UnfinishedTaskCallback callback) {
        List<DownloadInfo> unfinishedTasks = DownloadManager.getInstance(context).getUnfinishedDownloads();
        int unfinishedTasksCount = 0;
        if (unfinishedTasks != null) {
            unfinishedTasksCount = unfinishedTasks.size();
        }
        if (callback != null) {
            callback.achieveUnfinishedTaskNumber(unfinishedTasksCount);
        }
    }

    /**
     * Builds the request from the task, records bookkeeping, then enqueues on the executor. The
     * task is copied to a local first so the background work keeps using it even if a later
     * download() replaces the field.
     */
    private void enqueue(
            final DownloadManager.Request request,
            boolean fromDialog,
            boolean inApp,
            boolean isSilent,
            int type) {
        final DownloadTask task = this.task;
        final String url = task.url;
        final Uri uri = Uri.parse(url);
        // The start toast needs a listener, fromDialog and not silent. Type 1 shows the
        // network-test message and any other type the downloading message, in custom or system
        // style as ToastSettings decides.
        if (taskListener != null && fromDialog && !isSilent) {
            if (type == 1) {
                if (ToastSettings.getInstance(context).useCustomToast()) {
                    CustomToast.show(context, context.getResources().getString(R.string.toast_test_network));
                } else {
                    Toast.makeText(context, R.string.toast_test_network,
                            Toast.LENGTH_SHORT).show();
                }
            } else {
                if (ToastSettings.getInstance(context).useCustomToast()) {
                    CustomToast.show(context, context.getResources().getString(R.string.small_toast_downloading));
                } else {
                    Toast.makeText(context, R.string.small_toast_downloading,
                            Toast.LENGTH_SHORT).show();
                }
            }
        }

        // The task joins the shared holder before its id exists; the runnables below set
        // downloadId after enqueueing, and onReceive matches broadcasts against that id.
        DownloadTasks.Holder.getInstance().add(task);
        registerReceiverIfNeeded();

        final String contentType = task.mimeType;
        String disposition_file_name = task.fileName;
        final String referer = task.referer;
        // A known MIME type is set on the request, and an extension is appended when the name has
        // none. For example, "report" with application/pdf becomes "report" plus the decoded
        // separator plus "pdf".
        if (!TextUtils.isEmpty(contentType)) {
            request.mimeType = contentType;
            String file_ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(contentType);
            if (file_ext != null && FileUtils.getFileExtension(disposition_file_name) == null) {
                disposition_file_name += (StringDecoder.decode("") + file_ext);
            }
        }
        // The name as adjusted here is captured for the background work; the probe below may
        // replace it.
        final String finalFileName = disposition_file_name;
        if (!TextUtils.isEmpty(task.script)) {
            request.script = task.script;
        }
        if (!TextUtils.isEmpty(task.scriptKey)) {
            request.scriptKey = task.scriptKey;
        }
        // The destination falls back to the default directory when the task has no path; any
        // exception here shows the error toast and returns before anything is enqueued.
        try {
            if (!TextUtils.isEmpty(task.downloadPath)) {
                request.setDestination(task.downloadPath, finalFileName);
            } else {
                request.setDestination(FileUtils.getDefaultDownloadDir(), finalFileName);
            }
            request.title = task.title;
        } catch (Exception e) {
            UiUtils.showToast(context, context.getText(R.string.common_download_error), Toast.LENGTH_SHORT);
            return;
        }

        request.visibleInDownloadsUi = true;
        // The request records the host of the download URL and the page URL.
        String domain = uri.getHost();
        request.host = domain;
        request.pageUrl = task.pageUrl;
        // In-app downloads other than APKs use visibility value 1; APKs and non-in-app downloads
        // use 2.
        if (inApp && !FileUtils.isApkFile(task.fileName)) {
            request.notificationVisibility = 1;
        } else {
            request.notificationVisibility = 2;
        }
        // Roaming is always allowed; network types, the metered flag and the length are copied
        // from the task as checkNetworkAndStart left them when that path was taken.
        request.allowRoaming = true;
        request.allowedNetworkTypes = task.allowedNetworkTypes;
        request.allowMetered = task.allowMetered;
        request.contentLength = task.contentLength;
        request.flags = 8;

        StorageCompat.prepare(context);

        // Both branches enqueue from the executor; only the branch without a MIME type probes the
        // server first for type and name.
        if (TextUtils.isEmpty(contentType)) {
            // 耗时操作，放到线程池执行
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // Headers and the cookie are applied to the request before the probe, and the
                    // raw cookie is handed to FileInfoFetcher.
                    String cookie = applyHeaders(url, request, task);
                    // 如果没有获取到MimeType是需要去获取MimeType和文件名的，这里会比较耗时，统一移至线程池处理
                    FileInfoFetcher fileGetter = new FileInfoFetcher(context, request,
                            url, cookie, referer, task.downloadPath, task.contentLength, task.pageUrl,
                            finalFileName);
                    // Storage is checked again on the worker thread. When it is not ready, nothing
                    // is enqueued, an error toast is shown, and task.downloadId receives whatever
                    // the fetcher holds.
                    if (StorageChecker.isStorageReady(fileGetter.context)) {
                        String location = fileGetter.url;
                        String headerContentType = null;
                        String headerDisposition = null;
                        int redirectCount = 0;
                        // 最多跟随5次重定向，读取Content-Type和文件名信息
                        while (redirectCount < 5) {
                            HttpURLConnection connection = null;
                            try {
                                // Spaces are replaced with the decoded text before the URL is
                                // opened, and the request method is also a decoded string.
                                connection = (HttpURLConnection) new URL(location.replace(" ",
                                        StringDecoder.decode(""))).openConnection();
                                connection.setRequestMethod(StringDecoder.decode(""));
                                connection.setInstanceFollowRedirects(false);
                                // Each hop gets 5000 ms to connect and 5000 ms to read.
                                connection.setConnectTimeout(5000);
                                connection.setReadTimeout(5000);
                                int responseCode = connection.getResponseCode();
                                if (responseCode == HttpURLConnection.HTTP_MOVED_PERM || responseCode == HttpURLConnection.HTTP_MOVED_TEMP || responseCode == HttpURLConnection.HTTP_SEE_OTHER) {
                                    redirectCount++;
                                    // A missing redirect header makes the next iteration throw
                                    // inside the try, which ends the loop with no headers read;
                                    // five redirects in a row end it the same way.
                                    location = connection.getHeaderField(StringDecoder.decode(""));
                                    continue;
                                }
                                if (responseCode == HttpURLConnection.HTTP_OK) {
                                    headerContentType = connection.getHeaderField(StringDecoder.decode(""));
                                    try {
                                        headerDisposition = connection.getHeaderField(StringDecoder.decode(""));
                                    } catch (Exception ignore) {
                                    }
                                }
                            } catch (Exception ignore) {
                            } finally {
                                // The finally block closes the connection on every path, including
                                // redirects.
                                if (connection != null) {
                                    connection.disconnect();
                                }
                            }
                            break;
                        }
                        // With no Content-Type header, the request keeps its earlier destination
                        // and no MIME type. Otherwise a type other than the two decoded values is
                        // used as is; one of those two is replaced by the type guessed from the
                        // URL extension, when there is one.
                        if (headerContentType != null) {
                            if (!headerContentType.equalsIgnoreCase(StringDecoder.decode(""))
                                    && !headerContentType.equalsIgnoreCase(StringDecoder.decode(""))) {
                                fileGetter.request.mimeType = headerContentType;
                            } else {
                                String mimeTypeFromExtension = MimeTypeMap.getSingleton()
                                        .getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(fileGetter.url));
                                if (mimeTypeFromExtension != null) {
                                    fileGetter.request.mimeType = mimeTypeFromExtension;
                                }
                            }
                            // The name is guessed again from the fetcher's URL and the final
                            // headers, and the destination is reset to the task's path if
                            // writable, or else to the default directory.
                            String guessedName = FileUtils.guessFileName(fileGetter.url, headerDisposition,
                                    headerContentType);
                            if (FileUtils.isWritableDir(fileGetter.downloadPath)) {
                                fileGetter.request.setDestination(fileGetter.downloadPath, guessedName);
                            } else {
                                fileGetter.request.setDestination(FileUtils.getDefaultDownloadDir(), guessedName);
                            }
                        }
                        // The id returned by enqueue is kept on the fetcher and then copied onto
                        // the task.
                        fileGetter.downloadId = DownloadManager.getInstance(fileGetter.context)
                                .enqueue(fileGetter.request);
                    } else {
                        UiUtils.showToast(fileGetter.context,
                                fileGetter.context.getText(R.string.common_download_error),
                                Toast.LENGTH_SHORT);
                    }
                    task.downloadId = fileGetter.downloadId;
                }
            });
        } else {
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // 加入下载队列
                    applyHeaders(url, request, task);
                    // This branch uses the manager obtained in the constructor.
                    long downloadId = downloadManager.enqueue(request);
                    task.downloadId = downloadId;
                }
            });
        }

        // For non-VIP users with position 31 enabled, a PreloadEvent is posted. This and the
        // statistics below run at once, before the background enqueue finishes.
        if (!VipUtils.isVip(activity)) {
            PositionConfig cfgUtil = PositionConfig.getInstance(context);
            if (cfgUtil.isPositionEnabled(31)) {
                EventDispatcher.getDefault().post(new PreloadEvent(31));
            }
        }

        Tracker.log(StringDecoder.decode(""),
                StringDecoder.decode(""));
        DownloadStats.recordDownload(context);
    }

    /**
     * Handles completion broadcasts: reads the DownloadInfo extra, falls back to the file name for
     * an empty title, and removes the matching task from the shared holder. Broadcasts for ids not
     * in the holder are ignored.
     */
    @Override
    public void onReceive(Context receiverContext, Intent intent) {
        if (intent == null) {
            return;
        }
        DownloadInfo info =
                intent.getParcelableExtra(StringDecoder.decode(""));
        int status = info.mStatus;
        String title = info.mTitle;
        if (TextUtils.isEmpty(title)) {
            title = info.mFileName;
        }

        // The holder's list is searched in order, and only the first task with the id is removed.
        List<DownloadTask> currentTaskList = DownloadTasks.Holder.getInstance().tasks;
        DownloadTask needDeleteTask = null;
        for (DownloadTask task : currentTaskList) {
            if (task.downloadId == info.mId) {
                needDeleteTask = task;
                break;
            }
        }
        if (needDeleteTask != null) {
            DownloadTasks.Holder.getInstance().remove(needDeleteTask);
        } else {
            // 找不到当前下载任务的记录
            return;
        }

        String filename = info.mFileName;
        int kind;
        // The kind comes from the first matching test in this order: image 0, audio 2, APK 1,
        // video 3, and 4 for anything else. Image downloads are never reported to the listener.
        if (FileUtils.isImageFile(filename)) {
            kind = 0;
        } else if (FileUtils.isAudioFile(filename)) {
            kind = 2;
        } else if (FileUtils.isApkFile(filename)) {
            kind = 1;
        } else if (FileUtils.isVideoFile(filename)) {
            kind = 3;
        } else {
            kind = 4;
        }
        long downId = info.mId;
        if (taskListener != null && kind != 0) {
            taskListener.onTaskFinished(filename, title, kind, downId, status, info);
        }

        // The receiver unregisters once the shared list is empty after the removal; a later
        // enqueue registers it again.
        if (currentTaskList.isEmpty() && receiverRegistered) {
            context.unregisterReceiver(this);
            receiverRegistered = false;
        }
    }

    /**
     * Registers at most once until onReceive unregisters. On API 33 and later the receiver is
     * registered as not exported, so broadcasts from other apps do not reach it.
     */
    private void registerReceiverIfNeeded() {
        if (!receiverRegistered) {
            IntentFilter intentFilter = new IntentFilter(ACTION_DOWNLOAD);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(this, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(this, intentFilter);
            }
            receiverRegistered = true;
        }
    }

    /**
     * 将关键的cookie、referer、origin信息补充好
     *
     * @param urlStr
     * @param request
     * @param task
     * @return 返回原始获取到的cookie
     */
    private String applyHeaders(String urlStr, DownloadManager.Request request, DownloadTask task) {
        // Reads the WebView cookie for the download URL, copies custom headers onto the request,
        // then decides whether to add the cookie header; the raw cookie is returned whether or not
        // it was added.
        String origin_cookie = CookieManager.getInstance().getCookie(urlStr);
        // Stays true unless a header whose lowercased key contains the second decoded marker
        // points at a host other than the page's. For a page on a.example with that header on
        // b.example, the header is added and the cookie skipped; the last such header decides.
        Boolean hasAppliedHeader = true;

        Map<String, String> header_map = task.headers;
        // 没有下载页面地址时不处理自定义请求头
        String page_url = task.pageUrl;
        // Custom headers apply only with a page URL that UsingHeaderWebsitePro contains and a
        // non-empty header map. Keys are lowercased for the tests; those containing the first
        // decoded marker are skipped, and keys matching neither marker are copied unchanged.
        if (!TextUtils.isEmpty(page_url)) {
            UsingHeaderWebsitePro usingHeaderWebsitePro = UsingHeaderWebsitePro.getInstance();
            boolean contains = usingHeaderWebsitePro.contains(page_url);
            if (header_map != null && header_map.size() > 0 && contains) {
                for (Map.Entry<String, String> entry : header_map.entrySet()) {
                    String key = entry.getKey();
                    String values = entry.getValue();
                    if (key.toLowerCase().contains(StringDecoder.decode(""))) {
                        continue;
                    } else if (key.toLowerCase().contains(StringDecoder.decode(""))) {
                        // 比较页面与该请求头的Host，
                        // 不一致时才添加
                        if (!TextUtils.isEmpty(page_url)) {
                            String refer_host = UrlUtils.getHost(task.pageUrl);
                            String header_host = UrlUtils.getHost(values);
                            hasAppliedHeader = TextUtils.equals(refer_host, header_host);
                            if (!hasAppliedHeader) {
                                // Added under the decoded header name rather than under the
                                // original key.
                                request.addRequestHeader(StringDecoder.decode(""), values);
                            }
                        } else {
                            // 没有指定page referer，直接选择添加下载时信息
                            request.addRequestHeader(StringDecoder.decode(""), values);
                            hasAppliedHeader = false;
                        }
                    } else {
                        request.addRequestHeader(key, values);
                    }
                }
            } else {
                // When the custom headers are not used, the cookie decision below still runs.
                hasAppliedHeader = true;
            }

        }
        if (hasAppliedHeader) {
            if (TextUtils.isEmpty(task.pageUrl)) {
                // Without a page URL, a non-empty cookie is always added.
                if (!TextUtils.isEmpty(origin_cookie)) {
                    request.addRequestHeader(StringDecoder.decode(""), origin_cookie);
                }
            } else {
                // With a page URL, the cookie is added only when the page URL contains no entry of
                // exceptionCookieSites or noCookieSites, matched by substring; noCookieSites is
                // consulted only when exceptionCookieSites has no match.
                boolean hasExceptionCookie = false;
                WebViewHelper webViewHelper = WebViewHelper.getInstance();
                String pageUrlToCheck = task.pageUrl;
                if (!TextUtils.isEmpty(pageUrlToCheck)) {
                    for (String site : webViewHelper.exceptionCookieSites) {
                        if (pageUrlToCheck.contains(site)) {
                            hasExceptionCookie = true;
                            break;
                        }
                    }
                }
                if (!hasExceptionCookie) {
                    WebViewHelper webViewHelper1 = WebViewHelper.getInstance();
                    pageUrlToCheck = task.pageUrl;
                    if (!TextUtils.isEmpty(pageUrlToCheck)) {
                        for (String site : webViewHelper1.noCookieSites) {
                            if (pageUrlToCheck.contains(site)) {
                                hasExceptionCookie = true;
                                break;
                            }
                        }
                    }
                    // 不存在于两个列表内，直接添加
                    if (!hasExceptionCookie) {
                        if (!TextUtils.isEmpty(origin_cookie)) {
                            request.addRequestHeader(StringDecoder.decode(""), origin_cookie);
                        }
                    }
                }
            }
        }
        return origin_cookie;
    }

    /**
     * countUnfinishedTasks reports its count through this callback on the executor thread.
     */
    public interface UnfinishedTaskCallback {
        void achieveUnfinishedTaskNumber(int count);
    }
}

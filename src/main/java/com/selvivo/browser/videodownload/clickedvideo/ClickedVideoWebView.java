/*
 * Loads a page in a background WebView with JavaScript and DOM storage on, and watches it for
 * video. While the shared VideoSniffState says sniffing is on, each resource request or resource
 * URL reported by the web client is checked with VideoUrlUtils, and matches go to the listener.
 * Console messages carrying an agreed prefix serve as a channel from page script: they report a
 * video URL, an element box to tap, or the start of playback. Each top-level load resets
 * currentUrl, videoDetected and foundUrls, and the progress and page-loaded callbacks depend on
 * currentUrl and on the shared mode set by loadForPlayback or loadForDownload.
 */
package com.selvivo.browser.videodownload.clickedvideo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.ConsoleMessage;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.selvivo.browser.webview.background.BackgroundWebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.StringCodec;
import unnamed.DisplayUtils;
import unnamed.VideoUrlUtils;
import unnamed.VideoSniffState;
import unnamed.ConsoleMessageParser;
import unnamed.BaseVideoChromeClient;
import unnamed.BaseVideoWebViewClient;

// 在后台检测网页中视频的webview
public final class ClickedVideoWebView extends BackgroundWebView {

    private static final String tag2 = StringCodec.decode("");
    // 进度回调是否已经发出
    private boolean progressNotified;
    // 当前加载的页面url
    private String currentUrl;

    /**
     * Media request URLs already reported through the delayed path in handleUrl, so each distinct
     * URL triggers onVideoDetected once per page; loadUrl clears it.
     */
    private List<String> foundUrls = new ArrayList<>();

    // 回调监听器
    public VideoEventListener listener;

    // 针对性过滤url
    public VideoUrlFilter filter;

    // 是否已经找到视频
    private boolean videoDetected;

    // 用于过滤找到的视频url
    public interface VideoUrlFilter {
        /**
         * If isReady or shouldLoad returns true for a media request URL, handleUrl reports it at
         * once through onVideoFound; otherwise it goes through the 500 ms delayed path.
         */
        boolean isReady();

        boolean shouldLoad(String url);
    }

    // 用于处理视频查找到的后续事件
    public interface VideoEventListener {
        /**
         * headers are the intercepted request's headers, or null when the URL came from
         * onResourceUrl.
         */
        void onVideoFound(String url, Map<String, String> headers);
        void onTap(int x, int y);
        void onPageReady();
        void onVideoUrl(String url);
        void onVideoDetected();
        void onPlayStarted();    //视频播放开始
    }

    private ClickedVideoWebView(Context context, byte flags) {
        super(context, (byte) 0);
        // webClient is an instance field with an initializer, which runs before this constructor
        // body, so it is already set here.
        setWebViewClient(webClient);


        chromeClient = new VideoChromeClient();
        ClickedVideoWebView.this.setWebChromeClient(chromeClient);
        WebSettings settings = ClickedVideoWebView.this.getSettings();
        // Page script can only write the prefixed console messages read in onConsoleMessage when
        // JavaScript is enabled.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAppCacheEnabled(true);

    }

    public ClickedVideoWebView(Context context) {
        this(context, (byte) 0);
    }

    private VideoWebClient webClient = new VideoWebClient();
    private VideoChromeClient chromeClient;
    final class VideoChromeClient extends BaseVideoChromeClient {

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            String msg = consoleMessage.message();
            // 只处理带有约定前缀的控制台信息, 其余交给父类
            if (!TextUtils.isEmpty(msg) && msg.startsWith(StringCodec.decode(""))) {
                String type = ConsoleMessageParser.parseType(msg);
                List<String> pList = ConsoleMessageParser.parseParams(msg);
                // First type: the first parameter is passed on as a video URL, and an empty list
                // is ignored.
                if (TextUtils.equals(type, StringCodec.decode(""))) {
                    //判断列表不为空
                    if (pList.size() > 0){
                        if (listener != null) {
                            listener.onVideoUrl(pList.get(0));
                        }
                    }

                } else if (TextUtils.equals(type, StringCodec.decode(""))) {
                    // Tap type: needs at least four integers x, y, width and height, each
                    // converted to pixels before the center is reported. If they convert to x=20,
                    // y=40, width=200, height=100, the tap goes to (20+100, 40+50) = (120, 90).
                    // Any value that is not an integer drops the whole message.
                    if (pList.size() >= 4) {
                        try {
                            // 将元素的位置和大小转换为像素, 点击其中心
                            int x = DisplayUtils.dpToPx(getContext(),
                                    Integer.parseInt(pList.get(0)));
                            int y = DisplayUtils.dpToPx(getContext(),
                                    Integer.parseInt(pList.get(1)));
                            int width = DisplayUtils.dpToPx(getContext(),
                                    Integer.parseInt(pList.get(2)));
                            int height = DisplayUtils.dpToPx(getContext(),
                                    Integer.parseInt(pList.get(3)));
                            int tapX = x + width / 2;
                            int tapY = y + height / 2;

                            if (listener != null) {
                                listener.onTap(tapX, tapY);
                            }
                        } catch (NumberFormatException e) {
                            // 参数无效时忽略
                        }
                    }


                } else if(TextUtils.equals(type, StringCodec.decode(""))) {
                    //这里上报视频已经开始播放了
                    if (listener != null) {
                        listener.onPlayStarted();
                    }
                }
                return true;
            } else {
                return super.onConsoleMessage(consoleMessage);
            }
        }

        /**
         * Fires onVideoDetected once, when progress reaches 85 on the current URL while sniffing
         * and before any media request is seen; progressNotified blocks repeats at 90 or 100. Any
         * call outside these conditions clears the flag, so it can fire again later.
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // 未找到视频且正在查找时, 进度达到85%并且是当前url才进行回调
            if (!videoDetected && VideoSniffState.getInstance().isSniffing()
                    && newProgress >= 85 && TextUtils
                            .equals(view.getUrl(), currentUrl)) {
                if (listener != null && !progressNotified) {
                    listener.onVideoDetected();
                    progressNotified = true;
                }
            } else {
                progressNotified = false;
            }
        }


        /**
         * Only mode 1, set by loadForDownload, reports page ready; mode 2 from loadForPlayback
         * does not.
         */
        @Override
        public void onPageLoaded() {
            // 模式为1时回调页面加载完成方法
            if (listener != null && VideoSniffState.getInstance().mode == 1) {
                listener.onPageReady();
            }
        }
    }

    final class VideoWebClient extends BaseVideoWebViewClient {
        public VideoWebClient() {
            super();
        }

        @Override
        public boolean isCurrentPageUrl(String url) {
            // Lets the base client compare a URL against the one passed to the latest
            // state-resetting loadUrl.
            return TextUtils.equals(url, currentUrl);
        }

        @Override
        public void onResourceRequest(WebResourceRequest request) {
            handleUrl(request.getUrl().toString(), request.getRequestHeaders());
        }

        @Override
        public void onResourceUrl(String url) {
            handleUrl(url, null);
        }

        /**
         * A stopped state drops every URL. While sniffing, direct video URLs go straight to
         * onVideoFound. Media request URLs set videoDetected, which silences onProgressChanged,
         * and they are passed on only when a filter is set.
         */
        private void handleUrl(String url, Map<String, String> headers) {
            if (VideoSniffState.getInstance().isStopped()) {
                return;
            }
            if (VideoSniffState.getInstance().isSniffing()) {
                if (VideoUrlUtils.isVideoUrl(url)) {
                    if (listener != null) {
                        listener.onVideoFound(url, headers);
                    }
                } else if (VideoUrlUtils.isMediaRequestUrl(url)) {
                    videoDetected = true;
                    if (filter != null) {
                        // 已就绪或匹配过滤时直接回调, 否则延时回调
                        if (filter.isReady() || filter.shouldLoad(url)) {
                            if (listener != null) {
                                listener.onVideoFound(url, headers);
                            }
                        } else {
                            // After 500 ms on the main thread, the URL is recorded and
                            // onVideoDetected fires, unless the same URL was already recorded
                            // since the last load. For example, two requests for one URL in one
                            // page give a single callback. An empty URL skips the duplicate check
                            // and is always added.
                            Handler handler = new Handler(
                                    Looper.getMainLooper());
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    List<String> urls = foundUrls;
                                    boolean found = false;
                                    if (urls != null && urls.size() != 0
                                            && !TextUtils.isEmpty(url)) {
                                        for (int i = 0; i < urls.size(); i++) {
                                            if (TextUtils.equals(urls.get(i), url)) {
                                                found = true;
                                                break;
                                            }
                                        }
                                    }

                                    if (!found) {
                                        foundUrls.add(url);
                                        // 找到视频回调
                                        if (listener != null) {
                                            listener.onVideoDetected();
                                        }
                                    }
                                }
                            }, 500);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void loadUrl(String url) {
        // URLs with the decoded prefix load without resetting, so currentUrl, videoDetected and
        // foundUrls stay as they were for the last page.
        if (url.startsWith(
                StringCodec.decode(""))) {
            super.loadUrl(url);

        } else {
            currentUrl = url;
            videoDetected = false;
            foundUrls.clear();
            super.loadUrl(url);
        }
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        // This overload always resets per-page state, whatever the URL.
        currentUrl = url;
        videoDetected = false;
        foundUrls.clear();
        super.loadUrl(url, additionalHttpHeaders);
    }

    public void loadForPlayback(String url, String referer) {
        // The mode lives on the VideoSniffState singleton, not on this view.
        VideoSniffState.getInstance().mode = 2;
        loadWithReferer(url, referer);
    }

    public void loadForDownload(String url, String referer) {
        VideoSniffState.getInstance().mode = 1;
        loadWithReferer(url, referer);
    }

    private void loadWithReferer(String url, String referer) {
        // A null or empty referer loads with no extra headers; otherwise the referer goes out
        // under the header name used in buildHeaders.
        if (TextUtils.isEmpty(referer)) {
            loadUrl(url);
        } else {
            loadUrl(url, buildHeaders(referer));
        }
    }

    private static Map<String, String> buildHeaders(String referer) {
        // Returns null for an empty referer, never an empty map.
        Map<String, String> headers = null;
        if (!TextUtils.isEmpty(referer)) {
            headers = new HashMap<>();
            headers.put(StringCodec.decode(""), referer);
        }

        return headers;
    }
}

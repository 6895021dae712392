/*
 * Builds the top section of the home page from one inflated layout and wires its child views to a
 * UiController. As soon as it is constructed, it queues a POST request for top-site data keyed by
 * the device's country and language. It sets itself as the listener of the shared
 * TopSiteDataManager and turns each callback into a handler message: 1000, 999 or 998. Those
 * messages set the movie rank data, refresh its adapter or attempt the promo, all on the looper of
 * the thread that built the view. Detaching from the window clears the manager listener and the
 * home callback registry.
 */
package com.selvivo.browser.homepage;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.LocaleList;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.shuyu.gsyvideoplayer.R;

import defPackage.HotSiteView;
import defPackage.HotSiteView$1;
import defPackage.HotWordView;
import defPackage.IapReminderView;
import defPackage.MovieRankView;
import defPackage.NewsCarouselView;
import defPackage.PromoView;
import defPackage.PromoView$2;
import defPackage.SearchBarView;
import defPackage.WatchReminderView;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import unnamed.AppGlobals;
import unnamed.DisplayUtils;
import unnamed.EventDispatcher;
import unnamed.HomeCallbackRegistry;
import unnamed.HomeEvent;
import unnamed.HttpCall;
import unnamed.HttpClient;
import unnamed.HttpMediaType;
import unnamed.HttpRequest;
import unnamed.HttpRequestBody;
import unnamed.MovieItem;
import unnamed.MovieRankAdapter;
import unnamed.PrefsUtils;
import unnamed.PromoBlocker;
import unnamed.PromoDataLoader;
import unnamed.PromoDataParser;
import unnamed.PromoRules;
import unnamed.RemoteConfig;
import unnamed.StringDecoder;
import unnamed.TopSiteDataListener;
import unnamed.TopSiteDataManager;
import unnamed.TopSiteDataManager$2;
import unnamed.UiController;

public class HomeTopSiteContainer extends LinearLayout implements TopSiteDataListener {

    private NewsCarouselView bannerView;
    private HotSiteView hotSiteView;
    public HotWordView hotWordView;
    public SearchBarView searchBar;
    private MovieRankView movieRankView;
    private PromoView promoView;
    private IapReminderView iapReminderView;
    private WatchReminderView watchReminderView;

    /**
     * This handler receives TopSiteDataListener callbacks as messages. It holds the container only
     * weakly, so queued messages do not keep a detached view alive.
     */
    private HomeHandler handler;

    private TopSiteDataManager dataManager;
    private Context context;
    private UiController controller;
    private final String sourceTag = StringDecoder.decode("");
    /**
     * This is always false, so the constructor always looks up the search bar and hot word views.
     */
    private final boolean disabled = false;
    /**
     * Holds the pixel value DisplayUtils.dpToPx returns for 4. getMovieRankShowedHeight subtracts
     * it from the rank view's top.
     */
    private int marginPx;
    /**
     * Epoch milliseconds of the last promo check that passed the throttle. It starts at 0, so the
     * first tryShowPromo call is never throttled.
     */
    private long lastCheckTime;

    static final class HomeHandler extends Handler {

        private WeakReference<HomeTopSiteContainer> containerRef;

        HomeHandler(HomeTopSiteContainer view) {
            containerRef = new WeakReference<>(view);
        }

        @Override
        public final void handleMessage(Message msg) {
            // A null referent means the container has been collected, so the pending message is
            // dropped.
            HomeTopSiteContainer view = containerRef.get();
            if (view == null) {
                return;
            }
            switch (msg.what) {
                case 1000:
                    // msg.obj is the list passed to onTopSitesLoaded; if either the list or the
                    // rank view is null, the current data stays as it is.
                    if (view.movieRankView != null && msg.obj != null) {
                        view.movieRankView.setMovieData((List<MovieItem>) msg.obj);
                    }
                    break;
                case 999:
                    MovieRankAdapter adapter = view.movieRankView.adapter;
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case 998:
                    view.tryShowPromo();
                    break;
                default:
                    break;
            }
        }
    }

    public HomeTopSiteContainer(Context context) {
        super(context);

        this.context = context;

        LayoutInflater.from(context).inflate(2131558971, this);
        hotSiteView = (HotSiteView) findViewById(R.id.home_fav_site_grid);
        movieRankView = (MovieRankView) findViewById(R.id.recommend_movie_rank);

        promoView = (PromoView) findViewById(R.id.home_promo);
        iapReminderView = (IapReminderView) findViewById(R.id.home_iap_reminder);
        iapReminderView.setFromSource(StringDecoder.decode(""));

        watchReminderView = (WatchReminderView) findViewById(R.id.home_watch_reminder);
        marginPx = DisplayUtils.dpToPx(this.context, 4.0F);
        bannerView = (NewsCarouselView) findViewById(R.id.hot_news_carousel);
        bannerView.setShowedLocation(0);

        if (!disabled) {
            searchBar = (SearchBarView) findViewById(R.id.home_search_bar);
            hotWordView = (HotWordView) findViewById(R.id.hot_word);
        }

        // The manager is one shared instance with a single listener field. Assigning this replaces
        // any earlier listener, so the most recently built container receives the callbacks.
        dataManager = TopSiteDataManager.getInstance();
        handler = new HomeHandler(this);

        // request the top site data for the current locale
        dataManager.listener = this;
        // loading is set before the request is queued, and the catch block resets it. While it is
        // true, tryShowPromo returns without any further check.
        dataManager.loading = true;
        String url = RemoteConfig.getString(StringDecoder.decode(""),
                StringDecoder.decode(""));
        HttpMediaType mediaType = HttpMediaType.parse(StringDecoder.decode(""));
        try {
            Locale locale;
            // LocaleList needs API 24; older versions read the default Locale instead. For
            // example, a device set to fr-CA sends country CA and language fr.
            if (Build.VERSION.SDK_INT >= 24) {
                locale = LocaleList.getDefault().get(0);
            } else {
                locale = Locale.getDefault();
            }
            String country = locale.getCountry();
            String language = locale.getLanguage();
            HttpRequestBody body = HttpRequestBody.create(mediaType,
                    TopSiteDataManager.buildRequestBody(country, language));
            HttpRequest request = new HttpRequest.Builder().url(url).post(body).build();
            HttpClient client = new HttpClient();
            // Both connect and read time out after 20 seconds. The call is enqueued
            // asynchronously, so the constructor returns before any data arrives. The response
            // goes to TopSiteDataManager$2 together with the language.
            client = client.newBuilder().connectTimeout(20L, TimeUnit.SECONDS).readTimeout(20L, TimeUnit.SECONDS).build();
            HttpCall.newCall(client, request, false).enqueue(new TopSiteDataManager$2(dataManager, language));
        } catch (Exception e) {
            dataManager.loading = false;
            if (dataManager.listener != null) {
                dataManager.listener.onDataError();
            }
        }
    }

    public void setHotSiteInitListener(HotSiteView.HotSiteInitListener listener) {
        if (hotSiteView != null) {
            hotSiteView.setHotSiteInitListener(listener);
        }
    }

    /**
     * The controller is stored for getMovieRankShowedHeight, which reads it without a null check,
     * so this must be called first.
     */
    public void setController(UiController controller) {
        this.controller = controller;
        if (hotSiteView != null) {
            hotSiteView.setController(controller);
        }
        if (movieRankView != null) {
            movieRankView.setController(controller);
        }
        bannerView.setController(controller);
        if (searchBar != null) {
            searchBar.setController(controller);
        }
    }

    public HotSiteView getHotSiteView() {
        return hotSiteView;
    }

    /**
     * Posts the hot site view's own runnable to run after 200 ms, and only when that view exists.
     */
    public final void postHotSiteDelayed() {
        if (hotSiteView != null) {
            hotSiteView.postDelayed(new HotSiteView$1(hotSiteView), 200);
        }
    }

    public int getSearchHotWorHeight() {
        return 0;
    }

    public final boolean isMovieRankShown() {
        return movieRankView.getVisibility() == VISIBLE;
    }

    /**
     * Example: with a home visible height of 1000, a rank view top of 600 and a marginPx of 12,
     * the result is 1000 - (600 - 12) = 412.
     */
    public int getMovieRankShowedHeight() {
        return controller.getHomeVisibleHeight() - (movieRankView.getTop() - marginPx);
    }

    /**
     * The checks run in order: the rank view must be hidden and loading clear, then the 2000 ms
     * throttle, then PromoBlocker, then PromoRules for slot 1. The timestamp is updated before the
     * blocker check, so a blocked call still starts a new 2000 ms window.
     */
    public final void tryShowPromo() {
        boolean disableManager = dataManager.loading;
        if (!isMovieRankShown() && !disableManager) {
            // Example: a call at 10,000 ms after a check at 9,000 ms returns here. A call at
            // 11,500 ms proceeds and stores 11,500.
            if (System.currentTimeMillis() - lastCheckTime < 2000) {
                return;
            }

            lastCheckTime = System.currentTimeMillis();

            boolean enabled = PromoBlocker.getInstance(context).isBlocked();
            if (enabled) {
                return;
            }
            boolean shouldShow = PromoRules.getInstance(context).shouldShow(1);
            if (shouldShow) {
                try {
                    PromoView.PromoListener listener = new PromoView.PromoListener() {
                        @Override
                        public final void onShow() {
                            if (promoView != null) {
                                promoView.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public final void onClose() {
                            // On close, a counter in preferences is incremented, the view is
                            // hidden and HomeEvent 7 is posted.
                            int showCount = PrefsUtils.getInt(AppGlobals.getContext(),
                                    StringDecoder.decode(""));
                            PrefsUtils.putInt(AppGlobals.getContext(),
                                    StringDecoder.decode(""), ++showCount);
                            promoView.setVisibility(View.GONE);
                            EventDispatcher.getInstance().post(new HomeEvent(7));
                        }
                    };
                    promoView.listener = listener;
                    PromoDataLoader.getInstance(AppGlobals.getContext());
                    // Cached JSON for slot 1 that passes PromoDataParser.isValid is bound and
                    // shown at once. Otherwise the view is marked loading, and PromoDataLoader
                    // fetches the data and hands it to PromoView$2 with the same listener.
                    String promoJson = PromoDataLoader.getCachedJson(1);
                    if (PromoDataParser.isValid(promoJson)) {
                        promoView.promoData = PromoDataParser.parse(promoJson);
                        promoView.bindData();
                        listener.onShow();
                        promoView.markShown();
                        return;
                    }
                    promoView.loading = true;
                    PromoDataLoader.getInstance(promoView.getContext())
                            .load(1, new PromoView$2(promoView, listener));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The remote flag overrides the requested visibility. When it reads 0, or is absent and falls
     * back to 0, the reminder is hidden whatever value was passed.
     */
    public void setIAPReminder(int visibilty) {
        boolean enable = RemoteConfig.getInt(
                StringDecoder.decode(""), 0) != 0;
        if (!enable) {
            iapReminderView.setVisibility(GONE);
            return;
        }
        iapReminderView.setVisibility(visibilty);
    }

    public void setWatchReminder(int visibility) {
        watchReminderView.setVisibility(visibility);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing the listener stops the shared manager from calling back into this detached
        // view.
        dataManager.listener = null;
        HomeCallbackRegistry.getInstance().callback = null;
    }


    /**
     * The three listener callbacks only post messages, so they may arrive on any thread, while the
     * views are touched only on the handler's looper.
     */
    @Override
    public final void onTopSitesLoaded(List<MovieItem> list) {
        handler.sendMessage(handler.obtainMessage(1000, list));
    }

    @Override
    public final void onDataSetChanged() {
        handler.sendEmptyMessage(999);
    }

    @Override
    public final void onDataError() {
        handler.sendEmptyMessage(998);
    }

    /**
     * The banner is shown only when the remote value is exactly 1; with the default of 0, it is
     * left as it is.
     */
    public final void showBannerIfEnabled() {
        if (RemoteConfig.getInt(StringDecoder.decode(""), 0) == 1) {
            bannerView.show();
        }
    }
}

/*
 * Keeps one shared parser, reached through Companion.getInstance, that recognises play page urls
 * for three sites. For each episode it fetches a video url and stores it as a VideoInfo keyed by
 * play url. parseVideoUrl resets state, records the batch's play urls in mCurrentWorkingUrls and
 * launches ParseUrlsSuspendLambda. That job runs a per-site parse method for each entry, then sets
 * isParseFinished and calls the listeners. getVideoList reads the stored records in batch order.
 * The isParseThisUrl, isTargetUrl and isRenrenTargetUrl methods only inspect the url text.
 */
package com.selvivo.browser.batch_download;

import android.os.Looper;
import android.text.TextUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.StringDecoder;
import unnamed.UrlUtils;
import unnamed.VideoInfo;
import unnamed.exl;
import unnamed.exm;
import unnamed.exq;
import unnamed.exu;
import unnamed.eyb;
import unnamed.ezq;
import unnamed.ezt;
import unnamed.ezw;
import unnamed.fac;
import unnamed.fae;
import unnamed.faj;
import unnamed.fap;
import unnamed.fbb;
import unnamed.fbp;
import unnamed.fbr;
import unnamed.fbt;
import unnamed.fdb;
import unnamed.fds;
import unnamed.fes;
import unnamed.ffc;
import unnamed.ffo;
import unnamed.fmk;
import unnamed.fmm;
import unnamed.fmp;
import unnamed.fmq;
import unnamed.fmr;
import unnamed.fms;
import unnamed.gak;
import unnamed.gba;
import unnamed.gbc;
import unnamed.gcc;

public final class VideoUrlParser {
    public static final Companion Companion = new Companion(null);
    /**
     * Holds the object Companion.getInstance returns; InstanceFactory supplies the constructor
     * call.
     */
    private static final exl instanceLazy = exm.a(exq.a, (fap) InstanceFactory.INSTANCE);

    private final String TAG = StringDecoder.decode("");
    /**
     * Host and path strings that the url checks test against; ParseEntrySuspendLambda also uses
     * the hosts to pick a parse method.
     */
    private final String diliHost = StringDecoder.decode("");
    private final String diliPath = StringDecoder.decode("");
    private final String kykHost = StringDecoder.decode("");
    private final String renrenHost = StringDecoder.decode("");
    private final String renrenPath = StringDecoder.decode("");

    /**
     * Set false when a new batch starts and true only by ParseFinishSuspendLambda; together with
     * videos it decides whether parseVideoUrl can reuse earlier results.
     */
    boolean isParseFinished;

    private fmm okHttpClient;
    /**
     * Play urls of the current batch in input order; getVideoList returns records in this order,
     * and the parse methods store a record only for a play url found here.
     */
    private ArrayList<String> mCurrentWorkingUrls;
    /**
     * Keyed by play url and cleared each time a new batch starts.
     */
    private final HashMap<String, VideoInfo> videos;

    final ArrayList<OnVideoUrlParsedListener> parsedListeners;

    public interface OnVideoUrlParsedListener {
        void onVideoUrlParsedFinish(String url, boolean success);
    }

    /**
     * The client used by getDataAndParseRenren is configured with one 15-second and two 10-second
     * time limits.
     */
    public VideoUrlParser() {
        fmm client =
                new fmm.a()
                        .a(15L, TimeUnit.SECONDS)
                        .c(10L, TimeUnit.SECONDS)
                        .b(10L, TimeUnit.SECONDS)
                        .b();
        fbr.a(client, StringDecoder.decode(""));
        this.okHttpClient = client;
        this.mCurrentWorkingUrls = new ArrayList<>();
        this.videos = new HashMap<>();
        this.parsedListeners = new ArrayList<>();
    }

    public static final boolean access$isParseFinished$p(VideoUrlParser parser) {
        return parser.isParseFinished;
    }

    public final String getTAG() {
        return this.TAG;
    }

    public final String getDiliHost() {
        return this.diliHost;
    }

    public final String getDiliPath() {
        return this.diliPath;
    }

    public final String getKykHost() {
        return this.kykHost;
    }

    public final String getRenrenHost() {
        return this.renrenHost;
    }

    public final String getRenrenPath() {
        return this.renrenPath;
    }

    public final HashMap<String, VideoInfo> getVideos() {
        return this.videos;
    }

    public final void parseVideoUrl(String url, List<ParsingInfo> videosUrl) {
        fbr.c(url, StringDecoder.decode(""));
        fbr.c(videosUrl, StringDecoder.decode(""));
        // videos is keyed by play urls, so a batch is reused only when the page url itself was one
        // of the last batch's play urls and that batch has finished.
        if (videos.containsKey(url) && isParseFinished) {
            // Already parsed: report the cached result right away
            for (OnVideoUrlParsedListener listener : parsedListeners) {
                listener.onVideoUrlParsedFinish(url, true);
            }
        } else {
            // Reset before the clears so isPlayUrlParsedFinished answers false for every url until
            // the new batch's finish block runs.
            isParseFinished = false;
            videos.clear();
            mCurrentWorkingUrls.clear();
            for (ParsingInfo info : videosUrl) {
                mCurrentWorkingUrls.add(info.getPlayUrl());
            }
            // The outcome reaches callers only through parsedListeners, which
            // ParseFinishSuspendLambda calls once every entry job has been awaited.
            fds.a((fes) ffo.a, null, null, (fbb) new ParseUrlsSuspendLambda(this, url, videosUrl, null), 3, null);
        }
    }

    public final boolean isPlayUrlParsedFinished(String url) {
        fbr.c(url, StringDecoder.decode(""));
        // True for any play url of the current batch once the batch has finished, even when that
        // url produced no stored record.
        return this.mCurrentWorkingUrls.contains(url) && this.isParseFinished;
    }

    /**
     * Loads the entry's play page, takes the first matching title text, and scans the script's
     * textArray for the first piece passing the marker test. Its last part becomes the video url
     * through fdb helpers and URLDecoder.decode, and isValidUrl checks it. A DililiSuspendLambda
     * run in the ffc.b() context stores the record.
     */
    final Object getDataAndParseDilili(ParsingInfo info, ezq<? super eyb> continuation) {
        // Holds the state of this suspend function between resumptions
        @fae(b = "VideoUrlParser.kt", c = 165, d = "getDataAndParseDilili", e = "com.selvivo.browser.batch_download.VideoUrlParser")
        final class DililiContinuation extends fac {
            int I$0;
            Object L$0;
            Object L$1;
            Object L$10;
            Object L$11;
            Object L$12;
            Object L$13;
            Object L$14;
            Object L$15;
            Object L$16;
            Object L$2;
            Object L$3;
            Object L$4;
            Object L$5;
            Object L$6;
            Object L$7;
            Object L$8;
            Object L$9;
            int label;
            Object result;

            DililiContinuation(ezq completion) {
                super(completion);
            }

            @Override
            public final Object invokeSuspend(Object result) {
                this.result = result;
                // The high bit of label marks a resumption: invokeSuspend sets it and calls this
                // method again with a null info, which state 1 never reads.
                label |= Integer.MIN_VALUE;
                return VideoUrlParser.this.getDataAndParseDilili(null, this);
            }
        }
        DililiContinuation state;
        // Example: a saved label 1 arrives as 0x80000001 and is restored to 1 by subtracting
        // Integer.MIN_VALUE. Without the high bit a new state object wraps the caller's
        // continuation.
        if ((Object) continuation instanceof DililiContinuation
                && (((DililiContinuation) (Object) continuation).label & Integer.MIN_VALUE) != 0) {
            state = (DililiContinuation) (Object) continuation;
            state.label -= Integer.MIN_VALUE;
        } else {
            state = new DililiContinuation(continuation);
        }
        Object result = state.result;
        Object suspended = ezw.a();
        switch (state.label) {
            case 0:
                break;
            case 1:
                // Reached only after the storing block suspended; the method finishes without
                // scanning the page again, and an exception from the result check is dropped.
                try {
                    exu.a(result);
                } catch (Exception e) {
                }
                return eyb.a;
            default:
                throw new IllegalStateException(StringDecoder.decode(""));
        }
        exu.a(result);
        try {
            // Any exception from loading or scanning falls into the empty catch at the end, so a
            // bad page just leaves no record.
            gba document = gak.a(info.getPlayUrl()).a(15000).a();
            fbr.a(document, StringDecoder.decode(""));
            fbt.d videoName = new fbt.d<>();
            // The title stays empty when the page has no usable title element.
            videoName.a = "";
            gcc titleElements = document.j(StringDecoder.decode(""));
            if (titleElements != null && titleElements.size() >= 1) {
                gbc titleElement = titleElements.get(0).a(0);
                if (titleElement != null) {
                    String title = titleElement.E();
                    fbr.a(title, StringDecoder.decode(""));
                    videoName.a = title;
                }
            }
            gcc scriptElements = document.j(StringDecoder.decode(""));
            if (scriptElements != null && scriptElements.size() >= 1) {
                gbc script = scriptElements.get(0).f(StringDecoder.decode(""));
                if (script != null) {
                    String data = script.G();
                    String oneLine;
                    List textArray;
                    if (data != null && (oneLine = fdb.a(data, "\n", "", false, 4, null)) != null) {
                        textArray = fdb.b((CharSequence) oneLine, new String[]{StringDecoder.decode("")}, false, 0, 6, null);
                    } else {
                        textArray = null;
                    }
                    if (textArray != null) {
                        int size = textArray.size();
                        // Although i is saved into I$0, the break below stops the loop at the
                        // first piece that passes the marker test, so at most one storing block
                        // runs per page.
                        for (int i = 0; i < size; i++) {
                            String text = (String) textArray.get(i);
                            if (fdb.a((CharSequence) text, (CharSequence) StringDecoder.decode(""), false, 2, null)) {
                                List parts = fdb.b((CharSequence) text, new String[]{StringDecoder.decode("")}, false, 0, 6,
                                        null);
                                // A passing piece with only one part is skipped without storing,
                                // and the loop still stops after it.
                                if (parts.size() > 1) {
                                    String encodedUrl = fdb.a((String) parts.get(parts.size() - 1), StringDecoder.decode(""), "",
                                            false, 4, null);
                                    String trimmedUrl = fdb.a((CharSequence) encodedUrl).toString();
                                    fbt.d url = new fbt.d<>();
                                    String decodedUrl = URLDecoder.decode(trimmedUrl, StringDecoder.decode(""));
                                    url.a = fdb.a((CharSequence) decodedUrl).toString();
                                    fbt.a isValid = new fbt.a();
                                    isValid.a = isValidUrl((String) url.a);
                                    fbt.a isContained = new fbt.a();
                                    // isContained is sampled here at parse time; the storing block
                                    // checks this saved value and not the live list.
                                    isContained.a = mCurrentWorkingUrls.contains(info.getPlayUrl());
                                    ezt mainContext = (ezt) ffc.b();
                                    fbb block = (fbb) new DililiSuspendLambda(isContained, url, isValid, null, textArray,
                                            this, info, state, videoName);
                                    // Every local is copied into state before the call because a
                                    // resumption re-enters this method from the top and only state
                                    // survives; case 1 reads none of them back.
                                    state.L$0 = this;
                                    state.L$1 = info;
                                    state.L$2 = document;
                                    state.L$3 = videoName;
                                    state.L$4 = titleElements;
                                    state.L$5 = scriptElements;
                                    state.L$6 = script;
                                    state.L$7 = script;
                                    state.L$8 = script;
                                    state.L$10 = state.L$9 = textArray;
                                    state.I$0 = i;
                                    state.L$11 = text;
                                    state.L$12 = parts;
                                    state.L$13 = url;
                                    state.L$14 = isValid;
                                    state.L$15 = trimmedUrl;
                                    state.L$16 = isContained;
                                    // Label 1 is set before the call so that a resumption goes
                                    // straight to case 1 and skips the page fetch.
                                    state.label = 1;
                                    if (fds.a(mainContext, block, state) == suspended) {
                                        return suspended;
                                    }
                                }
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return eyb.a;
    }

    /**
     * Loads the play page like getDataAndParseDilili, but takes the title from a grandchild of the
     * first title match. It reads an attribute of the first link inside the first player match.
     * When that link passes the marker test, the url is the first part of its second piece;
     * otherwise it is the second part of the link itself. When neither shape fits, encodedUrl
     * stays empty and the empty value is still decoded, checked and stored.
     */
    final Object getDataAndParseKYK(ParsingInfo info, ezq<? super eyb> continuation) {
        String encodedUrl = "";
        // Holds the state of this suspend function between resumptions
        @fae(b = "VideoUrlParser.kt", c = 240, d = "getDataAndParseKYK", e = "com.selvivo.browser.batch_download.VideoUrlParser")
        final class KykContinuation extends fac {
            Object L$0;
            Object L$1;
            Object L$10;
            Object L$11;
            Object L$2;
            Object L$3;
            Object L$4;
            Object L$5;
            Object L$6;
            Object L$7;
            Object L$8;
            Object L$9;
            int label;
            Object result;

            KykContinuation(ezq completion) {
                super(completion);
            }

            @Override
            public final Object invokeSuspend(Object result) {
                this.result = result;
                label |= Integer.MIN_VALUE;
                return VideoUrlParser.this.getDataAndParseKYK(null, this);
            }
        }
        KykContinuation state;
        if ((Object) continuation instanceof KykContinuation
                && (((KykContinuation) (Object) continuation).label & Integer.MIN_VALUE) != 0) {
            state = (KykContinuation) (Object) continuation;
            state.label -= Integer.MIN_VALUE;
        } else {
            state = new KykContinuation(continuation);
        }
        Object result = state.result;
        Object suspended = ezw.a();
        switch (state.label) {
            case 0:
                break;
            case 1:
                try {
                    exu.a(result);
                } catch (Exception e) {
                }
                return eyb.a;
            default:
                throw new IllegalStateException(StringDecoder.decode(""));
        }
        exu.a(result);
        try {
            gba document = gak.a(info.getPlayUrl()).a(15000).a();
            fbr.a(document, StringDecoder.decode(""));
            fbt.d videoName = new fbt.d<>();
            videoName.a = "";
            gcc titleElements = document.j(StringDecoder.decode(""));
            List parts = null;
            if (titleElements != null && titleElements.size() >= 1) {
                gbc firstTitle = titleElements.get(0);
                gbc child;
                gbc titleElement;
                if (firstTitle != null && (child = firstTitle.a(0)) != null) {
                    titleElement = child.a(0);
                } else {
                    titleElement = null;
                }
                if (titleElement != null) {
                    String title = titleElement.E();
                    fbr.a(title, StringDecoder.decode(""));
                    videoName.a = fdb.a(title, StringDecoder.decode(""), "", false, 4, null);
                }
            }
            gcc playerElements = document.j(StringDecoder.decode(""));
            if (playerElements != null && playerElements.size() >= 1) {
                gcc links = playerElements.get(0).h(StringDecoder.decode(""));
                String link = links.get(0).c(StringDecoder.decode(""));
                // The two branches read different positions: parts.get(0) of the second piece
                // here, parts.get(1) of the whole link in the other branch.
                if (link != null && fdb.a((CharSequence) link, (CharSequence) StringDecoder.decode(""), false, 2, null)) {
                    List pieces = fdb.b((CharSequence) link, new String[]{StringDecoder.decode("")}, false, 0, 6, null);
                    if (pieces != null && pieces.size() > 1) {
                        String tail = (String) pieces.get(1);
                        if (tail != null) {
                            parts = fdb.b((CharSequence) tail, new String[]{StringDecoder.decode("")}, false, 0, 6, null);
                        }
                        if (parts != null && parts.size() > 1) {
                            encodedUrl = (String) parts.get(0);
                        }
                    }
                } else {
                    if (link != null) {
                        parts = fdb.b((CharSequence) link, new String[]{StringDecoder.decode("")}, false, 0, 6, null);
                    }
                    if (parts != null && parts.size() > 1) {
                        encodedUrl = (String) parts.get(1);
                    }
                }
                // Runs whenever a player element exists, whether or not a url was found, so a
                // record with an empty url can be stored.
                fbt.d url = new fbt.d<>();
                String decodedUrl = URLDecoder.decode(encodedUrl, StringDecoder.decode(""));
                url.a = fdb.a((CharSequence) decodedUrl).toString();
                fbt.a isValid = new fbt.a();
                isValid.a = isValidUrl((String) url.a);
                fbt.a isContained = new fbt.a();
                isContained.a = mCurrentWorkingUrls.contains(info.getPlayUrl());
                ezt mainContext = (ezt) ffc.b();
                // Stores the parsed video on the main thread
                @fae(b = "VideoUrlParser.kt", c = {}, d = "invokeSuspend", e = "com.selvivo.browser.batch_download.VideoUrlParser$getDataAndParseKYK$3")
                final class KykSuspendLambda extends faj implements fbb {
                    int label;
                    private fes p$;
                    final fbt.a isContained;
                    final fbt.d url;
                    final ParsingInfo parsingInfo;
                    final fbt.d videoName;
                    final fbt.a isValidUrl;

                    @Override
                    public final Object invokeSuspend(Object result) {
                        ezw.a();
                        // The block never suspends, so it has no resume state and any label but 0
                        // throws.
                        if (label != 0) {
                            throw new IllegalStateException(StringDecoder.decode(""));
                        }
                        exu.a(result);
                        fes $this$withContext = p$;
                        if (isContained.a) {
                            VideoInfo videoInfo = new VideoInfo();
                            videoInfo.url = (String) url.a;
                            videoInfo.playUrl = parsingInfo.getPlayUrl();
                            videoInfo.title = (String) videoName.a;
                            videoInfo.episodeText = parsingInfo.getEpisodeText();
                            videoInfo.checked = false;
                            videoInfo.urlType = UrlUtils.getUrlType((String) url.a);
                            videoInfo.isValid = isValidUrl.a;
                            // VideoUrlParser.this means the record goes into the map of the parser
                            // that ran the parse, keyed by play url.
                            VideoUrlParser.this.getVideos().put(parsingInfo.getPlayUrl(), videoInfo);
                        }
                        return eyb.a;
                    }

                    KykSuspendLambda(fbt.a isContained, fbt.d url, ParsingInfo parsingInfo, fbt.d videoName,
                            fbt.a isValidUrl, ezq completion) {
                        super(2, completion);
                        this.isContained = isContained;
                        this.url = url;
                        this.parsingInfo = parsingInfo;
                        this.videoName = videoName;
                        this.isValidUrl = isValidUrl;
                    }

                    @Override
                    public final ezq<eyb> create(Object value, ezq<?> completion) {
                        fbr.c(completion, StringDecoder.decode(""));
                        KykSuspendLambda copy = new KykSuspendLambda(isContained, url, parsingInfo,
                                videoName, isValidUrl, completion);
                        copy.p$ = (fes) value;
                        return (ezq<eyb>) (ezq) copy;
                    }

                    @Override
                    public final Object invoke(Object value, Object completion) {
                        return ((KykSuspendLambda) (Object) create(value, (ezq) completion)).invokeSuspend(eyb.a);
                    }
                }
                fbb block = (fbb) new KykSuspendLambda(isContained, url, info, videoName, isValid, null);
                state.L$0 = this;
                state.L$1 = info;
                state.L$2 = document;
                state.L$3 = videoName;
                state.L$4 = titleElements;
                state.L$5 = playerElements;
                state.L$6 = encodedUrl;
                state.L$7 = links;
                state.L$8 = link;
                state.L$9 = url;
                state.L$10 = isValid;
                state.L$11 = isContained;
                state.label = 1;
                if (fds.a(mainContext, block, state) == suspended) {
                    return suspended;
                }
            }
        } catch (Exception e) {
        }
        return eyb.a;
    }

    /**
     * Does not load the page: it sends a request through okHttpClient whose body is
     * getRRPostJson(info.getSepcialUrl()). It then reads the first element of an array nested in
     * the reply's JSON. The stored title is info.getTitle(), since no page title is parsed.
     * Storing, labels and resumption follow the same pattern as the other two parse methods.
     */
    final Object getDataAndParseRenren(ParsingInfo info, ezq<? super eyb> continuation) {
        // Holds the state of this suspend function between resumptions
        @fae(b = "VideoUrlParser.kt", c = 292, d = "getDataAndParseRenren", e = "com.selvivo.browser.batch_download.VideoUrlParser")
        final class RenrenContinuation extends fac {
            Object L$0;
            Object L$1;
            Object L$10;
            Object L$11;
            Object L$12;
            Object L$13;
            Object L$2;
            Object L$3;
            Object L$4;
            Object L$5;
            Object L$6;
            Object L$7;
            Object L$8;
            Object L$9;
            int label;
            Object result;

            RenrenContinuation(ezq completion) {
                super(completion);
            }

            @Override
            public final Object invokeSuspend(Object result) {
                this.result = result;
                label |= Integer.MIN_VALUE;
                return VideoUrlParser.this.getDataAndParseRenren(null, this);
            }
        }
        RenrenContinuation state;
        if ((Object) continuation instanceof RenrenContinuation
                && (((RenrenContinuation) (Object) continuation).label & Integer.MIN_VALUE) != 0) {
            state = (RenrenContinuation) (Object) continuation;
            state.label -= Integer.MIN_VALUE;
        } else {
            state = new RenrenContinuation(continuation);
        }
        Object result = state.result;
        Object suspended = ezw.a();
        switch (state.label) {
            case 0:
                break;
            case 1:
                try {
                    exu.a(result);
                } catch (Exception e) {
                }
                return eyb.a;
            default:
                throw new IllegalStateException(StringDecoder.decode(""));
        }
        exu.a(result);
        try {
            fmk mediaType = fmk.a(StringDecoder.decode(""));
            fmq requestBody = fmq.a(mediaType, getRRPostJson(info.getSepcialUrl()));
            fmp request = new fmp.a()
                    .a(StringDecoder.decode(""))
                    .a(requestBody).b();
            fmr response = okHttpClient.a(request).b();
            fms responseBody = response.h();
            String jsonInfoText = responseBody != null ? responseBody.f() : null;
            // A failure in the request or the JSON handling, including a missing data object that
            // leaves dataObj null, ends in the empty catch with nothing stored.
            JSONObject theData = new JSONObject(jsonInfoText);
            JSONObject dataObj = theData.optJSONObject(StringDecoder.decode(""));
            JSONArray urlArray = dataObj.optJSONArray(StringDecoder.decode(""));
            // Only the first array element is used; an empty or missing array stores nothing.
            if (urlArray != null && urlArray.length() > 0) {
                String firstUrl = urlArray.get(0).toString();
                fbt.d url = new fbt.d<>();
                String decodedUrl = URLDecoder.decode(firstUrl, StringDecoder.decode(""));
                url.a = fdb.a((CharSequence) decodedUrl).toString();
                fbt.a isValid = new fbt.a();
                isValid.a = isValidUrl((String) url.a);
                fbt.a isContained = new fbt.a();
                isContained.a = mCurrentWorkingUrls.contains(info.getPlayUrl());
                ezt mainContext = (ezt) ffc.b();
                // Stores the parsed video on the main thread
                @fae(b = "VideoUrlParser.kt", c = {}, d = "invokeSuspend", e = "com.selvivo.browser.batch_download.VideoUrlParser$getDataAndParseRenren$2")
                final class RenrenSuspendLambda extends faj implements fbb {
                    int label;
                    private fes p$;
                    final ParsingInfo parsingInfo;
                    final fbt.d url;
                    final fbt.a isContained;
                    final fbt.a isValidUrl;

                    @Override
                    public final Object invokeSuspend(Object result) {
                        ezw.a();
                        if (label != 0) {
                            throw new IllegalStateException(StringDecoder.decode(""));
                        }
                        exu.a(result);
                        fes $this$withContext = p$;
                        if (isContained.a) {
                            VideoInfo videoInfo = new VideoInfo();
                            videoInfo.url = (String) url.a;
                            videoInfo.playUrl = parsingInfo.getPlayUrl();
                            // The title comes from the ParsingInfo, because this path never reads
                            // a page.
                            videoInfo.title = parsingInfo.getTitle();
                            videoInfo.episodeText = parsingInfo.getEpisodeText();
                            videoInfo.checked = false;
                            videoInfo.urlType = UrlUtils.getUrlType((String) url.a);
                            videoInfo.isValid = isValidUrl.a;
                            VideoUrlParser.this.getVideos().put(parsingInfo.getPlayUrl(), videoInfo);
                        }
                        return eyb.a;
                    }

                    RenrenSuspendLambda(ParsingInfo parsingInfo, fbt.d url, fbt.a isContained, fbt.a isValidUrl,
                            ezq completion) {
                        super(2, completion);
                        this.parsingInfo = parsingInfo;
                        this.url = url;
                        this.isContained = isContained;
                        this.isValidUrl = isValidUrl;
                    }

                    @Override
                    public final ezq<eyb> create(Object value, ezq<?> completion) {
                        fbr.c(completion, StringDecoder.decode(""));
                        RenrenSuspendLambda copy = new RenrenSuspendLambda(parsingInfo, url, isContained,
                                isValidUrl, completion);
                        copy.p$ = (fes) value;
                        return (ezq<eyb>) (ezq) copy;
                    }

                    @Override
                    public final Object invoke(Object value, Object completion) {
                        return ((RenrenSuspendLambda) (Object) create(value, (ezq) completion)).invokeSuspend(eyb.a);
                    }
                }
                fbb block = (fbb) new RenrenSuspendLambda(info, url, isContained, isValid, null);
                state.L$0 = this;
                state.L$1 = info;
                state.L$2 = mediaType;
                state.L$3 = requestBody;
                state.L$4 = request;
                state.L$5 = response;
                state.L$6 = jsonInfoText;
                state.L$7 = theData;
                state.L$8 = dataObj;
                state.L$9 = urlArray;
                state.L$10 = firstUrl;
                state.L$11 = url;
                state.L$12 = isValid;
                state.L$13 = isContained;
                state.label = 1;
                if (fds.a(mainContext, block, state) == suspended) {
                    return suspended;
                }
            }
        } catch (Exception e) {
        }
        return eyb.a;
    }

    /**
     * Puts the single url into a one-element JSONArray under one key, so the body always carries
     * exactly one url.
     */
    private final String getRRPostJson(String url) throws JSONException {
        JSONObject wholeJson = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(url);
        wholeJson.put(StringDecoder.decode(""), jsonArray);
        String json = wholeJson.toString();
        fbr.a(json, StringDecoder.decode(""));
        return json;
    }

    /**
     * Returns whether the url is a supported play page, together with a message set only when the
     * url is not yet a key in videos. The three site checks run in turn without returning. A later
     * matching check overwrites an earlier message, and result stays true once set. A malformed
     * url yields false with an empty message.
     */
    public final AdvancedInfo isParseThisUrl(String url) {
        fbr.c(url, StringDecoder.decode(""));
        String message = "";
        boolean result;
        try {
            URL requestUrl = new URL(url);
            String host = requestUrl.getHost();
            String path = requestUrl.getPath();
            fbr.a(host, StringDecoder.decode(""));
            result = false;
            if (fdb.a((CharSequence) host, (CharSequence) this.diliHost, false, 2, null)) {
                fbr.a(path, StringDecoder.decode(""));
                if (fdb.a((CharSequence) path, (CharSequence) this.diliPath, false, 2, null)) {
                    if (!this.videos.containsKey(url)) {
                        String highlight = StringDecoder.decode("");
                        message = StringDecoder.decode("") + highlight + StringDecoder.decode("");
                    }
                    result = true;
                }
            }

            List segments;
            if (path != null) {
                segments = fdb.b((CharSequence) path, new String[]{StringDecoder.decode("")}, false, 0, 6, null);
            } else {
                segments = null;
            }
            // The kyk play-page rule passes with more than three path segments and a non-empty
            // fourth, or with more than one segment and a marker in the full url. Example: four
            // segments with an empty fourth fail the first test but still pass when the url holds
            // the marker.
            boolean isPlayPage = segments != null && (segments.size() > 3
                    && !TextUtils.isEmpty((CharSequence) segments.get(3)) || segments.size() > 1
                    && fdb.a((CharSequence) url, (CharSequence) StringDecoder.decode(""), false, 2, null));
            if (fdb.a((CharSequence) host, (CharSequence) this.kykHost, false, 2, null) && isPlayPage) {
                if (!this.videos.containsKey(url)) {
                    String highlight = StringDecoder.decode("");
                    message = StringDecoder.decode("") + highlight + StringDecoder.decode("");
                }
                result = true;
            }

            if (fdb.a((CharSequence) host, (CharSequence) this.renrenHost, false, 2, null)) {
                fbr.a(path, StringDecoder.decode(""));
                if (fdb.a((CharSequence) path, (CharSequence) this.renrenPath, false, 2, null)) {
                    if (!this.videos.containsKey(url)) {
                        String highlight = StringDecoder.decode("");
                        message = StringDecoder.decode("") + highlight + StringDecoder.decode("");
                    }
                    result = true;
                }
            }
        } catch (MalformedURLException e) {
            result = false;
        }

        return new AdvancedInfo(result, message);
    }

    /**
     * True only when the host passes the renrenHost test and the path passes the renrenPath test;
     * any exception, including a malformed url, leaves result false.
     */
    public final boolean isRenrenTargetUrl(String url) {
        fbr.c(url, StringDecoder.decode(""));
        boolean result = false;
        try {
            label40:
            {
                URL requestUrl = new URL(url);
                String host = requestUrl.getHost();
                String path = requestUrl.getPath();
                fbr.a(host, StringDecoder.decode(""));
                if (fdb.a((CharSequence) host, (CharSequence) this.renrenHost, false, 2, null)) {
                    fbr.a(path, StringDecoder.decode(""));
                    if (fdb.a((CharSequence) path, (CharSequence) this.renrenPath, false, 2, null)) {
                        result = true;
                        // Leaving the labelled block skips the reset to false below.
                        break label40;
                    }
                }

                result = false;
            }
        } catch (Exception e) {
        }

        return result;
    }

    /**
     * Applies the same site rules as isParseThisUrl in the order dili, kyk, renren, but returns at
     * the first match and builds no message; a malformed url gives false.
     */
    public final boolean isTargetUrl(String url) {
        fbr.c(url, StringDecoder.decode(""));
        try {
            URL requestUrl = new URL(url);
            String host = requestUrl.getHost();
            String path = requestUrl.getPath();
            fbr.a(host, StringDecoder.decode(""));
            if (fdb.a((CharSequence) host, (CharSequence) this.diliHost, false, 2, null)) {
                fbr.a(path, StringDecoder.decode(""));
                if (fdb.a((CharSequence) path, (CharSequence) this.diliPath, false, 2, null)) {
                    return true;
                }
            }

            boolean isPlayUrl = false;
            List segments;
            if (path != null) {
                segments = fdb.b((CharSequence) path, new String[]{StringDecoder.decode("")}, false, 0, 6, null);
            } else {
                segments = null;
            }

            if (fdb.a((CharSequence) host, (CharSequence) this.kykHost, false, 2, null)) {
                if (segments != null) {
                    // Same rule as isParseThisUrl: more than three segments with a non-empty
                    // fourth, or more than one segment with the marker in the url.
                    if (segments.size() > 3 && !TextUtils.isEmpty((CharSequence) segments.get(3)) || segments.size() > 1 && fdb.a((CharSequence) url, (CharSequence) StringDecoder.decode(""), false, 2, null)) {
                        isPlayUrl = true;
                    }

                    if (isPlayUrl) {
                        return true;
                    }
                }
            }

            if (fdb.a((CharSequence) host, (CharSequence) this.renrenHost, false, 2, null)) {
                fbr.a(path, StringDecoder.decode(""));
                if (fdb.a((CharSequence) path, (CharSequence) this.renrenPath, false, 2, null)) {
                    return true;
                }
            }
        } catch (MalformedURLException e) {
            return false;
        }

        return false;
    }

    /**
     * Returns stored records in mCurrentWorkingUrls order in three cases: the url is a key in
     * videos, or its text holds kykHost and the marker with more than one record stored, or its
     * text holds renrenHost with more than one record stored. Otherwise the list is empty. Play
     * urls without a record are skipped.
     */
    public final List<VideoInfo> getVideoList(String url) {
        fbr.c(url, StringDecoder.decode(""));
        List videoInfoList = (List) (new ArrayList());
        label69:
        {
            if (!this.videos.containsKey(url)) {
                CharSequence sequence = (CharSequence) url;
                if (!fdb.a(sequence, (CharSequence) this.kykHost, false, 2, null) || (!fdb.a(sequence, (CharSequence) StringDecoder.decode(""), false, 2, null) || this.videos.size() <= 1)) {
                    if (!fdb.a(sequence, (CharSequence) this.renrenHost, false, 2, null) || this.videos.size() <= 1) {
                        break label69;
                    }
                }
            }

            Iterator iterator = this.mCurrentWorkingUrls.iterator();

            while (iterator.hasNext()) {
                String it = (String) iterator.next();
                VideoInfo info = this.videos.get(it);
                if (info != null) {
                    fbr.a(info.url, StringDecoder.decode(""));
                    // checked is recomputed on each call directly on the records in videos: it is
                    // true only for the record whose playUrl equals url and whose url passes
                    // isValidUrl.
                    info.checked = isValidUrl(info.url) && fbr.a((Object) url, (Object) info.playUrl);
                    videoInfoList.add(info);
                }
            }
        }

        return (List) videoInfoList;
    }

    public final boolean isMainThread() {
        Looper mainLooper = Looper.getMainLooper();
        fbr.a(mainLooper, StringDecoder.decode(""));
        // True when the caller runs on the thread that owns the main looper.
        return mainLooper.getThread() == Thread.currentThread();
    }

    public final void addParseFinishListener(OnVideoUrlParsedListener listener) {
        fbr.c(listener, StringDecoder.decode(""));
        // Duplicates are ignored, so a listener is called once per notification however often it
        // is added.
        if (!this.parsedListeners.contains(listener)) {
            this.parsedListeners.add(listener);
        }

    }

    public final void removeParseFinishListener(OnVideoUrlParsedListener listener) {
        fbr.c(listener, StringDecoder.decode(""));
        if (this.parsedListeners.contains(listener)) {
            this.parsedListeners.remove(listener);
        }

    }

    private boolean isValidUrl(String url) {
        // A url counts as valid when either of two tests against decoded strings passes; an empty
        // url goes through the same two tests.
        return fdb.b(url, StringDecoder.decode(""), false, 2, null) || fdb.b(url, StringDecoder.decode(""), false, 2, null);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(fbp marker) {
            this();
        }

        /**
         * Returns the parser held by instanceLazy, which InstanceFactory constructs.
         */
        public final VideoUrlParser getInstance() {
            exl lazy = VideoUrlParser.instanceLazy;
            Companion companion = VideoUrlParser.Companion;
            return (VideoUrlParser) lazy.a();
        }
    }

}

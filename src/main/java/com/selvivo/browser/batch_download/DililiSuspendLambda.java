/*
 * Builds one VideoInfo record from values captured by getDataAndParseDilili and puts it into the
 * parser's videos map under the entry's play url. getDataAndParseDilili creates the first instance
 * with a null completion. create copies every captured field into a new instance bound to the
 * given scope value, and invoke runs that copy's invokeSuspend once. The record is written only
 * when the isContained holder was set, which the parse method reads from mCurrentWorkingUrls at
 * parse time. A play url outside the working list at that moment adds nothing.
 */
package com.selvivo.browser.batch_download;

import java.util.List;

import unnamed.StringDecoder;
import unnamed.UrlUtils;
import unnamed.VideoInfo;
import unnamed.exu;
import unnamed.eyb;
import unnamed.ezq;
import unnamed.ezw;
import unnamed.faj;
import unnamed.fbb;
import unnamed.fbr;
import unnamed.fbt;
import unnamed.fes;

final class DililiSuspendLambda extends faj implements fbb {
    /**
     * Only state 0 exists, because this block never suspends; any other value reaches the default
     * branch and throws.
     */
    int label;
    private fes p$;
    final fbt.a isContained;

    final fbt.d url;

    final fbt.a isValidUrl;

    final List textArray;

    final VideoUrlParser videoUrlParser;

    final ParsingInfo parsingInfo;

    final ezq continuation;

    final fbt.d videoName;

    @Override
    public final Object invokeSuspend(Object result) {
        ezw.a();
        switch (this.label) {
            case 0:
                exu.a(result);
                fes $this$launch = this.p$;
                // Every value is read from the holders' a fields when the block runs, so it
                // reflects whatever the parse method stored in them before handing the block over.
                if (this.isContained.a) {
                    VideoInfo info = new VideoInfo();
                    info.url = (String) this.url.a;
                    info.playUrl = this.parsingInfo.getPlayUrl();
                    info.title = (String) this.videoName.a;
                    info.episodeText = this.parsingInfo.getEpisodeText();
                    info.checked = false;
                    info.urlType = UrlUtils.getUrlType((String) this.url.a);
                    info.isValid = this.isValidUrl.a;
                    // The key is the entry's play url, so a later result for the same play url
                    // replaces the earlier record.
                    this.videoUrlParser.getVideos().put(this.parsingInfo.getPlayUrl(), info);
                }

                return eyb.a;
            default:
                throw new IllegalStateException(StringDecoder.decode(""));
        }
    }

    @Override
    public final ezq<eyb> create(Object value, ezq<?> completion) {
        fbr.c(completion, StringDecoder.decode(""));
        DililiSuspendLambda copy = new DililiSuspendLambda(this.isContained, this.url, this.isValidUrl, completion, this.textArray, this.videoUrlParser, this.parsingInfo, this.continuation, this.videoName);
        copy.p$ = (fes) value;
        return (ezq<eyb>) (ezq) copy;
    }

    @Override
    public final Object invoke(Object value, Object completion) {
        return ((DililiSuspendLambda) (Object) this.create(value, (ezq) completion)).invokeSuspend(eyb.a);
    }

    DililiSuspendLambda(fbt.a isContained, fbt.d url, fbt.a isValidUrl, ezq completion,
                        List textArray, VideoUrlParser videoUrlParser, ParsingInfo parsingInfo, ezq continuation, fbt.d videoName) {
        super(2, completion);

        this.isContained = isContained;
        this.url = url;
        this.isValidUrl = isValidUrl;
        this.textArray = textArray;
        this.videoUrlParser = videoUrlParser;
        this.parsingInfo = parsingInfo;
        this.continuation = continuation;
        this.videoName = videoName;
    }
}

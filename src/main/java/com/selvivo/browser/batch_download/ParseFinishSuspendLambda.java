/*
 * Runs after every entry job of a batch has been awaited. It marks the parser's parse as finished
 * and tells every registered listener whether anything was found. ParseUrlsSuspendLambda passes
 * itself in, so the original url and the parser come from that parent job. Success is judged over
 * the whole videos map rather than per entry: a single stored video is enough for every listener
 * to receive true for originalUrl.
 */
package com.selvivo.browser.batch_download;

import java.util.Iterator;
import java.util.Map;

import unnamed.StringDecoder;
import unnamed.exu;
import unnamed.eyb;
import unnamed.ezq;
import unnamed.ezw;
import unnamed.fae;
import unnamed.faj;
import unnamed.fbb;
import unnamed.fbr;
import unnamed.fes;

@fae(b = "VideoUrlParser.kt", c = {}, d = "invokeSuspend", e = "com.selvivo.browser.batch_download.VideoUrlParser$parseVideoUrl$3$3")
final class ParseFinishSuspendLambda extends faj implements fbb {
    int label;
    private fes p$;

    final ParseUrlsSuspendLambda parseJob;

    @Override
    public final Object invokeSuspend(Object result) {
        ezw.a();
        switch (this.label) {
            case 0:
                exu.a(result);
                fes $this$withContext = this.p$;
                // Set before any listener runs, so a listener that calls isPlayUrlParsedFinished
                // or parseVideoUrl from its callback already sees the batch as finished.
                this.parseJob.videoUrlParser.isParseFinished = true;
                Iterator iterator;
                // The two loops differ only in the flag they pass; listeners are called in the
                // order addParseFinishListener added them.
                if (!((Map) this.parseJob.videoUrlParser.getVideos()).isEmpty()) {
                    iterator = this.parseJob.videoUrlParser.parsedListeners.iterator();

                    while (iterator.hasNext()) {
                        VideoUrlParser.OnVideoUrlParsedListener listener = (VideoUrlParser.OnVideoUrlParsedListener) iterator.next();
                        listener.onVideoUrlParsedFinish(this.parseJob.originalUrl, true);
                    }
                } else {
                    iterator = this.parseJob.videoUrlParser.parsedListeners.iterator();

                    while (iterator.hasNext()) {
                        VideoUrlParser.OnVideoUrlParsedListener listener = (VideoUrlParser.OnVideoUrlParsedListener) iterator.next();
                        listener.onVideoUrlParsedFinish(this.parseJob.originalUrl, false);
                    }
                }

                return eyb.a;
            default:
                throw new IllegalStateException(StringDecoder.decode(""));
        }
    }

    @Override
    public final ezq<eyb> create(Object value, ezq<?> completion) {
        fbr.c(completion, StringDecoder.decode(""));
        ParseFinishSuspendLambda copy = new ParseFinishSuspendLambda(this.parseJob, completion);
        copy.p$ = (fes) value;
        return (ezq<eyb>) (ezq) copy;
    }

    @Override
    public final Object invoke(Object value, Object completion) {
        return ((ParseFinishSuspendLambda) (Object) this.create(value, (ezq) completion)).invokeSuspend(eyb.a);
    }

    ParseFinishSuspendLambda(ParseUrlsSuspendLambda parseJob, ezq completion) {
        super(2, completion);
        this.parseJob = parseJob;
    }
}

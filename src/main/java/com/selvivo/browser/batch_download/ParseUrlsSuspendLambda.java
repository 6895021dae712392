/*
 * Drives one batch parse for VideoUrlParser.parseVideoUrl. It launches a ParseEntrySuspendLambda
 * for each ParsingInfo and waits for those jobs one after another. It then runs
 * ParseFinishSuspendLambda in the context from ffc.b(). Entry jobs and the finish block read
 * originalUrl and videoUrlParser from this instance. Label 0 launches the jobs, label 1 resumes
 * the wait inside the loop, and label 2 returns after the finish block.
 */
package com.selvivo.browser.batch_download;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.StringDecoder;
import unnamed.exu;
import unnamed.eyb;
import unnamed.ezq;
import unnamed.ezt;
import unnamed.ezw;
import unnamed.fae;
import unnamed.faj;
import unnamed.fbb;
import unnamed.fbr;
import unnamed.fds;
import unnamed.fes;
import unnamed.ffc;
import unnamed.ffv;

@fae(b = "VideoUrlParser.kt", c = {103, 105}, d = "invokeSuspend", e = "com.selvivo.browser.batch_download.VideoUrlParser$parseVideoUrl$3")
final class ParseUrlsSuspendLambda extends faj implements fbb {
    // L$0 to L$3 carry the scope, job list, iterable and iterator across a suspension; case 1
    // reads them back, so the wait continues with the next job instead of starting over.
    Object L$0;
    Object L$1;
    Object L$2;
    Object L$3;
    Object L$4;
    Object L$5;
    int label;
    private fes p$;

    final VideoUrlParser videoUrlParser;

    final String originalUrl;

    final List videosUrl;

    @Override
    public final Object invokeSuspend(Object result) {
        Object suspended = ezw.a();
        fes $this$launch;
        ArrayList list;
        Iterable jobs;
        Iterator iterator;
        switch (this.label) {
            case 0:
                exu.a(result);
                $this$launch = this.p$;
                list = new ArrayList();

                // Every job is launched before any is awaited. With an empty videosUrl the wait
                // loop is skipped and the finish block runs at once, reporting from whatever
                // videos holds.
                for (ParsingInfo info : (List<ParsingInfo>) this.videosUrl) {
                    // The list being filled is passed to each entry job, which keeps it only to
                    // hand on to its own copies.
                    list.add(fds.a($this$launch, (ezt) ffc.c(), null, (fbb) new ParseEntrySuspendLambda(info, null, this, $this$launch, list), 2, null));
                }

                jobs = (Iterable) list;
                iterator = jobs.iterator();
                break;
            case 1:
                iterator = (Iterator) this.L$3;
                jobs = (Iterable) this.L$2;
                list = (ArrayList) this.L$1;
                $this$launch = (fes) this.L$0;
                // Fields are restored before the result check so the loop below picks up from the
                // saved iterator position.
                exu.a(result);
                break;
            case 2:
                exu.a(result);
                return eyb.a;
            default:
                throw new IllegalStateException(StringDecoder.decode(""));
        }

        // Wait for every parsing job, then report the result on the main thread
        while (iterator.hasNext()) {
            Object element = iterator.next();
            ffv job = (ffv) element;
            this.L$0 = $this$launch;
            this.L$1 = list;
            this.L$2 = jobs;
            this.L$3 = iterator;
            this.L$4 = element;
            this.L$5 = job;
            // Label 1 is stored before waiting, so on resumption the while loop restarts with the
            // same iterator, whose next element is the following job.
            this.label = 1;
            if (job.a(this) == suspended) {
                return suspended;
            }
        }

        ezt mainContext = (ezt) ffc.b();
        fbb finishBlock = (fbb) new ParseFinishSuspendLambda(this, null);
        this.L$0 = $this$launch;
        this.L$1 = list;
        // Label 2 marks that the finish block has been started; resuming there only checks the
        // result and returns.
        this.label = 2;
        if (fds.a(mainContext, finishBlock, this) == suspended) {
            return suspended;
        }

        return eyb.a;
    }

    @Override
    public final ezq<eyb> create(Object value, ezq<?> completion) {
        fbr.c(completion, StringDecoder.decode(""));
        ParseUrlsSuspendLambda copy = new ParseUrlsSuspendLambda(this.videoUrlParser, this.originalUrl, this.videosUrl, completion);
        copy.p$ = (fes) value;
        return (ezq<eyb>) (ezq) copy;
    }

    @Override
    public final Object invoke(Object value, Object completion) {
        return ((ParseUrlsSuspendLambda) (Object) this.create(value, (ezq) completion)).invokeSuspend(eyb.a);
    }

    ParseUrlsSuspendLambda(VideoUrlParser videoUrlParser, String originalUrl, List videosUrl, ezq completion) {
        super(2, completion);

        this.videoUrlParser = videoUrlParser;
        this.originalUrl = originalUrl;
        this.videosUrl = videosUrl;
    }
}

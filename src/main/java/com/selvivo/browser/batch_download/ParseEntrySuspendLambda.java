/*
 * Parses a single ParsingInfo entry with one of three site-specific methods of VideoUrlParser. The
 * method is chosen from the host of the batch's originalUrl, not from the entry's own play url.
 * ParseUrlsSuspendLambda launches one instance per entry and later waits on each. create copies
 * the captured entry, parent job, scope and job list into a new instance for each run. The chosen
 * parse method is a suspending call: if it hands back the suspended value, this method returns at
 * once. It is re-entered later with label 1, 2 or 3, which only passes the result check and
 * finishes.
 */
package com.selvivo.browser.batch_download;

import java.net.URL;
import java.util.ArrayList;

import unnamed.StringDecoder;
import unnamed.exu;
import unnamed.eyb;
import unnamed.ezq;
import unnamed.ezw;
import unnamed.faj;
import unnamed.fbb;
import unnamed.fbr;
import unnamed.fdb;
import unnamed.fes;

final class ParseEntrySuspendLambda extends faj implements fbb {
    /**
     * L$0 to L$2 hold the scope, URL and host across a suspension; the resumed branches finish
     * without reading them back.
     */
    Object L$0;
    Object L$1;
    Object L$2;
    int label;
    private fes p$;

    final ParsingInfo info;
    final ParseUrlsSuspendLambda parseJob;

    final fes launchScope;

    final ArrayList subJobs;

    @Override
    public final Object invokeSuspend(Object result) {
        try {
            Object suspended = ezw.a();
            switch (this.label) {
                case 0:
                    exu.a(result);
                    fes $this$launch = this.p$;
                    // A malformed originalUrl throws MalformedURLException here, and the catch
                    // below lets it leave this job unchanged, so that entry is not parsed.
                    URL url = new URL(this.parseJob.originalUrl);
                    String host = url.getHost();
                    fbr.a(host, StringDecoder.decode(""));
                    // Pick the parser that matches the site of the original url
                    if (fdb.a((CharSequence) host, (CharSequence) this.parseJob.videoUrlParser.getDiliHost(), false, 2, null)) {
                        VideoUrlParser parser = this.parseJob.videoUrlParser;
                        ParsingInfo parsingInfo = this.info;
                        this.L$0 = $this$launch;
                        this.L$1 = url;
                        this.L$2 = host;
                        // The label is stored before the call so that a resumption lands in the
                        // shared case 1 to 3 branch instead of fetching and parsing the page
                        // again.
                        this.label = 1;
                        if (parser.getDataAndParseDilili(parsingInfo, this) == suspended) {
                            return suspended;
                        }
                        break;
                    }

                    // Reached only when the first host test fails, so the order dili, kyk, renren
                    // decides the parser for a host that matches more than one test.
                    if (fdb.a((CharSequence) host, (CharSequence) this.parseJob.videoUrlParser.getKykHost(), false, 2, null)) {
                        VideoUrlParser parser = this.parseJob.videoUrlParser;
                        ParsingInfo parsingInfo = this.info;
                        this.L$0 = $this$launch;
                        this.L$1 = url;
                        this.L$2 = host;
                        this.label = 2;
                        if (parser.getDataAndParseKYK(parsingInfo, this) == suspended) {
                            return suspended;
                        }
                        break;
                    }

                    if (fdb.a((CharSequence) host, (CharSequence) this.parseJob.videoUrlParser.getRenrenHost(), false, 2, null)) {
                        VideoUrlParser parser = this.parseJob.videoUrlParser;
                        ParsingInfo parsingInfo = this.info;
                        this.L$0 = $this$launch;
                        this.L$1 = url;
                        this.L$2 = host;
                        this.label = 3;
                        if (parser.getDataAndParseRenren(parsingInfo, this) == suspended) {
                            return suspended;
                        }
                    }
                    // A host matching none of the three tests ends the job without adding anything
                    // to videos.
                    break;
                case 1:
                case 2:
                case 3:
                    exu.a(result);
                    break;
                default:
                    throw new IllegalStateException(StringDecoder.decode(""));
            }
            return eyb.a;
        } catch (Throwable thrown) {
            // Every failure, including checked ones such as MalformedURLException, leaves through
            // rethrow without being wrapped.
            throw rethrow(thrown);
        }
    }

    @Override
    public final ezq<eyb> create(Object value, ezq<?> completion) {
        fbr.c(completion, StringDecoder.decode(""));
        ParsingInfo p1 = this.info;
        fes p2 = this.launchScope;
        ArrayList p3 = this.subJobs;
        ParseEntrySuspendLambda copy = new ParseEntrySuspendLambda(p1, completion, this.parseJob, p2, p3);
        copy.p$ = (fes) value;
        return (ezq<eyb>) (ezq) copy;
    }

    @Override
    public final Object invoke(Object value, Object completion) {
        return ((ParseEntrySuspendLambda) (Object) this.create(value, (ezq) completion)).invokeSuspend(eyb.a);
    }

    /**
     * launchScope and subJobs are read only by create, which passes them on to each new copy.
     */
    ParseEntrySuspendLambda(ParsingInfo info, ezq completion, ParseUrlsSuspendLambda parseJob, fes launchScope, ArrayList subJobs) {
        super(2, completion);

        this.info = info;
        this.parseJob = parseJob;
        this.launchScope = launchScope;
        this.subJobs = subJobs;
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

/*
 * Supplies the constructor call behind instanceLazy, whose object Companion.getInstance returns;
 * each invoke builds a new parser.
 */
package com.selvivo.browser.batch_download;

import unnamed.fap;
import unnamed.fbs;

final class InstanceFactory extends fbs<VideoUrlParser> implements fap<VideoUrlParser> {
    public static final InstanceFactory INSTANCE = new InstanceFactory();

    @Override
    public final VideoUrlParser invoke() {
        return new VideoUrlParser();
    }

    InstanceFactory() {
        super(0);
    }
}

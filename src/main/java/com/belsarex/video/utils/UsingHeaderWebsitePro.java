/*
 * Answers whether a page URL contains any entry of a remotely configured site list, through one
 * shared instance built when the class loads.
 */
package com.belsarex.video.utils;

import unnamed.RemoteConfig;

import java.util.List;

/** Sites whose downloads need the page's own request headers (remote list, comma separated). */
public final class UsingHeaderWebsitePro {
    private static final UsingHeaderWebsitePro instance = new UsingHeaderWebsitePro();
    /**
     * Read once, when the single instance is built at class initialization.
     */
    private final List<String> sites = RemoteConfig.getList("using_header_sites");

    private UsingHeaderWebsitePro() {
    }

    public static UsingHeaderWebsitePro getInstance() {
        return instance;
    }

    public boolean contains(String pageUrl) {
        for (String site : sites) {
            // Substring test: an entry "abc" matches any URL holding "abc" anywhere, and the first
            // hit returns true.
            if (pageUrl.contains(site)) {
                return true;
            }
        }
        return false;
    }
}

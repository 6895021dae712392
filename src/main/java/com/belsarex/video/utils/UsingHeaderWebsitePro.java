package com.belsarex.video.utils;

import unnamed.RemoteConfig;

import java.util.ArrayList;
import java.util.List;

/** Sites whose downloads need the page's own request headers (remote list, comma separated). */
public final class UsingHeaderWebsitePro {
    private static final UsingHeaderWebsitePro instance = new UsingHeaderWebsitePro();
    private final List<String> sites = new ArrayList<>();

    private UsingHeaderWebsitePro() {
        for (String site : RemoteConfig.getString("using_header_sites", "").split(",")) {
            if (!site.trim().isEmpty()) {
                sites.add(site.trim());
            }
        }
    }

    public static UsingHeaderWebsitePro getInstance() {
        return instance;
    }

    public boolean contains(String pageUrl) {
        for (String site : sites) {
            if (pageUrl.contains(site)) {
                return true;
            }
        }
        return false;
    }
}

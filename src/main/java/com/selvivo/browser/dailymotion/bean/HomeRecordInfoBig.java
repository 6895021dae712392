/*
 * Holds two site entries under videosites as separate fields bound through the annotations to the
 * keys "0" and "1", not as a list.
 */
package com.selvivo.browser.dailymotion.bean;

import unnamed.JsonName;

public class HomeRecordInfoBig {
    public VideositesBean videosites;

    public static class VideositesBean {
        @JsonName(name = "0")
        public FirstSiteBean firstSite;
        @JsonName(name = "1")
        public SecondSiteBean secondSite;

        public static class FirstSiteBean {
            public String image;
            public String bgcolor;
            public String key;
            public String title;
            public String url;
        }

        /**
         * Has the same fields as FirstSiteBean but is a distinct type, so the two are not
         * interchangeable.
         */
        public static class SecondSiteBean {
            public String image;
            public String bgcolor;
            public String key;
            public String title;
            public String url;
        }
    }
}

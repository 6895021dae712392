/*
 * Tags an item with one of the TYPE constants; the one-argument constructor leaves mDailyVideoBean
 * null, so only the two-argument form attaches a video.
 */
package com.selvivo.browser.dailymotion.bean;

public class DailyNewsCenterBean {
    public static final int TYPE_NEWS = 1;
    public static final int TYPE_LOCAL_AD = 2;
    public static final int TYPE_TASK = 3;

    public int mNewsType;

    public DailyVideoBean mDailyVideoBean;

    public DailyNewsCenterBean(int type) {
        mNewsType = type;
    }

    public DailyNewsCenterBean(int type, DailyVideoBean dailyVideoBean) {
        mNewsType = type;
        mDailyVideoBean = dailyVideoBean;
    }
}

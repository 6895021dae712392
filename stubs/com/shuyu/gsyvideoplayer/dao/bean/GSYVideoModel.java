/*
 * Only the url and title can be read back, through their getters; id, total bytes, download url,
 * referrer and the liked flag are written and never read.
 */
package com.shuyu.gsyvideoplayer.dao.bean;

import java.io.Serializable;

/** Stand-in for GSYVideoPlayer's GSYVideoModel (the library is served by no registry): one item of a play list. */
public class GSYVideoModel implements Serializable {
    private long mId;
    private final String mUrl;
    private final String mTitle;
    private long mTotalByte;
    private String mDownloadUrl;
    private String mReferr;
    private boolean mIsLiked;

    public GSYVideoModel(String url, String title) {
        mUrl = url;
        mTitle = title;
    }

    public GSYVideoModel(long id, String url, String title, long totalByte, String downloadUrl, String referr) {
        this(url, title);
        mId = id;
        mTotalByte = totalByte;
        mDownloadUrl = downloadUrl;
        mReferr = referr;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setIsLiked(boolean isLiked) {
        mIsLiked = isLiked;
    }
}

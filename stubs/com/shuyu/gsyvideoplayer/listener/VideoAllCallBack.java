package com.shuyu.gsyvideoplayer.listener;

/** Stand-in for GSYVideoPlayer's VideoAllCallBack (the library is served by no registry): the player's calls to its screen. */
public interface VideoAllCallBack {
    void onEnterFullscreen(String url, Object... objects);

    void onAutoComplete(String url, Object... objects);

    void onClickDownloadImage(String imageList);

    void onClickShareImage(String curListImageUrl, boolean setToWallPager, String imageUrls);
}

/*
 * onResume resumes only a player that this class's own onPause paused, because isPause is cleared
 * on every resume; initVideo must run before onDestroy, or the orientation helper is never
 * released.
 */
package com.shuyu.gsyvideoplayer.video;

import android.app.Activity;

import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

/**
 * Stand-in for GSYVideoPlayer's GSYBaseActivityDetail (the library is served by no registry): a
 * screen holding one player; it pauses and resumes the player with the screen (not while in
 * picture-in-picture) and releases it when destroyed.
 */
public abstract class GSYBaseActivityDetail<T extends GSYBaseVideoPlayer> extends Activity implements VideoAllCallBack {
    protected boolean isPause;
    protected OrientationUtils orientationUtils;

    public void initVideo() {
        orientationUtils = new OrientationUtils(this, getGSYVideoPlayer());
    }

    public abstract T getGSYVideoPlayer();

    public abstract GSYVideoOptionBuilder getGSYVideoOptionBuilder();

    public abstract void clickForFullScreen();

    public abstract boolean getDetailOrientationRotateAuto();

    @Override
    public void onEnterFullscreen(String url, Object... objects) {
    }

    @Override
    public void onAutoComplete(String url, Object... objects) {
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (getGSYVideoPlayer() != null && !isInPictureInPictureMode()) {
            getGSYVideoPlayer().onVideoPause();
            isPause = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (getGSYVideoPlayer() != null && isPause) {
            getGSYVideoPlayer().onVideoResume();
        }
        isPause = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (getGSYVideoPlayer() != null) {
            getGSYVideoPlayer().release();
        }
        if (orientationUtils != null) {
            orientationUtils.releaseListener();
        }
    }
}

package com.shuyu.gsyvideoplayer.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

/**
 * Stand-in for GSYVideoPlayer's OrientationUtils (the library is served by no registry): turns the
 * screen by the saved state (SPUtils.getVideoLockState) or by the video's shape; no sensor listener.
 */
public class OrientationUtils {
    private Activity mActivity;
    private final GSYBaseVideoPlayer mVideoPlayer;

    public OrientationUtils(Activity activity, GSYBaseVideoPlayer videoPlayer) {
        mActivity = activity;
        mVideoPlayer = videoPlayer;
    }

    /** byClick: the orientation is set by the user's choice, state 1 portrait, 2 landscape, else left to the video. */
    public void setChangeOritationByClick(boolean byClick, int state) {
        if (mActivity == null || !byClick) {
            return;
        }
        if (state == 1) {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else if (state == 2) {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }

    /** Landscape for a wide video, portrait for a tall one (nothing while the size is unknown); reverse flips it. */
    public void resolveOratationByVideo(boolean reverse) {
        int width = mVideoPlayer.getCurrentVideoWidth();
        int height = mVideoPlayer.getCurrentVideoHeight();
        if (mActivity == null || width == 0 || height == 0) {
            return;
        }
        mActivity.setRequestedOrientation((width > height) != reverse
                ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    }

    public void releaseListener() {
        mActivity = null;
    }
}

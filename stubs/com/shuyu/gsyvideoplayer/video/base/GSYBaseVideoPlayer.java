package com.shuyu.gsyvideoplayer.video.base;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for GSYVideoPlayer's GSYBaseVideoPlayer (the library is served by no registry).
 * It plays in place: there is no separate full-window player, no touch gestures, rotation, lock,
 * animation, pause cover, audio-focus handling or control auto-hide, so the settings for those are
 * taken and change nothing.
 */
public abstract class GSYBaseVideoPlayer extends GSYVideoView {

    public GSYBaseVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The full-window copy of this player while one is shown: never, here. */
    public GSYVideoPlayer getFullWindowPlayer() {
        return null;
    }

    public void setReleaseWhenLossAudio(boolean releaseWhenLossAudio) {
    }

    public void setIsTouchWiget(boolean isTouchWiget) {
    }

    public void setRotateViewAuto(boolean rotateViewAuto) {
    }

    public void setRotateWithSystem(boolean rotateWithSystem) {
    }

    public void setNeedLockFull(boolean needLockFull) {
    }

    public void setLockLand(boolean lockLand) {
    }

    public void setShowFullAnimation(boolean showFullAnimation) {
    }

    public void setAutoFullWithSize(boolean autoFullWithSize) {
    }

    public void setShowPauseCover(boolean showPauseCover) {
    }

    public void setIfCurrentIsFullscreen(boolean ifCurrentIsFullscreen) {
    }

    public void setDismissControlTime(int dismissControlTime) {
    }
}

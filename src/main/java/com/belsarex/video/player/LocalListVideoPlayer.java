package com.belsarex.video.player;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.shuyu.gsyvideoplayer.AlexStaticVideo;
import com.shuyu.gsyvideoplayer.dao.bean.GSYVideoModel;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

import java.util.ArrayList;
import java.util.List;

import unnamed.R;

/**
 * The player screen's video view: plays a list (previous / next), and has back, picture-in-picture
 * and share buttons; in picture-in-picture its controls are hidden.
 */
public class LocalListVideoPlayer extends GSYVideoPlayer {

    public interface LocalPlayerCallback {
        void clickPIPMode();

        void onPrepareVideoSizeChanged(int width, int height);

        void surfaceDestroyed();

        void onVideoStart();

        void onVideoPause();
    }

    private final List<GSYVideoModel> mUriList = new ArrayList<>();
    private int mPlayPosition;
    private LocalPlayerCallback mLocalPlayerCallback;
    private Activity mActivity;
    private int mVideoType;
    private String mFromSource;
    private long mDisplayStart = SystemClock.elapsedRealtime();
    private final View mTopLayout;
    private final View mBottomLayout;
    private final View mBackButton;
    private final View mLastButton;
    private final View mNextButton;
    private final View mPipButton;
    private final View mShareButton;
    private final View mOrientationIcon;

    public LocalListVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTopLayout = findViewById(R.id.layout_top);
        mBottomLayout = findViewById(R.id.layout_bottom);
        mBackButton = findViewById(R.id.back);
        mLastButton = findViewById(R.id.play_last);
        mNextButton = findViewById(R.id.play_next);
        mPipButton = findViewById(R.id.pip);
        mShareButton = findViewById(R.id.share);
        mOrientationIcon = findViewById(R.id.orientation);
        mBackButton.setOnClickListener(this);
        mLastButton.setOnClickListener(this);
        mNextButton.setOnClickListener(this);
        mPipButton.setOnClickListener(this);
        mShareButton.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.video_layout_local_list;
    }

    @Override
    public void onClick(View v) {
        if (v == mBackButton) {
            if (mActivity != null) {
                mActivity.onBackPressed();
            }
        } else if (v == mLastButton) {
            playLast();
        } else if (v == mNextButton) {
            playNext(false);
        } else if (v == mPipButton) {
            if (mLocalPlayerCallback != null) {
                mLocalPlayerCallback.clickPIPMode();
            }
        } else if (v == mShareButton) {
            if (mVideoAllCallBack != null) {
                mVideoAllCallBack.onClickShareImage(Uri.parse(mUrl).getPath(), false, mUrl);
            }
        } else {
            super.onClick(v);
        }
    }

    public boolean setUp(List<GSYVideoModel> url, boolean cacheWithPlay, int position) {
        mUriList.clear();
        mUriList.addAll(url);
        return setUpItem(position, cacheWithPlay);
    }

    private boolean setUpItem(int position, boolean cacheWithPlay) {
        mPlayPosition = position;
        GSYVideoModel model = mUriList.get(position);
        String scheme = Uri.parse(model.getUrl()).getScheme();
        // Only a file on this device can be shared.
        mShareButton.setVisibility(scheme == null || scheme.equals("file") ? VISIBLE : GONE);
        return setUp(model.getUrl(), cacheWithPlay, model.getTitle());
    }

    /** Plays the next item; past the last one only with loop (from the first). False when there is none. */
    public boolean playNext(boolean loop) {
        int next = mPlayPosition + 1;
        if (next >= mUriList.size()) {
            if (!loop || mUriList.isEmpty()) {
                return false;
            }
            next = 0;
        }
        playItem(next);
        return true;
    }

    /** Plays the item before this one; false on the first. */
    public boolean playLast() {
        if (mPlayPosition <= 0) {
            return false;
        }
        playItem(mPlayPosition - 1);
        return true;
    }

    private void playItem(int position) {
        recordPlayTime();
        setUpItem(position, false);
        startPlayLogic();
    }

    /** At the end of an item the next one plays; after the last the screen is told. */
    @Override
    protected void onAutoCompletion() {
        if (!playNext(false)) {
            super.onAutoCompletion();
        }
    }

    @Override
    protected void setStateAndUi(int state) {
        super.setStateAndUi(state);
        if (mLocalPlayerCallback == null) {
            return;
        }
        if (state == CURRENT_STATE_PLAYING) {
            mLocalPlayerCallback.onVideoStart();
        } else if (state == CURRENT_STATE_PAUSE) {
            mLocalPlayerCallback.onVideoPause();
        }
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        super.onVideoSizeChanged(mp, width, height);
        if (mLocalPlayerCallback != null) {
            mLocalPlayerCallback.onPrepareVideoSizeChanged(width, height);
        }
    }

    @Override
    protected void onSurfaceDestroyed() {
        if (mLocalPlayerCallback != null) {
            mLocalPlayerCallback.surfaceDestroyed();
        }
    }

    /** This player opens no full window or panel of its own, so back is always left to the screen. */
    public boolean onBackPressed() {
        return false;
    }

    public void setLocalPlayerCallback(LocalPlayerCallback callback) {
        mLocalPlayerCallback = callback;
    }

    public void setSupportPipMode(boolean supportPipMode) {
        mPipButton.setVisibility(supportPipMode ? VISIBLE : GONE);
    }

    /** In picture-in-picture only the picture shows; its buttons are the window's actions. */
    public void setIsInPictureInPictureMode(boolean inPictureInPictureMode) {
        int visibility = inPictureInPictureMode ? GONE : VISIBLE;
        mTopLayout.setVisibility(visibility);
        mBottomLayout.setVisibility(visibility);
        mStartButton.setVisibility(visibility);
    }

    /** The screen is going: the player calls it no more. */
    public void onActivityDestroy() {
        mLocalPlayerCallback = null;
        mActivity = null;
    }

    public void setVideoType(int videoType) {
        mVideoType = videoType;
    }

    public void setFromSource(String fromSource) {
        mFromSource = fromSource;
    }

    public void setContext(Activity activity) {
        mActivity = activity;
    }

    /** The rotate icon shows while the screen turns with the video (state 3, see SPUtils.getVideoLockState). */
    public void setOrientationIcon(int state) {
        mOrientationIcon.setVisibility(state == 3 ? VISIBLE : GONE);
    }

    /** Reports how far the current item was played. */
    public void recordPlayTime() {
        AlexStaticVideo.statisticShowEventSource(mFromSource, String.valueOf(mVideoType), getCurrentPositionWhenPlaying());
    }

    /** Reports how long the player was shown in the display that ends now (picture-in-picture or full screen). */
    public void alexStaticVideoDisplay(boolean exit, boolean wasInPip) {
        AlexStaticVideo.statisticShowEventSource(mFromSource, (exit ? "exit " : "") + (wasInPip ? "pip" : "full"),
                SystemClock.elapsedRealtime() - mDisplayStart);
    }

    public void resetAlexParamDisplayDuration() {
        mDisplayStart = SystemClock.elapsedRealtime();
    }
}

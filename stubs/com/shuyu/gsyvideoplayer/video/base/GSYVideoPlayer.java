package com.shuyu.gsyvideoplayer.video.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.R;

/**
 * Stand-in for GSYVideoPlayer's GSYVideoPlayer (the library is served by no registry): the layout's
 * title and start button; the start button shows and toggles play/pause.
 */
public abstract class GSYVideoPlayer extends GSYBaseVideoPlayer implements View.OnClickListener {
    protected final ImageView mStartButton;
    protected final TextView mTitleTextView;

    public GSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mStartButton = findViewById(R.id.start);
        mTitleTextView = findViewById(R.id.title);
        mStartButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == mStartButton) {
            clickStartIcon();
        }
    }

    /** Playing: pause; paused: go on; stopped, ended or failed: open again. */
    public void clickStartIcon() {
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            onVideoPause();
        } else if (mCurrentState == CURRENT_STATE_PAUSE) {
            onVideoResume();
        } else if (mCurrentState != CURRENT_STATE_PREPAREING) {
            startPlayLogic();
        }
    }

    @Override
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        mTitleTextView.setText(title);
        return super.setUp(url, cacheWithPlay, title);
    }

    @Override
    protected void setStateAndUi(int state) {
        super.setStateAndUi(state);
        mStartButton.setImageResource(state == CURRENT_STATE_PLAYING
                ? R.drawable.gsy_play_video_icon_pause : R.drawable.gsy_play_video_icon_play);
    }

    public TextView getTitleTextView() {
        return mTitleTextView;
    }
}

/*
 * Runs a full-screen video player activity that plays one video or a list of videos in a
 * LocalListVideoPlayer, built from intents made by the static StartMe helpers. onCreate and
 * onNewIntent both pass through handleIntent, which rebuilds urls from the extras and sets up the
 * view. It then either asks for storage permission or calls initData directly, and initData
 * configures the player and starts playback. For picture-in-picture, the player's callback calls
 * enterPiPMode, and onPictureInPictureModeChanged registers a receiver that turns the PiP window's
 * action broadcasts into play, pause, previous and next. The PiP flags are shared by these
 * methods, onStop and finish, while lifecycle methods post statistics through EventBus,
 * EventLogger and AlexStaticVideo.
 */
package com.belsarex.video.activity;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.PendingIntent;
import android.app.PictureInPictureParams;
import android.app.RemoteAction;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Rational;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.belsarex.video.floatUtil.FloatWindow;
import com.belsarex.video.player.LocalListVideoPlayer;
import com.shuyu.gsyvideoplayer.AlexStaticVideo;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.dao.bean.GSYVideoModel;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.shuyu.gsyvideoplayer.utils.SPUtils;
import com.shuyu.gsyvideoplayer.video.GSYBaseActivityDetail;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import unnamed.ActionTracker;
import unnamed.ActivityRegistry;
import org.greenrobot.eventbus.EventBus;
import unnamed.EventLogger;
import unnamed.FileUtils;
import unnamed.PermissionHelper;
import unnamed.PipEvent;
import unnamed.PrefsHelper;
import unnamed.R;
import unnamed.SettingsHelper;
import unnamed.ShareDialog;
import unnamed.StatEvent;
import unnamed.StringDecoder;
import unnamed.ToastHelper;

/**
 * The base detail activity calls the overridden getters below and supplies orientationUtils,
 * isPause and initVideo, which this class uses without declaring them.
 */
public class PlayerLocalVideoListActivity extends GSYBaseActivityDetail<LocalListVideoPlayer> {
    private static final boolean DEBUG = false;
    /**
     * Used as the tag when the MediaSessionCompat is created in initializeMediaSession.
     */
    private static final String TAG = StringDecoder.decode("");
    /**
     * Extra key for the launcher's source string; handleIntent copies it into sVideoFromSource,
     * which then picks the loading branch, the player's video type and which statistics are sent.
     */
    public static final String FROM_SOURCE = StringDecoder.decode("");
    private Uri mUri;
    private LocalListVideoPlayer videoPlayer;
    /**
     * Extra keys and START_TYPE values shared by the StartMe helpers and handleIntent;
     * START_TYPE_WITH_SINGLE makes handleIntent read the single-video extras, START_TYPE_WITH_LIST
     * makes it read the serialized list and its start position.
     */
    public static final String 
    START_TYPE = StringDecoder.decode(""), 
    INTENT_VIDEO_ID = StringDecoder.decode(""), 
    INTENT_VIDEO_PATH = StringDecoder.decode(""), 
    INTENT_VIDEO_TITLE = StringDecoder.decode(""), 
    INTENT_VIDEO_LIST = StringDecoder.decode(""), 
    INTENT_VIDEO_REFERER = StringDecoder.decode(""), 
    INTENT_VIDEO_LIST_POSITION = StringDecoder.decode(""), 
    INTENT_VIDEO_TOTAL_BYTE = StringDecoder.decode(""), 
    INTENT_VIDEO_MEDIA_URL = StringDecoder.decode(""), 
    INTENT_VIDEO_IS_COLLECTION = StringDecoder.decode(""), 
    START_TYPE_WITH_SINGLE = StringDecoder.decode(""), 
    START_TYPE_WITH_LIST = StringDecoder.decode(""), 
    START_TYPE_ADD_NEW_ITEM = StringDecoder.decode("");

    /**
     * Playlist handed to videoPlayer.setUp; handleIntent clears it before refilling, so a new
     * intent replaces the list instead of appending to it.
     */
    List<GSYVideoModel> urls = new ArrayList<>();
    /**
     * When true, handleIntent goes through checkLocalPermission before playing; when false, it
     * plays at once. The value is also passed to the share statistics.
     */
    private boolean isLocalVideo = true;

    private String mStartType = "";
    /**
     * Static, so it is shared by every instance and holds whatever source the most recent
     * handleIntent read; finish and statisticStartEvent compare against it.
     */
    private static String sVideoFromSource = "";
    private Intent intent;
    /**
     * Set only by onBackPressedBy, so finish sends the back-click statistics only when the user
     * leaves through the back path.
     */
    private boolean backPressed = false;

    /**
     * Index in urls where playback starts; handleIntent resets it to 0, and only list launches set
     * another value.
     */
    private int playPosition;

    private ImageView mBackImage;

    /**
     * The list is stored as a Serializable extra, so the List implementation and its GSYVideoModel
     * elements must be serializable for the intent to be parceled.
     */
    public static void StartMeWithList(Activity activity, List<GSYVideoModel> urls, int position, String fromSource) {
        Intent intent = new Intent(activity, PlayerLocalVideoListActivity.class);
        intent.putExtra(INTENT_VIDEO_LIST, (Serializable) urls);
        intent.putExtra(FROM_SOURCE, fromSource);
        intent.putExtra(START_TYPE, START_TYPE_WITH_LIST);
        intent.putExtra(INTENT_VIDEO_LIST_POSITION, position);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.video_activity_fade_in, R.anim.video_activity_fade_out);
    }

    /**
     * Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK; no
     * transition animation is set because overridePendingTransition exists only on Activity.
     */
    public static void StartMeWithList(Context context, List<GSYVideoModel> urls, int position, String fromSource) {
        Intent intent = new Intent(context, PlayerLocalVideoListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(INTENT_VIDEO_LIST, (Serializable) urls);
        intent.putExtra(FROM_SOURCE, fromSource);
        intent.putExtra(START_TYPE, START_TYPE_WITH_LIST);
        intent.putExtra(INTENT_VIDEO_LIST_POSITION, position);
        context.startActivity(intent);
    }

    /**
     * isLiked travels as INTENT_VIDEO_IS_COLLECTION and handleIntent copies it onto the built
     * model with setIsLiked.
     */
    public static void StartMeWithSingle(Activity activity, long id, String path, String name, String fromSource, String referer, boolean isLiked) {
        Intent intent = new Intent(activity, PlayerLocalVideoListActivity.class);
        intent.putExtra(FROM_SOURCE, fromSource);
        intent.putExtra(INTENT_VIDEO_ID, id);
        intent.putExtra(INTENT_VIDEO_PATH, path);
        intent.putExtra(INTENT_VIDEO_REFERER, referer);
        intent.putExtra(START_TYPE, START_TYPE_WITH_SINGLE);
        intent.putExtra(INTENT_VIDEO_TITLE, name);
        intent.putExtra(INTENT_VIDEO_IS_COLLECTION, isLiked);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.video_activity_fade_in, R.anim.video_activity_fade_out);
    }
    
    /**
     * StartMe With StartMe_with_single activity.
     */
    public static void StartMeWithDownLoading(Activity activity, String thumbUrl, long fileSize, String downLoadUrl) {
        // The thumbnail path goes in the path slot, alongside the total size and the media URL;
        // with no title or id extra, handleIntent falls back to its default title and id 0.
        Intent intent = new Intent(activity, PlayerLocalVideoListActivity.class);
        intent.putExtra(FROM_SOURCE, StringDecoder.decode(""));
        intent.putExtra(INTENT_VIDEO_PATH, thumbUrl);
        intent.putExtra(START_TYPE, START_TYPE_WITH_SINGLE);
        intent.putExtra(INTENT_VIDEO_TOTAL_BYTE, fileSize);
        intent.putExtra(INTENT_VIDEO_MEDIA_URL, downLoadUrl);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.video_activity_fade_in, R.anim.video_activity_fade_out);
    }
    /**
     * Only the URL, title and source are set, so handleIntent builds the model with id 0, size 0,
     * and a null download URL and referer.
     */
    public static void StartMeWithOnLine(Activity activity, String url, String videoTitle, String videoFrom) {
        Intent intent = new Intent(activity, PlayerLocalVideoListActivity.class);
        intent.putExtra(FROM_SOURCE, videoFrom);
        intent.putExtra(INTENT_VIDEO_PATH, url);
        intent.putExtra(START_TYPE, START_TYPE_WITH_SINGLE);
        intent.putExtra(INTENT_VIDEO_TITLE, videoTitle);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.video_activity_fade_in, R.anim.video_activity_fade_out);
    }

    /**
     * Computed by setIsSupportPipMode once playback has been started in initData, then forwarded
     * to the player.
     */
    protected boolean isSupportPipMode = false;

    /**
     * Created lazily by whichever of onStart or onStop needs it first.
     */
    private EventLogger eventsLogger;

    /**
     * Wall-clock start of a visible session in milliseconds; 0 means no session is being timed.
     * onStart sets it only when it is 0, and onStop reports it and resets it.
     */
    private long mStartTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered under the class hash code; onDestroy unregisters with the same key.
        ActivityRegistry.register(getClass().hashCode());

        // requestWindowFeature must run before setContentView, or the platform throws because
        // content has already been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.play_activity_local_video_list_player);

        // Any existing floating window is destroyed so it does not keep running alongside this
        // player.
        if (FloatWindow.get() != null) {
            FloatWindow.destroy();
        }

        CommonUtil.setFullscreen(PlayerLocalVideoListActivity.this, true, true);
        // Default screen show type
        GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_DEFAULT);

        // Process the intent passed in.
        handleIntent(getIntent());

        // Count how many times the player has been opened.
        int count = PrefsHelper.getInt(getApplicationContext(), StringDecoder.decode(""));
        // The event's value is read back from the same key after the write instead of reusing
        // count + 1.
        PrefsHelper.putInt(getApplicationContext(), StringDecoder.decode(""), count + 1);
        StatEvent event = new StatEvent(200, PrefsHelper.getInt(getApplicationContext(), StringDecoder.decode("")));
        // Code 200 marks an open; finish posts code 100 with the same counter when the user leaves
        // by back.
        EventBus.getDefault().post(event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // handleIntent already reports with true when it finds videos, so a new intent sends both
        // the true and the false report.
        handleIntent(intent);
        statisticStartEvent(false, intent);
    }

    private void handleIntent(Intent intent) {
        // Every intent starts outside PiP, with the shared registry flag cleared too and the
        // position back at 0.
        isInPIPMode = false;
        isClickedPIPMode = false;
        ActivityRegistry.inPipMode = false;
        playPosition = 0;

        // Intent data;
        if (intent != null) {
            // Kept for the data-URI branch below, which needs a non-null URI to add a video.
            mUri = intent.getData();
        }

        if (urls != null) {
            urls.clear();
        }

        // getStringExtra returns null for a missing extra; the emptiness check below covers both
        // null and "".
        sVideoFromSource = intent.getStringExtra(FROM_SOURCE);
        mStartType = intent.getStringExtra(START_TYPE);

        Debuger.printfLog(StringDecoder.decode("") + sVideoFromSource + StringDecoder.decode("") + mStartType);

        // A launch without a source falls back to a fixed default source and is treated as a
        // single-video start.
        if (TextUtils.isEmpty(sVideoFromSource)) {
            sVideoFromSource = StringDecoder.decode("");
            mStartType = START_TYPE_WITH_SINGLE;
        }

        // For this source, the video comes from the intent data: the whole data string is the URL
        // and the URI's last path segment is the title. Without data, urls stays empty and the
        // activity finishes.
        if (sVideoFromSource.equals(StringDecoder.decode(""))) {
            isLocalVideo = true;

            String uri = intent.getDataString();
            if (null != mUri) {
                urls.add(new GSYVideoModel(uri, mUri.getLastPathSegment()));
            }

            AlexStaticVideo.statisticClickTypeAndFrom(StringDecoder.decode(""), StringDecoder.decode(""));
        } else if (mStartType.equals(START_TYPE_WITH_SINGLE)) {

            // The two sources compared here are played without the storage permission step; every
            // other single-video source counts as local.
            if (sVideoFromSource.equals(StringDecoder.decode("")) || sVideoFromSource.equals(StringDecoder.decode(""))) {
                isLocalVideo = false;
            } else {
                isLocalVideo = true;
            }

            final String data = intent.getStringExtra(INTENT_VIDEO_PATH);
            String videoTitle = intent.getStringExtra(INTENT_VIDEO_TITLE);
            boolean isLiked = intent.getBooleanExtra(INTENT_VIDEO_IS_COLLECTION, false);
            // Missing extras fall back to false, 0 or null, as with the helpers that do not set
            // them.
            long totalByte = intent.getLongExtra(INTENT_VIDEO_TOTAL_BYTE, 0);
            long videoId = intent.getLongExtra(INTENT_VIDEO_ID, 0);
            String downLoadUrl = intent.getStringExtra(INTENT_VIDEO_MEDIA_URL);
            String referer = intent.getStringExtra(INTENT_VIDEO_REFERER);
            // An empty or missing title is replaced by a default so the title view always shows
            // text.
            if (TextUtils.isEmpty(videoTitle)) {
                videoTitle = StringDecoder.decode("");
            }

            // A single-video launch always yields exactly one model, even if the path extra is
            // null.
            GSYVideoModel model = new GSYVideoModel(videoId, data, videoTitle, totalByte, downLoadUrl, referer);
            model.setIsLiked(isLiked);
            urls.add(model);
        } else if (mStartType.equals(START_TYPE_WITH_LIST)) {
            isLocalVideo = true;
            // A missing list leaves urls empty, which makes the check below finish the activity.
            List<GSYVideoModel> list = (List<GSYVideoModel>) intent.getSerializableExtra(INTENT_VIDEO_LIST);
            playPosition = intent.getIntExtra(INTENT_VIDEO_LIST_POSITION, 0);
            if (list != null) {
                urls.addAll(list);
            }
        }

        // A non-empty playlist gets its view set up first, because both initData and the
        // permission path use videoPlayer and mBackImage; an empty playlist ends the activity.
        if (urls != null && urls.size() > 0) {
            initView();
            if (isLocalVideo) {
                checkLocalPermission();
            } else {
                initData(urls, playPosition);
            }
            statisticStartEvent(true, intent);
            // The Handler is bound to the calling thread's looper, here the main thread, so the
            // tracking call runs there 2000 ms later, once per intent that has videos.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ActionTracker.getInstance(PlayerLocalVideoListActivity.this).track(10);
                }
            }, 2000);
        } else {
            finish();
        }
    }

    private void initView() {

        videoPlayer = findViewById(R.id.video_player);
        // The player's video type follows the source: two sources get the push and online types,
        // and every other source is treated as local.
        if (sVideoFromSource.equals(StringDecoder.decode(""))) {
            videoPlayer.setVideoType(GSYVideoView.VIDEO_TYPE_PUSH);
        } else if (sVideoFromSource.equals(StringDecoder.decode(""))) {
            videoPlayer.setVideoType(GSYVideoView.VIDEO_TYPE_ONLINE);
        } else {
            videoPlayer.setVideoType(GSYVideoView.VIDEO_TYPE_LOCAL);
        }
        videoPlayer.setFromSource(sVideoFromSource);
        // Set release false to keep to play in any case
        videoPlayer.setReleaseWhenLossAudio(false);

        mBackImage = findViewById(R.id.iv_back);
        // This button finishes directly rather than through onBackPressedBy, so backPressed stays
        // false and no back-click statistics are sent.
        mBackImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initData(List<GSYVideoModel> urls, int index) {
        // Guards the permission callback path, which can call this method after urls has changed.
        if (urls == null || urls.size() == 0) {
            finish();
            return;
        }

        initVideo();
        // Callbacks are installed before startPlayLogic, so PiP clicks and size changes are
        // already routed here when playback begins.
        setCallBack();
        videoPlayer.setContext(PlayerLocalVideoListActivity.this);
        videoPlayer.setUp(urls, true, index);
        //show the title.
        resolveNormalVideoUI();
        videoPlayer.setIsTouchWiget(true);
        videoPlayer.setRotateViewAuto(true);
        videoPlayer.setRotateWithSystem(false);
        videoPlayer.setNeedLockFull(true);
        videoPlayer.setLockLand(true);
        videoPlayer.setShowFullAnimation(false);
        videoPlayer.setAutoFullWithSize(false);
        // Routes player events such as onAutoComplete and onEnterFullscreen to this activity.
        videoPlayer.setVideoAllCallBack(this);
        videoPlayer.setShowPauseCover(true);
        // The activity is already full-screen, so the player is marked as being in its full-screen
        // state from the start.
        videoPlayer.setIfCurrentIsFullscreen(true);
        // Controls hide after 5000 ms without interaction.
        videoPlayer.setDismissControlTime(5000);
        // auto start to play
        videoPlayer.startPlayLogic();
        // set enable or disable support pip mode.
        setIsSupportPipMode();
        // The saved lock state restores both the orientation behaviour and the player's
        // orientation icon; state 3 also makes orientationUtils resolve the orientation by video
        // with false.
        if (orientationUtils != null) {
            int state = SPUtils.getVideoLockState(PlayerLocalVideoListActivity.this);
            orientationUtils.setChangeOritationByClick(true, state);
            videoPlayer.setOrientationIcon(state);
            if (state == 3) {
                orientationUtils.resolveOratationByVideo(false);
            }
        }
        // -1 means the hint was never shown; the first launch shows the toast once and stores 1,
        // so later launches skip it.
        int rotateMode = (Integer) SPUtils.get(PlayerLocalVideoListActivity.this, StringDecoder.decode(""), -1);
        if (rotateMode == -1) {
            ToastHelper.show(PlayerLocalVideoListActivity.this, getString(R.string.auto_rotate_mode_first), Toast.LENGTH_SHORT);
            SPUtils.put(PlayerLocalVideoListActivity.this, StringDecoder.decode(""), 1);
        }
    }

    @Override
    public LocalListVideoPlayer getGSYVideoPlayer() {
        // Null until initView has run.
        return videoPlayer;
    }

    @Override
    public void onEnterFullscreen(String url, Object... objects) {
        super.onEnterFullscreen(url, objects);

    }

    @Override
    public void onClickDownloadImage(String imageList) {
    }

    @Override
    public void onClickShareImage(String curListImageUrl, boolean setToWallPager, String imageUrls) {
        // The file path becomes a content URI through FileUtils so the share target can read the
        // stream.
        Uri uri = FileUtils.getUriForFile(PlayerLocalVideoListActivity.this, null, new File(curListImageUrl));

        AlexStaticVideo.AlexVideoFileShare(isLocalVideo, StringDecoder.decode(""));

        new ShareDialog.Builder(PlayerLocalVideoListActivity.this)
                .setTitle(StringDecoder.decode(""))
                .setStream(uri)
                .setText(StringDecoder.decode(""))
                .build()
                .show();
    }

    @Override
    public void clickForFullScreen() {
    }

    @Override
    public boolean getDetailOrientationRotateAuto() {
        // Returning true lets the base detail activity rotate automatically.
        return true;
    }

    private void resolveNormalVideoUI() {
        //增加title
        videoPlayer.getTitleTextView().setVisibility(View.VISIBLE);
    }

    /**
     * 当前处于window模式的播放器
     */
    private GSYVideoPlayer getCurPlay() {
        // Returns the separate full-window player when one exists, otherwise the inline player.
        if (videoPlayer.getFullWindowPlayer() != null) {
            return videoPlayer.getFullWindowPlayer();
        }
        return videoPlayer;
    }

    private void checkLocalPermission() {
        // With the permission already granted, playback starts at once. Otherwise request code 0
        // is used, and onRequestPermissionsResult matches it to start playback or show the failure
        // UI.
        if (PermissionHelper.hasStoragePermission(this)) {
            initData(urls, playPosition);
        } else {
            if (ContextCompat.checkSelfPermission(this, StringDecoder.decode(""))
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{StringDecoder.decode("")}, 0);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResult) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResult);
        // Only request 0, the storage request, is handled. An empty result array, as when the
        // request is interrupted, changes nothing on screen.
        switch (requestCode) {
            case 0:
                if (grantResult != null) {
                    try {
                        if (grantResult.length > 0) {
                            if (grantResult[0] == PackageManager.PERMISSION_GRANTED) {
                                initData(urls, playPosition);
                            } else {
                                // On denial the player is hidden and the back image is shown, so
                                // the user can still leave the empty screen.
                                mBackImage.setVisibility(View.VISIBLE);
                                videoPlayer.setVisibility(View.GONE);
                                Toast.makeText(PlayerLocalVideoListActivity.this, R.string.read_storage_permission_request_failed_toast, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }
    }
    @Override
    public void onAutoComplete(String url, Object... objects) {
        super.onAutoComplete(url, objects);

        if (videoPlayer != null) {
            // Play time is recorded before finishing, as onBackPressedBy does on the back path.
            videoPlayer.recordPlayTime();
        }

        // The floating window is closed only when PiP was entered from the player's button and is
        // still active.
        if (isClickedPIPMode && isInPIPMode) {
            EventBus.getDefault().post(new PipEvent((byte) 0));
        }
        finish();
    }
    @Override
    public void onBackPressed() {
        // The back statistics below are sent even when the player consumes the press.
        onBackPressedBy(StringDecoder.decode(""));
        AlexStaticVideo.AlexVideoPlayOperationWithAction(StringDecoder.decode(""), StringDecoder.decode(""));
    }

    /**
     * Records the play time and leaves the player after a short delay.
     */
    public void onBackPressedBy(String action) {
        if (videoPlayer != null) {
            // If the player handles the press itself, the activity stays open and play time is not
            // recorded.
            if (videoPlayer.onBackPressed()) {
                return;
            } else {
                videoPlayer.recordPlayTime();
            }
        }
        backPressed = true;
        CommonUtil.setFullscreen(PlayerLocalVideoListActivity.this, true, false);
        // The actual back handling runs 200 ms later on the main thread, after the full-screen
        // flag has been cleared; the PiP close event is posted then when PiP was entered by click.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Close the pip (floating window) too when leaving the player.
                if (isClickedPIPMode) {
                    EventBus.getDefault().post(new PipEvent((byte) 0));
                }
                PlayerLocalVideoListActivity.super.onBackPressed();
            }
        }, 200);
    }

    @Override
    public GSYVideoOptionBuilder getGSYVideoOptionBuilder() {

        // No option builder is supplied; the player is configured directly in initData instead.
        return null;
    }

    @Override
    public void onDestroy() {
        if (videoPlayer != null) {
            // The player is told first, while the receiver and registry entry are still in place;
            // super.onDestroy runs last.
            videoPlayer.onActivityDestroy();
        }
        if (mReceiver != null) {
            // Nulling the field after unregistering keeps later calls from unregistering the same
            // receiver again.
            unregisterReceiver(mReceiver);
            mReceiver = null;
        }

        ActivityRegistry.unregister(getClass().hashCode(), getPackageName());

        super.onDestroy();
    }

    private String getActivityName(Activity context, String packageName) {
        // Lists the activities that match an intent built from an action and a category, and
        // returns the class name of the first one in the given package, or "" when none matches.
        Intent intent = new Intent(StringDecoder.decode(""), null);
        intent.addCategory(StringDecoder.decode(""));
        List<ResolveInfo> ls = context.getPackageManager().queryIntentActivities(intent, 0);
        for (int i = 0; i < ls.size(); i++) {
            ResolveInfo app = ls.get(i);
            if (app.activityInfo.packageName.equals(packageName))
                return app.activityInfo.name;
        }
        return "";
    }


    @Override
    public void finish() {
        // Sends one of three statistics by saved lock state: 1, 3, or anything else, including the
        // default.
        int orientationState = SPUtils.getVideoLockState(PlayerLocalVideoListActivity.this);
        if (orientationState == 1) {
            AlexStaticVideo.statisticShowWithType(StringDecoder.decode(""), StringDecoder.decode(""));
        } else if (orientationState == 3) {
            AlexStaticVideo.statisticShowWithType(StringDecoder.decode(""), StringDecoder.decode(""));
        } else {
            AlexStaticVideo.statisticShowWithType(StringDecoder.decode(""), StringDecoder.decode(""));
        }
        super.finish();

        // For one source, finishing also launches the package's activity found by getActivityName;
        // any failure in that lookup or launch is swallowed, so finish itself still completes.
        if (!TextUtils.isEmpty(sVideoFromSource) && sVideoFromSource.equals(StringDecoder.decode(""))) {
            try {

                String className = getActivityName(this, this.getPackageName());
                if (!TextUtils.isEmpty(className)) {
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName(getPackageName(), className));
                    startActivity(intent);
                }

            } catch (Exception e) {

            }
        }

        if (backPressed) {
            AlexStaticVideo.statisticalexBackClick(StringDecoder.decode(""));

            // Same counter key as in onCreate, posted with code 100 instead of 200.
            StatEvent event = new StatEvent(100, PrefsHelper.getInt(getApplicationContext(), StringDecoder.decode("")));
            EventBus.getDefault().post(event);
        }
    }

    private void statisticStartEvent(boolean isStart, Intent intent) {
        // Start statistics are sent only for one specific source.
        if (!TextUtils.isEmpty(sVideoFromSource) && sVideoFromSource.equals(StringDecoder.decode(""))) {
            AlexStaticVideo.statisticStartEvent(isStart, intent);
        }
    }
    //-----------------------------------------------------------------
    // -------------- For mediasession part ---------------------------
    //-----------------------------------------------------------------
    private static final String ACTION_MEDIA_CONTROL = StringDecoder.decode("");

    /**
     * Extra holding a CONTROL_TYPE value; the receiver reads it with default 0, which matches no
     * case.
     */
    private static final String EXTRA_CONTROL_TYPE = StringDecoder.decode("");

    /**
     * Used as PendingIntent request codes. Intents that differ only in extras match the same
     * PendingIntent, so distinct codes keep the three PiP buttons from sharing one.
     */
    private static final int REQUEST_TYPE_PLAY = 1;
    private static final int REQUEST_TYPE_PAUSE = 2;
    private static final int REQUEST_TYPE_LAST = 3;
    private static final int REQUEST_TYPE_NEXT = 4;

    /**
     * Values sent in EXTRA_CONTROL_TYPE and switched on by the PiP receiver.
     */
    private static final int CONTROL_TYPE_PLAY = 1;
    private static final int CONTROL_TYPE_PAUSE = 2;
    private static final int CONTROL_TYPE_LAST = 3;
    private static final int CONTROL_TYPE_NEXT = 4;

    /**
     * A {@link MediaSessionCompat} that handles media key events.
     */
    private MediaSessionCompat mSession;

    // Just For ACTION_PLAY_PAUSE in picture in picture mode;
    public static final long MEDIA_ACTIONS_PLAY_PAUSE = PlaybackStateCompat.ACTION_PLAY_PAUSE
            | PlaybackStateCompat.ACTION_PLAY
            | PlaybackStateCompat.ACTION_PAUSE;
    /**
     * Adds skip next and previous to the play/pause set; initializeMediaSession publishes its
     * first state with it.
     */
    public static final long MEDIA_ACTIONS_ALL = PlaybackStateCompat.ACTION_PLAY_PAUSE
            | PlaybackStateCompat.ACTION_PLAY
            | PlaybackStateCompat.ACTION_PAUSE
            | PlaybackStateCompat.ACTION_SKIP_TO_NEXT
            | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS;
    /**
     * Non-null only between registration on entering PiP and unregistration on leaving PiP or in
     * onDestroy.
     */
    private BroadcastReceiver mReceiver;

    private void initializeMediaSession() {
        // Create a MediaSessionCompat.
        mSession = new MediaSessionCompat(this, TAG);

        // Enable callbacks from MediaButtons and TransportControls.
        mSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS
                | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);

        // The session must be active before controllers and media buttons address it.
        mSession.setActive(true);

        // Attach the session's controller to this activity.
        MediaControllerCompat.setMediaController(this, mSession.getController());
        // Empty metadata is set so controllers get a metadata object rather than none.
        MediaMetadataCompat metadata = new MediaMetadataCompat.Builder().build();
        mSession.setMetadata(metadata);
        // There's a lot that MediaSessionCompat can do, even with just a few callbacks.
        mSession.setCallback(new MediaSessionCallback(videoPlayer));

        // Only the playing state maps to STATE_PLAYING; every other player state is published as
        // paused.
        int state = videoPlayer.getCurrentState() == GSYVideoView.CURRENT_STATE_PLAYING ?
                PlaybackStateCompat.STATE_PLAYING :
                PlaybackStateCompat.STATE_PAUSED;

        // add for pictrue in picture mode.
        updatePlaybackState(state, MEDIA_ACTIONS_ALL, 0, 0);

    }


    /**
     * update sate and error message
     */
    private void updatePlaybackState(int state, int position, int errorCode) {
        // Keeps the actions of the current playback state and does nothing until a state exists,
        // so initializeMediaSession must publish one first.
        if (mSession != null && mSession.getController() != null
                && mSession.getController().getPlaybackState() != null)
            updatePlaybackState(state, mSession.getController().getPlaybackState().getActions(), position, errorCode);
    }

    /**
     * This is the real implementation of updatePlaybackState
     */
    private void updatePlaybackState(@PlaybackStateCompat.State int state, long playbackActions, int position, int errorCode) {
        if (mSession != null) {
            PlaybackStateCompat.Builder builderState = new PlaybackStateCompat.Builder();
            builderState.setActions(playbackActions);
            builderState.setErrorMessage(errorCode, null);
            // Speed 1 with an elapsedRealtime timestamp lets controllers extrapolate the position
            // from the given value.
            PlaybackStateCompat ps = builderState.setState(state, position, 1f, SystemClock.elapsedRealtime()).build();

            mSession.setPlaybackState(ps);
        }
    }

    /**
     * For picture in picture mode.
     */


    protected int mVideoHeight; //obtain video height when prepared
    /**
     * Last known video size, used for the PiP aspect ratio; 0 means unknown and no ratio is set.
     */
    protected int mVideoWidth; //obtain video width when prepared

    /**
     * isInPIPMode mirrors the system PiP state from onPictureInPictureModeChanged and is cleared
     * in onResume and handleIntent; isClickedPIPMode becomes true only in enterPiPMode.
     */
    public boolean isInPIPMode = false; // default value false
    public boolean isClickedPIPMode = false; // default value false

    private void initPictureInPictureActions() {
        // While playing, the button shows the pause icon but sends CONTROL_TYPE_PLAY, so the
        // control type reports the current state, which the receiver writes back before calling
        // clickStartIcon.
        if (videoPlayer.getCurrentState() == GSYVideoView.CURRENT_STATE_PLAYING) {
            updatePictureInPictureActions(R.drawable.gsy_play_video_icon_pause, "", CONTROL_TYPE_PLAY, REQUEST_TYPE_PLAY);
        } else {
            updatePictureInPictureActions(R.drawable.gsy_play_video_icon_play, "", CONTROL_TYPE_PAUSE, REQUEST_TYPE_PAUSE);
        }
    }


    private PictureInPictureParams.Builder mPictureInPictureParamsBuilder;

    /**
     * @param iconId:      The icon to be used in picture in picture params.
     * @param title:       The title text
     * @param controlType: 1 play, 2 pause;
     */
    void updatePictureInPictureActions(int iconId, String title, int controlType, int requestType) {
        // PictureInPictureParams and RemoteAction exist only from API 26. The builder is kept in a
        // field, so an aspect ratio set earlier stays in later builds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                if (mPictureInPictureParamsBuilder == null) mPictureInPictureParamsBuilder = new PictureInPictureParams.Builder();
                final ArrayList<RemoteAction> actions = new ArrayList<>();

                // skip to last video
                final PendingIntent last_media = PendingIntent.getBroadcast(PlayerLocalVideoListActivity.this,
                        REQUEST_TYPE_NEXT, new Intent(ACTION_MEDIA_CONTROL)
                                .putExtra(EXTRA_CONTROL_TYPE, CONTROL_TYPE_LAST), PendingIntent.FLAG_IMMUTABLE);
                // Buttons are added in the order previous, play/pause, next, which is the order
                // the PiP window shows them.
                actions.add(new RemoteAction(Icon.createWithResource(PlayerLocalVideoListActivity.this,
                        R.drawable.gsy_play_video_icon_last), "", "", last_media));

                // PLAY / PAUSE
                final PendingIntent play_pause_media = PendingIntent.getBroadcast(PlayerLocalVideoListActivity.this,
                        requestType, new Intent(ACTION_MEDIA_CONTROL)
                                .putExtra(EXTRA_CONTROL_TYPE, controlType), PendingIntent.FLAG_IMMUTABLE);
                actions.add(new RemoteAction(Icon.createWithResource(PlayerLocalVideoListActivity.this,
                        iconId), title, title, play_pause_media));

                // skip to next video
                final PendingIntent next_media = PendingIntent.getBroadcast(PlayerLocalVideoListActivity.this,
                        REQUEST_TYPE_LAST, new Intent(ACTION_MEDIA_CONTROL)
                                .putExtra(EXTRA_CONTROL_TYPE, CONTROL_TYPE_NEXT), PendingIntent.FLAG_IMMUTABLE);
                actions.add(new RemoteAction(Icon.createWithResource(PlayerLocalVideoListActivity.this,
                        R.drawable.gsy_play_video_icon_next), "", "", next_media));


                mPictureInPictureParamsBuilder.setActions(actions);
                // Replaces the parameters of the current or next PiP window, so the play/pause
                // icon updates while the window is open.
                setPictureInPictureParams(mPictureInPictureParamsBuilder.build());
            } catch (Exception e) {
                // Any failure, such as the platform rejecting the parameters, is only reported as
                // a debug statistic.
                AlexStaticVideo.statisticDebugEvent(StringDecoder.decode(""), e.getMessage());
            }
        }
    }


    //-----------------------------------------------------------------
    // -------------- End of mediasession part ---------------------------
    //-----------------------------------------------------------------

    /**
     * Get accass control enabled or not by the app.
     */
    public boolean isPIPPermissioned() {
        // Returns true when the app op is allowed and false for any other mode. If the manager is
        // missing or the check throws, the default of true is kept.
        boolean permitted = true;
        try {
            AppOpsManager appOpsMgr = (AppOpsManager) getSystemService(StringDecoder.decode(""));
            if (appOpsMgr != null) {
                int mode = appOpsMgr.checkOpNoThrow(StringDecoder.decode(""), getApplicationInfo().uid, getPackageName());
                if (mode == AppOpsManager.MODE_ALLOWED) {
                    return true;
                }
                permitted = false;
            }
        } catch (Exception ignored) {
        }
        return permitted;
    }

    public boolean setIsSupportPipMode() {
        //1. check feature and os version and permissions;
        isSupportPipMode = getPackageManager().hasSystemFeature(StringDecoder.decode(""))
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O // Android 8.0
                && isPIPPermissioned(); // permission

        //2. Set support mode
        if (videoPlayer != null) videoPlayer.setSupportPipMode(isSupportPipMode);

        return isSupportPipMode;
    }

    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig);
        // Without a player, neither the flags nor the receiver are touched.
        if (videoPlayer == null) return;
        isInPIPMode = isInPictureInPictureMode;
        ActivityRegistry.inPipMode = isInPIPMode;
        videoPlayer.setIsInPictureInPictureMode(isInPIPMode);
        if (isInPIPMode) {
            // The player's display statistics are told whether the window is now PiP, and its
            // display-duration counter is reset on each switch.
            videoPlayer.alexStaticVideoDisplay(false, false);
        } else {
            videoPlayer.alexStaticVideoDisplay(false, true);
        }
        videoPlayer.resetAlexParamDisplayDuration();
        if (isInPIPMode) {
            // A new receiver is created on each PiP entry; leaving PiP unregisters it, so at most
            // one is registered from this path.
            mReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Only this class's control action is handled.
                    if (intent == null || !ACTION_MEDIA_CONTROL.equals(intent.getAction())) {
                        return;
                    }

                    final int controlType = intent.getIntExtra(EXTRA_CONTROL_TYPE, 0);

                    switch (controlType) {
                        case CONTROL_TYPE_PLAY:
                            try {
                                // The state is forced to the value the button reported before
                                // clickStartIcon runs, and the PiP flag is set again afterwards.
                                videoPlayer.setCurrentState(GSYVideoView.CURRENT_STATE_PLAYING);
                                videoPlayer.clickStartIcon();
                                videoPlayer.setIsInPictureInPictureMode(true);
                                AlexStaticVideo.AlexVideoPlayOperation(StringDecoder.decode(""));
                            } catch (Exception e) {
                            }
                            break;
                        case CONTROL_TYPE_PAUSE:
                            try {
                                videoPlayer.setCurrentState(GSYVideoView.CURRENT_STATE_PAUSE);
                                videoPlayer.clickStartIcon();
                                videoPlayer.setIsInPictureInPictureMode(true);
                                AlexStaticVideo.AlexVideoPlayOperation(StringDecoder.decode(""));
                            } catch (Exception e) {
                            }
                            break;
                        case CONTROL_TYPE_LAST:
                            try {
                                // Player failures in any case are swallowed so a button press
                                // cannot crash the PiP window.
                                videoPlayer.playLast();
                                AlexStaticVideo.AlexVideoPlayOperation(StringDecoder.decode(""));
                            } catch (Exception e) {
                            }
                            break;
                        case CONTROL_TYPE_NEXT:
                            try {
                                videoPlayer.playNext(false);
                                AlexStaticVideo.AlexVideoPlayOperation(StringDecoder.decode(""));
                            } catch (Exception e) {
                            }
                            break;
                    }
                }
            };
            // Not exported, so only broadcasts sent with this app's identity, such as the
            // PendingIntents built in updatePictureInPictureActions, reach it.
            registerReceiver(mReceiver, new IntentFilter(ACTION_MEDIA_CONTROL), Context.RECEIVER_NOT_EXPORTED);
        } else {
            try {
                // Failures, such as a receiver that was never registered, are only printed.
                unregisterReceiver(mReceiver);
                mReceiver = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void enterPiPMode() {
        if (videoPlayer == null) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                // Set before entering, so later code can tell a PiP window opened from the
                // player's button apart from one opened any other way.
                isClickedPIPMode = true;
                // Sets the remote actions, and with them the window parameters, before the window
                // opens.
                initPictureInPictureActions();
                videoPlayer.setIsInPictureInPictureMode(true);
                if (mPictureInPictureParamsBuilder == null) {
                    mPictureInPictureParamsBuilder = new PictureInPictureParams.Builder();
                }

                mVideoWidth = videoPlayer.getCurrentVideoWidth();
                mVideoHeight = videoPlayer.getCurrentVideoHeight();

                // The ratio is set only when both sides are known; for example, 1920 by 1080
                // becomes a Rational of 1920/1080. The platform rejects ratios that are too
                // extreme, and the catch below reports that.
                if (mVideoWidth != 0 && mVideoHeight != 0) {
                    Rational ratio = new Rational(mVideoWidth, mVideoHeight);
                    mPictureInPictureParamsBuilder.setAspectRatio(ratio);
                }

                enterPictureInPictureMode(mPictureInPictureParamsBuilder.build());
            } catch (Exception e) {
                AlexStaticVideo.statisticDebugEvent(StringDecoder.decode(""), e.getMessage());
            }

        }
    }

    private void videoSizeChange(int videoWidth, int videoHeight) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Stores the new size only when it differs, and pushes a new ratio only if the builder
            // exists and both sides are non-zero.
            if (videoHeight != mVideoHeight || mVideoWidth != videoWidth) {
            mVideoWidth = videoWidth;
            mVideoHeight = videoHeight;
            if (mPictureInPictureParamsBuilder != null && mVideoWidth != 0 && mVideoHeight != 0) {
                try {
                    Rational ratio = new Rational(mVideoWidth, mVideoHeight);
                    mPictureInPictureParamsBuilder.setAspectRatio(ratio);
                    setPictureInPictureParams(mPictureInPictureParamsBuilder.build());
                } catch (Exception e) {
                    AlexStaticVideo.statisticDebugEvent(StringDecoder.decode(""), e.getMessage());
                }
            }
        }
        }
    }

    private void setCallBack() {
        if (videoPlayer == null) return;
        // Connects the player's PiP button, size reports and play state changes to the PiP code
        // above.
        videoPlayer.setLocalPlayerCallback(new LocalListVideoPlayer.LocalPlayerCallback() {

            @Override
            public void clickPIPMode() {
                enterPiPMode();
            }

            @Override
            public void onPrepareVideoSizeChanged(int width, int height) {
                videoSizeChange(width, height);
            }

            @Override
            public void surfaceDestroyed() {
                // Reports only when the surface goes away while PiP is active.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    if (isInPIPMode) {
                        AlexStaticVideo.AlexVideoPlayOperation(StringDecoder.decode(""));
                    }
                }
            }

            @Override
            public void onVideoStart() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // Refreshes the buttons so a started video shows the pause icon and a paused
                    // one shows the play icon, but only while the system PiP window is open.
                    if (isInPictureInPictureMode()) {
                        updatePictureInPictureActions(R.drawable.gsy_play_video_icon_pause, "", CONTROL_TYPE_PLAY, REQUEST_TYPE_PLAY);
                    }
                }
            }

            @Override
            public void onVideoPause() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    if (isInPictureInPictureMode()) {
                        updatePictureInPictureActions(R.drawable.gsy_play_video_icon_play, "", CONTROL_TYPE_PAUSE, REQUEST_TYPE_PAUSE);
                    }
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Unless the setting is enabled, each start logs an event and begins timing; an existing
        // start time is kept.
        if (!SettingsHelper.isEnabled(PlayerLocalVideoListActivity.this, StringDecoder.decode(""), StringDecoder.decode(""), false)) {
            Bundle params = new Bundle();
            params.putString(StringDecoder.decode(""), StringDecoder.decode(""));
            if (eventsLogger == null) {
                eventsLogger = EventLogger.create(StringDecoder.decode(""));
            }
            eventsLogger.logEvent(67247477, params);
            if (mStartTime == 0L) mStartTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Returning to the full activity clears the PiP mirror flag before the next change
        // callback.
        isInPIPMode = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Negative spans, from clock changes, and spans over WEEK_IN_MILLIS (604,800,000 ms) are
        // dropped; a stop 90,000 ms after the start reports 90000.
        if (mStartTime > 0L) {
            long duration = System.currentTimeMillis() - mStartTime;
            // Only durations up to seven days are reported.
            if (duration > 0 && duration <= DateUtils.WEEK_IN_MILLIS) {
                Bundle params = new Bundle();
                params.putString(StringDecoder.decode(""), StringDecoder.decode(""));
                params.putLong(StringDecoder.decode(""), duration);
                if (eventsLogger == null) {
                    eventsLogger = EventLogger.create(StringDecoder.decode(""));
                }
                eventsLogger.logEvent(67240565, params);

                AlexStaticVideo.statisticShowEventSource(StringDecoder.decode(""), StringDecoder.decode(""), duration);
            }
        }
        // Reset so the next onStart begins a new session.
        mStartTime = 0L;
        // Below API 24 the system state is taken as false. If the flags still say PiP but the
        // system does not, the window was dismissed; if both say PiP, the app went to the
        // background with the window open.
        boolean systemInPipMode = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            systemInPipMode = isInPictureInPictureMode();
        }
        if (!systemInPipMode && isInPIPMode && isClickedPIPMode) {
            // The floating window was closed in picture in picture mode.
            handleSurfaceDestroyed();
        } else if (systemInPipMode && isInPIPMode && isClickedPIPMode) { // 按下Home键，但没有关闭，此时暂停后台视频的播放
            if (videoPlayer != null) {
                videoPlayer.onVideoPause();
                // isPause belongs to the base activity and records that playback was paused here.
                isPause = true;
            }
        }
    }

    /**
     * Finish current player activity when the floating window was closed.
     */
    private void handleSurfaceDestroyed() {
        // Clears both PiP flags, then destroys and releases the player before finishing. Any
        // failure is reported rather than thrown, and in that case finish may not run.
        try {
            isInPIPMode = false;
            ActivityRegistry.inPipMode = false;
            if (videoPlayer != null) {
                videoPlayer.alexStaticVideoDisplay(true, true);
                videoPlayer.onActivityDestroy();
                videoPlayer.release();
            }
            if (orientationUtils != null) {
                orientationUtils.releaseListener();
            }
            finish();
        } catch (Exception e) {
            AlexStaticVideo.statisticDebugEvent(StringDecoder.decode(""), e.getMessage());
        }
    }

    /**
     * MediaSession.Callback 只支持system 播放暂停和前后按钮事件;
     */
    class MediaSessionCallback extends MediaSessionCompat.Callback {

        /**
         * Binds session callbacks to the player passed in at creation, so initializeMediaSession
         * must run after videoPlayer is set.
         */
        private static final int PLAYLIST_SIZE = 2;
        private LocalListVideoPlayer movieView;
        private int indexInPlaylist;

        public MediaSessionCallback(LocalListVideoPlayer movieView) {
            this.movieView = movieView;
            indexInPlaylist = 1;
        }

        @Override
        public void onPlay() {
            super.onPlay();
            // Playback is started first, then the player state and the session state are updated
            // using the two-argument-style overload, which keeps the current actions and sends
            // position 0.
            movieView.getGSYVideoManager().start();
            movieView.setIsInPictureInPictureMode(true);
            movieView.setCurrentState(GSYVideoView.CURRENT_STATE_PLAYING);
            updatePlaybackState(PlaybackStateCompat.STATE_PLAYING, 0, 0);
        }

        @Override
        public void onPause() {
            super.onPause();
            movieView.getGSYVideoManager().pause();
            movieView.setIsInPictureInPictureMode(true);
            movieView.setCurrentState(GSYVideoView.CURRENT_STATE_PAUSE);
            updatePlaybackState(PlaybackStateCompat.STATE_PAUSED, 0, 0);
        }

        @Override
        public void onSkipToNext() {
            super.onSkipToNext();
            // Skipping leaves the session's playback state unchanged; only play and pause update
            // it.
            movieView.playNext(false);
        }

        @Override
        public void onSkipToPrevious() {
            super.onSkipToPrevious();
            movieView.playLast();
        }
    }
}

/*
 * Robolectric tests of the local video list player screen, which is opened with a VIEW intent for
 * a file. Each test starts the screen through start(), which may grant the video read permission
 * first, builds the activity up to resumed and drains the main looper. Playback is simulated
 * through ShadowMediaPlayer entries that clip() registers for each file. playing() checks both the
 * player widget and the media player shadow before it returns the data source. A permission
 * delegate installed in setUp captures requests so that tests can answer them, and tearDown
 * removes the delegate along with this object's EventBus registration.
 */
package com.belsarex.video.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;

import com.belsarex.video.player.LocalListVideoPlayer;
import com.shuyu.gsyvideoplayer.dao.bean.GSYVideoModel;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import unnamed.R;
import unnamed.StatEvent;

@RunWith(RobolectricTestRunner.class)
public class PlayerLocalVideoListActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private File video;
    /**
     * The permissions the screen last asked for. It stays null until a request is captured, so
     * tests that read it must start without the grant.
     */
    private String[] requested;
    /**
     * Stat events received while this test is registered on the default EventBus. Only the opening
     * test registers.
     */
    private final List<StatEvent> stats = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Every test gets this file, with 3 s of media info, before the screen starts.
        video = clip("clip.mp4");
        // The system's permission dialog: the request is kept and the test answers it (the permission's
        // hidden name reads empty, which ActivityCompat would refuse before asking the system).
        ActivityCompat.setPermissionCompatDelegate(new ActivityCompat.PermissionCompatDelegate() {
            @Override
            public boolean requestPermissions(Activity activity, String[] permissions, int requestCode) {
                requested = permissions;
                // Returning true tells ActivityCompat the request is handled, so nothing reaches
                // the framework and no result arrives until a test calls
                // onRequestPermissionsResult itself.
                return true;
            }

            @Override
            public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                // Returning false leaves activity results on their normal path.
                return false;
            }
        });
    }

    @After
    public void tearDown() {
        // The delegate is static, so it is cleared to keep it out of later tests.
        ActivityCompat.setPermissionCompatDelegate(null);
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onStat(StatEvent event) {
        stats.add(event);
    }

    /** A small file that Robolectric's MediaPlayer plays as a 3 s video. */
    private File clip(String name) throws Exception {
        // The file content is only a few bytes. The length that playback reports comes from the
        // MediaInfo registered below.
        File file = new File(app.getFilesDir(), name);
        Files.write(file.toPath(), new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p'});
        // MediaInfo(3000, 0) means a 3000 ms duration and no preparation delay. It is keyed by the
        // same file URI data source the screen hands to the player.
        ShadowMediaPlayer.addMediaInfo(source(file), new ShadowMediaPlayer.MediaInfo(3000, 0));
        return file;
    }

    private PlayerLocalVideoListActivity start(boolean granted) {
        // Without the grant the screen has to ask, and the delegate records the request in
        // requested.
        if (granted) {
            shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO);
        }
        // An explicit VIEW intent that carries the file URI, aimed at this screen.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(video), app, PlayerLocalVideoListActivity.class);
        // setup() runs create, start, postCreate, resume and visible. idle(0) then runs posted
        // work that is already due, such as the start of playback.
        PlayerLocalVideoListActivity activity = Robolectric.buildActivity(PlayerLocalVideoListActivity.class, intent).setup().get();
        idle(0);
        return activity;
    }

    private static void idle(long millis) {
        // Advances the paused main looper's clock by millis and runs everything due by then. With
        // 0 it runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static LocalListVideoPlayer player(Activity activity) {
        return activity.findViewById(R.id.video_player);
    }

    private static DataSource source(File file) {
        return DataSource.toDataSource(Uri.fromFile(file).toString());
    }

    /** What the screen's player is playing. */
    private static DataSource playing(Activity activity) {
        // Both the widget state and the shadow MediaPlayer state must show playback, so a widget
        // that only looks like it is playing fails here.
        assertEquals(GSYVideoView.CURRENT_STATE_PLAYING, player(activity).getCurrentState());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player(activity).getGSYVideoManager()).getState());
        return shadowOf(player(activity).getGSYVideoManager()).getDataSource();
    }

    @Test
    public void viewIntentPlaysTheVideoFullScreenAndCountsTheOpening() {
        // Registered before the start so that the event sent while the screen opens is caught.
        EventBus.getDefault().register(this);
        PlayerLocalVideoListActivity activity = start(true);
        assertEquals(source(video), playing(activity));
        assertEquals("clip.mp4", player(activity).getTitleTextView().getText().toString());
        assertFalse(activity.isFinishing());
        // FLAG_FULLSCREEN is tested as a single bit, because other window flags may be set too.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // Only the first event is checked: it must have type 200 and value 1.
        assertEquals(200, stats.get(0).type);
        assertEquals(1, stats.get(0).value);
    }

    @Test
    public void noDataFinishes() {
        // An intent with no data, so the screen finishes during setup instead of playing.
        Intent intent = new Intent(app, PlayerLocalVideoListActivity.class);
        assertTrue(Robolectric.buildActivity(PlayerLocalVideoListActivity.class, intent).setup().get().isFinishing());
    }

    @Test
    public void permissionGrantedOnRequestPlays() {
        PlayerLocalVideoListActivity activity = start(false);
        // Exactly one permission is requested, and the player stays in its initial state until the
        // answer comes.
        assertEquals(1, requested.length);
        assertEquals(GSYVideoView.CURRENT_STATE_NORMAL, player(activity).getCurrentState());
        // The captured array is passed back, so the result names exactly what was asked. idle(0)
        // then lets the resulting playback start.
        activity.onRequestPermissionsResult(0, requested, new int[] {PackageManager.PERMISSION_GRANTED});
        idle(0);
        assertEquals(source(video), playing(activity));
    }

    @Test
    public void permissionDeniedShowsBackHidesPlayerAndSaysWhy() {
        PlayerLocalVideoListActivity activity = start(false);
        activity.onRequestPermissionsResult(0, requested, new int[] {PackageManager.PERMISSION_DENIED});
        // On denial the player is hidden, a toast explains why, and a separate back view is the
        // way out.
        assertEquals(View.GONE, player(activity).getVisibility());
        assertEquals(activity.getString(R.string.read_storage_permission_request_failed_toast), ShadowToast.getTextOfLatestToast());
        View back = activity.findViewById(R.id.iv_back);
        assertEquals(View.VISIBLE, back.getVisibility());
        back.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backButtonAndSystemBackClose() {
        PlayerLocalVideoListActivity activity = start(true);
        // The looper is advanced 300 ms after the click, so a close the screen delays by up to
        // that long still counts.
        activity.findViewById(R.id.back).performClick();
        idle(300);
        assertTrue(activity.isFinishing());

        // A new screen is needed, because the first one is already finishing.
        activity = start(true);
        // A full press is sent because the platform's Activity acts on back when the tracked key
        // is released.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle(300);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void endOfPlaybackCloses() {
        PlayerLocalVideoListActivity activity = start(true);
        // The clip lasts 3000 ms. At 2000 ms it is still playing, and by 3500 ms its end has
        // passed and the screen has closed itself.
        idle(2000);
        assertFalse(activity.isFinishing());
        idle(1500);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shareSendsThePlayingFile() {
        PlayerLocalVideoListActivity activity = start(true);
        // The share goes through a chooser that wraps an ACTION_SEND. Its stream is a content URI
        // from the app's file provider, not the raw file URI.
        activity.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.selvivo.browser.fileprovider", stream.getAuthority());
        // The provider query proves the URI resolves to the played file: both the display name and
        // the byte length must match.
        try (Cursor cursor = app.getContentResolver().query(stream, null, null, null, null)) {
            cursor.moveToFirst();
            assertEquals(video.getName(), cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(video.length(), cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
        }
    }

    @Test
    public void pictureInPictureActionsPlayPauseAndMoveInTheList() throws Exception {
        // The feature's name is a hidden string; with the stand-in decoder it reads empty.
        shadowOf(app.getPackageManager()).setSystemFeature("", true);
        // A second file makes a two-item list, so next and previous can be tested.
        File second = clip("second.mp4");
        PlayerLocalVideoListActivity activity = start(true);
        LocalListVideoPlayer player = player(activity);
        // The list replaces the single video from the intent, and index 0 plays first.
        player.setUp(Arrays.asList(new GSYVideoModel(Uri.fromFile(video).toString(), "one"),
                new GSYVideoModel(Uri.fromFile(second).toString(), "two")), true, 0);
        player.startPlayLogic();
        idle(0);

        activity.findViewById(R.id.pip).performClick();
        assertTrue(activity.isInPictureInPictureMode());
        // The mode change callback is called by hand so the screen's reaction can be checked,
        // which is hiding the bottom bar.
        activity.onPictureInPictureModeChanged(true, new Configuration());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_bottom).getVisibility());
        String action = null;
        // Takes the action of the last registered receiver whose filter has any action, and
        // expects that to be the screen's picture-in-picture receiver.
        for (ShadowApplication.Wrapper receiver : shadowOf(app).getRegisteredReceivers()) {
            if (receiver.getIntentFilter().countActions() > 0) {
                action = receiver.getIntentFilter().getAction(0);
            }
        }

        // Request codes 1 to 4 select the pending intents the screen made for its controls. After
        // each one is sent, the looper is drained before the state is read.
        action(activity, action, 1); // play/pause while playing
        idle(0);
        assertEquals(GSYVideoView.CURRENT_STATE_PAUSE, player.getCurrentState());
        action(activity, action, 2); // play/pause while paused
        idle(0);
        assertEquals(source(video), playing(activity));
        action(activity, action, 3); // next
        idle(0);
        assertEquals(source(second), playing(activity));
        action(activity, action, 4); // previous
        idle(0);
        assertEquals(source(video), playing(activity));
    }

    /** Sends the picture-in-picture action the screen made under that request code. */
    private static void action(Activity activity, String action, int requestCode) throws Exception {
        // FLAG_NO_CREATE returns only a pending intent the screen already made for this code and
        // action. When there is none it returns null, and send() then fails the test.
        PendingIntent.getBroadcast(activity, requestCode, new Intent(action), PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE).send();
    }
}

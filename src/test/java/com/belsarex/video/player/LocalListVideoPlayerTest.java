/*
 * Checks how the list player steps through a two-item list. playNext(false) and playLast return
 * false at the list's ends, playNext(true) wraps around, and the completion callback reaches the
 * listener only after the last item ends. url() registers a 1000 ms clip with ShadowMediaPlayer.
 * playing() drains the main looper and returns the title, which the test takes as the current
 * item.
 */
package com.belsarex.video.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.shuyu.gsyvideoplayer.dao.bean.GSYVideoModel;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class LocalListVideoPlayerTest {
    /**
     * The URLs passed to onAutoComplete, in the order they arrived.
     */
    private final List<String> completed = new ArrayList<>();

    private static String url(String name) {
        String url = "file:///videos/" + name;
        // Duration 1000 ms with no preparation delay, keyed by the file URL's data source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(1000, 0));
        return url;
    }

    private static String playing(LocalListVideoPlayer player) {
        shadowOf(Looper.getMainLooper()).idle();
        return player.getTitleTextView().getText().toString();
    }

    @Test
    public void listStepsWithinItsEndsAndTellsTheScreenOnlyAfterTheLast() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LocalListVideoPlayer player = new LocalListVideoPlayer(activity, null);
        player.setVideoAllCallBack(new VideoAllCallBack() {
            @Override
            public void onEnterFullscreen(String url, Object... objects) {
            }

            @Override
            public void onAutoComplete(String url, Object... objects) {
                completed.add(url);
            }

            @Override
            public void onClickDownloadImage(String imageList) {
            }

            @Override
            public void onClickShareImage(String curListImageUrl, boolean setToWallPager, String imageUrls) {
            }
        });
        player.setUp(Arrays.asList(new GSYVideoModel(url("a.mp4"), "a"), new GSYVideoModel(url("b.mp4"), "b")), true, 0);
        player.startPlayLogic();
        assertEquals("a", playing(player));
        // At index 0 there is no previous item.
        assertFalse(player.playLast());

        // 1100 ms passes the 1000 ms end of a, so the player moves on to b by itself without
        // reporting completion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals("b", playing(player));
        assertTrue(completed.isEmpty());
        // At b, playNext(false) refuses. playLast goes back to a, playNext(false) moves to b, and
        // playNext(true) from the last item wraps around to a.
        assertFalse(player.playNext(false));
        assertTrue(player.playLast());
        assertEquals("a", playing(player));
        assertTrue(player.playNext(false));
        assertTrue(player.playNext(true));
        assertEquals("a", playing(player));

        // One step from a to b, then b plays to its end. Only there, at the end of the list, does
        // onAutoComplete fire, with b's URL.
        player.playNext(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(Arrays.asList(url("b.mp4")), completed);
    }
}

/*
 * Runs LiveActivity under Robolectric against the local server from TestSupport. Each test checks
 * which channel URL the video view plays, which index and URL are saved in SPUtils, when the
 * channel list shows or hides, and how remote keys, row clicks, playback errors and back presses
 * change these. Each test opens the screen through open(), which blocks until a URI is set, and
 * then steps the paused main looper with idle() so that timed UI changes fire in a fixed order.
 * The channel order seen in the tests is 0 news, 1 sports, 2 movie, 3 kids.
 */
package com.teltatia.launcher.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.leanback.widget.VerticalGridView;

import com.blankj.utilcode.util.SPUtils;
import com.teltatia.launcher.TestSupport;
import com.teltatia.launcher.activity.LiveActivity;
import com.teltatia.launcher.view.FullVideoView;
import com.wuleiyun.yzm.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.time.Duration;

/** Live TV: channel list from the server, playback, remote keys. */
@RunWith(RobolectricTestRunner.class)
public class LiveActivityTest {
    /**
     * Base URL returned once per class by TestSupport.server(); url() builds every channel address
     * from it.
     */
    private static String server;
    private LiveActivity live;
    private VerticalGridView list;
    /**
     * Shadow of the FullVideoView. It records the URI that was set and the play state, and
     * assertPlaying reads both.
     */
    private ShadowVideoView video;

    @BeforeClass
    public static void startServer() {
        server = TestSupport.server();
    }

    @Before
    public void clearSaved() {
        // Without a saved index or URL the activity starts at channel 0, which most tests rely on.
        SPUtils.getInstance().remove("KEY_LIVE_INDEX");
        SPUtils.getInstance().remove("KEY_CURRENT_LIVE_URL");
    }

    private void open(Intent intent) {
        // setup() runs create, start and resume. A null intent lets Robolectric supply a default
        // one.
        live = Robolectric.buildActivity(LiveActivity.class, intent).setup().get();
        list = live.findViewById(R.id.vg_live);
        video = shadowOf((FullVideoView) live.findViewById(R.id.fv_live));
        // The URI is not set during setup, so every caller gets a screen that is already playing.
        TestSupport.waitFor(() -> video.getVideoURIString() != null);
    }

    private static String url(String name) {
        // For example, url("news") gives server + "/files/live/news.m3u8".
        return server + "/files/live/" + name + ".m3u8";
    }

    private void idle(long millis) {
        // The main looper is paused, so delayed tasks such as the list or number auto-hide run
        // only when this advances its clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void key(int code) {
        // A full press is sent, down then up, whichever action the activity handles.
        live.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        live.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
    }

    /**
     * The saved index and URL must match what the video view plays, and the view must be started.
     */
    private void assertPlaying(int index, String name) {
        assertEquals(url(name), video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        assertEquals(index, SPUtils.getInstance().getInt("KEY_LIVE_INDEX"));
        assertEquals(url(name), SPUtils.getInstance().getString("KEY_CURRENT_LIVE_URL"));
    }

    private void hideList() {
        // Five seconds covers the list's hide timeout: the key test sees it still visible at 4000
        // ms and hidden by 5000 ms.
        idle(5000);
        assertEquals(View.INVISIBLE, list.getVisibility());
    }

    @Test
    public void startWithIndexPlaysSavedChannelAndNumbersTheList() {
        // The saved index 2 wins over the argument 0 given to startWithIndex, so channel 2 (movie)
        // plays.
        SPUtils.getInstance().put("KEY_LIVE_INDEX", 2);
        LiveActivity.startWithIndex(0);
        // startWithIndex only asks the application to start the screen, so the test takes that
        // intent and launches it itself.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LiveActivity.class.getName(), started.getComponent().getClassName());
        open(started);

        assertPlaying(2, "movie");
        // Lays out the grid rows; findViewHolderForAdapterPosition would return null before that.
        idle(0);
        View row = list.findViewHolderForAdapterPosition(3).itemView;
        // Row numbers are one-based, so position 3 shows "4".
        assertEquals("4", ((TextView) row.findViewById(R.id.tv_channel_num)).getText().toString());
        assertEquals("少儿频道", ((TextView) row.findViewById(R.id.tv_channel_title)).getText().toString());
        TextView number = live.findViewById(R.id.tv_shownum);
        // The overlay shows the playing channel's one-based number (index 2 shows "3") and hides
        // again after one second.
        assertEquals("3", number.getText().toString());
        assertEquals(View.VISIBLE, number.getVisibility());
        idle(1000);
        assertEquals(View.INVISIBLE, number.getVisibility());
        assertEquals("经典影片展播", ((TextView) live.findViewById(R.id.mv_live)).getText().toString());
        assertEquals(View.VISIBLE, list.getVisibility());
        hideList();
    }

    @Test
    public void hiddenListUpDownAndChannelKeysWrapOtherKeyShowsList() {
        // Nothing is saved, so playback begins at index 0.
        open(null);
        assertPlaying(0, "news");
        hideList();

        // With the list hidden, DOWN steps back and wraps (0 to 3), UP steps forward (3 to 0 to
        // 1), CHANNEL_UP goes 1 to 2, and CHANNEL_DOWN goes 2 to 1. None of these keys shows the
        // list.
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        assertPlaying(3, "kids");
        key(KeyEvent.KEYCODE_DPAD_UP);
        assertPlaying(0, "news");
        key(KeyEvent.KEYCODE_DPAD_UP);
        assertPlaying(1, "sports");
        key(KeyEvent.KEYCODE_CHANNEL_UP);
        assertPlaying(2, "movie");
        key(KeyEvent.KEYCODE_CHANNEL_DOWN);
        assertPlaying(1, "sports");
        assertEquals(View.INVISIBLE, list.getVisibility());

        // Any other key shows the list with the playing channel selected and restarts the
        // five-second hide timer.
        key(KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(1, list.getSelectedPosition());
        idle(4000);
        assertEquals(View.VISIBLE, list.getVisibility());
        idle(1000);
        assertEquals(View.INVISIBLE, list.getVisibility());
    }

    @Test
    public void shownListUpDownWrapSelectionChannelKeysSwitch() {
        open(null);
        // While the list is shown, UP and DOWN only move the selection, wrapping 0 to 3 to 0, and
        // playback stays on channel 0.
        assertEquals(0, list.getSelectedPosition());
        key(KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(3, list.getSelectedPosition());
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(0, list.getSelectedPosition());
        assertPlaying(0, "news");

        // The channel keys still switch playback while the list is shown, wrapping 0 to 3 and
        // back, and the list stays visible.
        key(KeyEvent.KEYCODE_CHANNEL_DOWN);
        assertPlaying(3, "kids");
        key(KeyEvent.KEYCODE_CHANNEL_UP);
        assertPlaying(0, "news");
        assertEquals(View.VISIBLE, list.getVisibility());
    }

    @Test
    public void clickPlaysChannelAndClickOnPlayingHiddenShowsList() {
        open(null);
        idle(0);
        // Clicking a channel other than the playing one plays it and toasts program_loading.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertPlaying(1, "sports");
        assertEquals(live.getString(R.string.program_loading), ShadowToast.getTextOfLatestToast());

        hideList();
        ShadowToast.reset();
        // Clicking the playing channel's row while the list is hidden only shows the list: no
        // toast and no restart.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(0, ShadowToast.shownToastCount());
        assertPlaying(1, "sports");
    }

    @Test
    public void playbackErrorToastsAndPlaysNextWrapping() {
        SPUtils.getInstance().put("KEY_LIVE_INDEX", 3);
        open(null);
        assertPlaying(3, "kids");

        // Fakes a player error. The listener reports it handled, toasts program_auto_play and
        // moves to the next channel, wrapping from 3 to 0.
        assertTrue(video.getOnErrorListener().onError(null, 1, 0));
        assertEquals(live.getString(R.string.program_auto_play), ShadowToast.getTextOfLatestToast());
        assertPlaying(0, "news");
    }

    @Test
    public void backHidesListThenSecondBackWithinTwoSecondsLeaves() throws InterruptedException {
        open(null);
        // The first back press only hides the visible list.
        key(KeyEvent.KEYCODE_BACK);
        assertEquals(View.INVISIBLE, list.getVisibility());
        assertEquals(0, ShadowToast.shownToastCount());

        // A back press with the list hidden toasts the exit hint. After more than two seconds the
        // next press counts as a first press again.
        key(KeyEvent.KEYCODE_BACK);
        assertEquals(live.getString(R.string.exit_tv_live), ShadowToast.getTextOfLatestToast());
        Thread.sleep(2100); // the app's System.currentTimeMillis is the real clock here
        ShadowToast.reset();
        key(KeyEvent.KEYCODE_BACK);
        assertEquals(live.getString(R.string.exit_tv_live), ShadowToast.getTextOfLatestToast());
        assertFalse(live.isFinishing());

        // A press within two seconds of the previous one stops the video and finishes the
        // activity.
        key(KeyEvent.KEYCODE_BACK);
        assertEquals(ShadowVideoView.STOP, video.getCurrentVideoState());
        assertTrue(live.isFinishing());
    }
}

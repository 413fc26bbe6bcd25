/*
 * Exercises the speed test in NetworkSpeedActivity and the diagnosis flow from
 * NetworkDiagnoseActivity to its result screen, NetworkDiagnoseDiyActivity. The speed tester
 * reports from another thread through the main looper, so tests either poll with
 * TestSupport.waitFor or sleep and then idle the looper through runFor. The diagnosis outcome is
 * read from the "tag" extra of the intent it starts: 1 with no network, 2 when the ping fails, 3
 * when it succeeds. System properties choose the ping program and the ping host.
 */
package com.teltatia.launcher.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.teltatia.launcher.TestSupport;
import com.teltatia.launcher.settings.network.NetworkDiagnoseActivity;
import com.teltatia.launcher.settings.network.NetworkDiagnoseDiyActivity;
import com.wuleiyun.yzm.R;

import java.io.File;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The speed test and the network diagnosis. */
@RunWith(RobolectricTestRunner.class)
public class NetworkScreensTest {
    /**
     * Kept so that leave() can pause, stop and destroy the speed screen after each test, which
     * halts its tester, as leavingStopsTheSpeedTest shows.
     */
    private ActivityController<NetworkSpeedActivity> speed;

    @BeforeClass
    public static void startServer() {
        // The returned URL is not needed; the call only makes sure the server is running for the
        // downloads.
        TestSupport.server();
        // Made absolute so that the path does not depend on the directory the app later runs from.
        System.setProperty("launcher.ping", new File("stubs/bin/ping").getAbsolutePath());
    }

    @After
    public void leave() {
        if (speed != null) speed.pause().stop().destroy();
        // Clearing the host leaves later tests with the default host, for which the ping fails
        // with tag 2.
        System.clearProperty("launcher.ping.host");
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int progress(Activity a) {
        return ((ProgressBar) a.findViewById(R.id.pb_speed_progress)).getProgress();
    }

    private static void noNetwork() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline to the screens.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /** Lets the tester's thread run for a while, then delivers what it reported. */
    private static void runFor(long millis) throws InterruptedException {
        // Real time is needed because the tester runs on its own thread, unaffected by the paused
        // looper.
        Thread.sleep(millis);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void speedTestDownloadsAndReportsToTheEnd() {
        // setup() starts the test at once: the status shows speeding and the button offers to
        // cancel.
        speed = Robolectric.buildActivity(NetworkSpeedActivity.class).setup();
        NetworkSpeedActivity a = speed.get();
        assertEquals(a.getString(R.string.com_can_speed_speeding), text(a, R.id.network_status));
        assertEquals(a.getString(R.string.com_can_speed_cancel_speed_test), text(a, R.id.tv_to_speeds));

        // After three progress steps the current speed is a nonzero KB/s or MB/s value and the
        // needle has turned.
        TestSupport.waitFor(() -> progress(a) == 3);
        assertTrue(text(a, R.id.network_speed_current_speed).matches(".*[1-9][0-9.]*[KM]B/s"));
        assertTrue(a.findViewById(R.id.iv_needle).getRotation() > 0);

        // The run ends at progress 10 with a nonzero average speed, and the button then offers a
        // restart.
        TestSupport.waitFor(() -> text(a, R.id.network_status).equals(a.getString(R.string.com_can_speed_speeded_success)));
        assertEquals(10, progress(a));
        // The text is passed as the message so that a failed match shows what was displayed.
        assertTrue(text(a, R.id.network_speed_average_speed), text(a, R.id.network_speed_average_speed).matches(".*[1-9][0-9.]*[KM]B/s"));
        assertEquals(a.getString(R.string.com_can_speed_start_speed_reset), text(a, R.id.tv_to_speeds));
    }

    @Test
    public void speedButtonCancelsAndRestarts() throws InterruptedException {
        speed = Robolectric.buildActivity(NetworkSpeedActivity.class).setup();
        NetworkSpeedActivity a = speed.get();
        TestSupport.waitFor(() -> progress(a) >= 1);
        View button = a.findViewById(R.id.tv_to_speeds);
        // A click during a run cancels it. runFor(100) lets the thread stop, and 1200 ms more with
        // no new progress proves it stopped. The status then reads success even though the run was
        // cut short.
        button.performClick();
        runFor(100);
        int stoppedAt = progress(a);
        runFor(1200);
        assertEquals(stoppedAt, progress(a));
        assertEquals(a.getString(R.string.com_can_speed_speeded_success), text(a, R.id.network_status));

        // A second click restarts from progress 0 with the speeding status, and progress resumes.
        button.performClick();
        assertEquals(0, progress(a));
        assertEquals(a.getString(R.string.com_can_speed_speeding), text(a, R.id.network_status));
        TestSupport.waitFor(() -> progress(a) >= 1);
    }

    @Test
    public void leavingStopsTheSpeedTest() throws InterruptedException {
        speed = Robolectric.buildActivity(NetworkSpeedActivity.class).setup();
        NetworkSpeedActivity a = speed.get();
        TestSupport.waitFor(() -> progress(a) >= 1);
        // Pausing the activity is enough to stop the tester; no click is needed.
        speed.pause();
        runFor(100);
        int stoppedAt = progress(a);
        runFor(1200);
        assertEquals(stoppedAt, progress(a));
    }

    @Test
    public void speedTestWithoutNetworkFails() {
        // Offline, setup already ends the test as failed and offers a restart, with no waiting.
        noNetwork();
        speed = Robolectric.buildActivity(NetworkSpeedActivity.class).setup();
        NetworkSpeedActivity a = speed.get();
        assertEquals(a.getString(R.string.com_can_speed_speeded_fail), text(a, R.id.network_status));
        assertEquals(a.getString(R.string.com_can_speed_start_speed_reset), text(a, R.id.tv_to_speeds));
    }

    /** Runs the diagnosis to its end; returns the tag the result screen gets. */
    private static int diagnose() {
        // The diagnosis runs on its own. It ends by starting the result screen and finishing
        // itself.
        NetworkDiagnoseActivity a = Robolectric.setupActivity(NetworkDiagnoseActivity.class);
        // A one-element array lets the lambda keep the intent, since a lambda can only capture
        // effectively final locals.
        Intent[] result = new Intent[1];
        // getNextStartedActivity removes the intent from the queue, so it has to be kept on the
        // poll that first sees it.
        TestSupport.waitFor(() -> (result[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertTrue(a.isFinishing());
        assertEquals(NetworkDiagnoseDiyActivity.class.getName(), result[0].getComponent().getClassName());
        // The default 0 comes back only if the extra is missing; every test expects 1, 2 or 3.
        return result[0].getIntExtra("tag", 0);
    }

    @Test
    public void diagnosisWithoutNetworkEndsWithTag1() {
        noNetwork();
        assertEquals(1, diagnose());
    }

    @Test
    public void diagnosisPingSucceedsWithTag3() {
        System.setProperty("launcher.ping.host", "127.0.0.1");
        assertEquals(3, diagnose());
    }

    @Test
    public void diagnosisPingFailsWithTag2() {
        // With no host property set, the ping fails and the tag is 2.
        assertEquals(2, diagnose());
    }

    private static NetworkDiagnoseDiyActivity result(int tag) {
        // Builds the result screen directly with a chosen tag, skipping the diagnosis.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NetworkDiagnoseDiyActivity.class).putExtra("tag", tag);
        return Robolectric.buildActivity(NetworkDiagnoseDiyActivity.class, intent).setup().get();
    }

    @Test
    public void passedDiagnosisShowsNoFailure() {
        // Tag 3 hides both failure texts and the error icon.
        NetworkDiagnoseDiyActivity passed = result(3);
        assertEquals(View.GONE, passed.findViewById(R.id.diagnose_network_content_1).getVisibility());
        assertEquals(View.GONE, passed.findViewById(R.id.diagnose_network_content_2).getVisibility());
        assertEquals(View.GONE, passed.findViewById(R.id.tv_error_iv).getVisibility());
    }

    @Test
    public void resultShowsFailedStageAndRestartsOrCloses() {
        NetworkDiagnoseDiyActivity first = result(1);
        // Tag 1 shows the first-stage text and tv_error_iv. Tag 2 below shows the second-stage
        // text and network_error_iv instead.
        assertEquals(View.VISIBLE, first.findViewById(R.id.diagnose_network_content_1).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.diagnose_network_content_2).getVisibility());
        assertEquals(View.VISIBLE, first.findViewById(R.id.tv_error_iv).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.network_error_iv).getVisibility());

        NetworkDiagnoseDiyActivity second = result(2);
        assertEquals(View.GONE, second.findViewById(R.id.diagnose_network_content_1).getVisibility());
        assertEquals(View.VISIBLE, second.findViewById(R.id.diagnose_network_content_2).getVisibility());
        assertEquals(View.VISIBLE, second.findViewById(R.id.network_error_iv).getVisibility());
        // Restart finishes the result screen and starts the diagnosis again; the finish button
        // only closes it.
        second.findViewById(R.id.restart_diagnose_btn).performClick();
        assertTrue(second.isFinishing());
        assertEquals(NetworkDiagnoseActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());

        first.findViewById(R.id.diagnose_finish_btn).performClick();
        assertTrue(first.isFinishing());
    }
}

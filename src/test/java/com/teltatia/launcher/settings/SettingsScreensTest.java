/*
 * Covers the entries of SettingsActivity, memory cleaning in ClearMemoryActivity, the address
 * shown by SettingRemoteActivity, and the boot-app choice in BootManagerActivity together with
 * what a boot broadcast then starts. Fake processes and memory readings go in through
 * ShadowActivityManager. Screens opened by the app are read from the application's
 * started-activity queue after idling the main looper. One test replaces the AsyncTask executor to
 * control when cleaning runs. Cleaning ends by finishing the activity and reporting through a
 * toast.
 */
package com.teltatia.launcher.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.SPUtils;
import com.teltatia.launcher.TestSupport;
import com.teltatia.launcher.settings.bootmanager.BootManagerActivity;
import com.teltatia.launcher.view.AppDialog;
import com.wuleiyun.yzm.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** The settings menu, memory cleaning, remote install and the boot app. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {
    /**
     * Its shadow holds the activities started by every screen in these tests.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private String clickAndGetOpened(SettingsActivity settings, int id) {
        // Idling lets click handlers that post their work run before the queue is read.
        settings.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Each read removes the oldest started intent, so successive calls do not see earlier
        // clicks.
        Intent next = shadowOf(app).getNextStartedActivity();
        return next.getComponent().getClassName();
    }

    @Test
    public void entriesOpenTheirScreens() {
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        String pkg = "com.teltatia.launcher.";
        assertEquals(pkg + "activity.AboutActivity", clickAndGetOpened(settings, R.id.layout_about_us));
        assertEquals(pkg + "settings.ClearMemoryActivity", clickAndGetOpened(settings, R.id.layout_clean_memory));
        assertEquals(pkg + "activity.AppDirectActivity", clickAndGetOpened(settings, R.id.layout_fast_key));
        // With no TV settings package installed, general management opens the platform Settings.
        // Once com.android.tv.settings is installed, the same entry opens its MainSettings.
        assertEquals("com.android.settings.Settings", clickAndGetOpened(settings, R.id.layout_general_manage));
        assertEquals(pkg + "settings.bootmanager.BootManagerActivity", clickAndGetOpened(settings, R.id.layout_launch_app));
        assertEquals(pkg + "settings.network.NetworkDiagnoseActivity", clickAndGetOpened(settings, R.id.layout_network_diagnose));
        assertEquals(pkg + "settings.NetworkSpeedActivity", clickAndGetOpened(settings, R.id.layout_network_speed));
        assertEquals(pkg + "settings.SettingRemoteActivity", clickAndGetOpened(settings, R.id.layout_remote_install));
        assertEquals(pkg + "settings.fastkey.FastKeyActivity", clickAndGetOpened(settings, R.id.layout_remote_keys));
        TestSupport.install("com.android.tv.settings");
        assertEquals("com.android.tv.settings.MainSettings", clickAndGetOpened(settings, R.id.layout_general_manage));
    }

    private static ActivityManager.RunningAppProcessInfo process(String pkg, int importance) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(pkg, 1, new String[]{pkg});
        info.importance = importance;
        return info;
    }

    private static ActivityManager.MemoryInfo memory(long mb) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // Shifting by 20 turns megabytes into bytes: 512 << 20 = 536870912.
        info.availMem = mb << 20;
        return info;
    }

    @Test
    public void clearMemoryStopsBackgroundAppsAndToastsTheGain() throws InterruptedException {
        ShadowActivityManager am = shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE));
        int background = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        // Every process but the player is cached. Even so, the test expects only com.example.game
        // to be force-stopped: the ad service and the launcher are left running, and so is the
        // foreground player.
        am.setProcesses(Arrays.asList(process("com.example.game", background), process("com.hisense.service.ad", background),
                process("com.teltatia.launcher", background),
                process("com.example.player", ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)));
        // This is the "before" reading the cleaner starts from.
        am.setMemoryInfo(memory(512));
        ClearMemoryActivity clear = Robolectric.setupActivity(ClearMemoryActivity.class);
        // The result is read on the main looper, which stands still until the test idles it.
        for (int i = 0; i < 500 && !am.isPackageForceStopped("com.example.game"); i++) Thread.sleep(10);
        // The "after" reading is 128 MB higher, so the gain is 128 of 512, which is 25%. Both
        // numbers appear in the toast below.
        am.setMemoryInfo(memory(640));
        TestSupport.waitFor(clear::isFinishing);

        assertEquals("释放内存 128 MB\n 性能提升 25% ", ShadowToast.getTextOfLatestToast());
        assertFalse(am.isPackageForceStopped("com.hisense.service.ad"));
        assertFalse(am.isPackageForceStopped("com.teltatia.launcher"));
        assertFalse(am.isPackageForceStopped("com.example.player"));
        AnimationDrawable rocket = (AnimationDrawable) clear.mRocket.getDrawable();
        // The rocket image is a four-frame animation.
        assertEquals(4, rocket.getNumberOfFrames());
    }

    @Test
    public void clearMemoryWithNoGainToastsCleanOk() {
        List<Runnable> queued = new ArrayList<>();
        // Tasks are collected instead of run, so cleaning waits until the test starts it.
        ShadowPausedAsyncTask.overrideExecutor(queued::add);
        ClearMemoryActivity clear = Robolectric.setupActivity(ClearMemoryActivity.class);
        // The rocket flies from the main thread before the cleaning task runs.
        assertTrue(((AnimationDrawable) clear.mRocket.getDrawable()).isRunning());
        // Runs the cleaning task on a fresh thread. No memory reading changes in this test, so no
        // gain is found and the toast is clean_ok.
        new Thread(queued.get(0)).start();
        TestSupport.waitFor(clear::isFinishing);
        assertEquals(clear.getString(R.string.clean_ok), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void remoteInstallShowsIpAddress() {
        SettingRemoteActivity remote = Robolectric.setupActivity(SettingRemoteActivity.class);
        // The shown address is compared with what NetworkUtils.getIPAddress(true) returns on this
        // device, and a drawable is set next to it.
        assertEquals(NetworkUtils.getIPAddress(true), remote.tvIpAddress.getText().toString());
        assertTrue(((ImageView) remote.findViewById(R.id.iv_ip_address)).getDrawable() != null);
    }

    private void broadcastBoot() {
        // Idling delivers the boot broadcast so its receiver has run before the test reads started
        // activities.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bootAppOpensAfterBootUntilNoneIsChosen() {
        // With no saved choice the label reads boot_app_current filled with boot_app_none.
        SPUtils.getInstance().remove(BootManagerActivity.BOOT_APP_KEY);
        TestSupport.install("com.example.tvplayer");
        BootManagerActivity boot = Robolectric.setupActivity(BootManagerActivity.class);
        TextView current = boot.findViewById(R.id.tv_boot_app);
        assertEquals(boot.getString(R.string.boot_app_current, boot.getString(R.string.boot_app_none)), current.getText().toString());

        boot.findViewById(R.id.btn_boot_choose).performClick();
        AppDialog dialog = (AppDialog) ShadowDialog.getLatestDialog();
        // Picking an app closes the dialog and puts "tvplayer" into the label.
        TestSupport.pick((RecyclerView) dialog.findViewById(R.id.trv_select_app), "com.example.tvplayer");
        assertFalse(dialog.isShowing());
        assertEquals(boot.getString(R.string.boot_app_current, "tvplayer"), current.getText().toString());

        broadcastBoot();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.example.tvplayer", started.getComponent().getPackageName());
        // The app is started with FLAG_ACTIVITY_NEW_TASK, which Android requires when starting an
        // activity from a context that is not an activity.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // After "none" is chosen, a later boot starts nothing.
        boot.findViewById(R.id.btn_boot_none).performClick();
        broadcastBoot();
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}

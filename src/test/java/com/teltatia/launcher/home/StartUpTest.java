/*
 * Tests the start-up check in MainActivity and the login in LoginActivity against the stub
 * server's devices.json and version.json. Each test rewrites these files to pick its case; setUp
 * saves both files' bytes and tearDown writes them back. The device is known by its MAC from
 * DeviceUtils.getMac. An unlisted MAC opens ErrActivity and a listed one opens HomeActivity. A
 * higher appVersionCode shows UpgradeDialog, and a missing version file toasts request_fail but
 * still opens home. nextStarted polls the application's started-activity queue, because these
 * starts follow server replies.
 */
package com.teltatia.launcher.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.EditText;

import com.teltatia.launcher.TestSupport;
import com.teltatia.launcher.activity.ErrActivity;
import com.teltatia.launcher.activity.HomeActivity;
import com.teltatia.launcher.activity.LoginActivity;
import com.teltatia.launcher.activity.MainActivity;
import com.teltatia.launcher.activity.UpgradeDialog;
import com.teltatia.launcher.stub.StubServer;
import com.teltatia.launcher.utils.DeviceUtils;
import com.wuleiyun.yzm.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The start-up check (MainActivity) and the brand login, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class StartUpTest {
    private String server;
    /**
     * Original bytes of the two stub files, restored after every test.
     */
    private byte[] devices;
    private byte[] version;

    @Before
    public void keepStubData() throws Exception {
        server = TestSupport.server();
        devices = Files.readAllBytes(stub("devices.json").toPath());
        version = Files.readAllBytes(stub("version.json").toPath());
    }

    @After
    public void restoreStubData() throws Exception {
        Files.write(stub("devices.json").toPath(), devices);
        Files.write(stub("version.json").toPath(), version);
    }

    /**
     * Resolves a file in the stub server's launcher data folder. Tests read or rewrite it.
     */
    static File stub(String name) {
        return new File(StubServer.dataDir(), "launcher/" + name);
    }

    /**
     * Replaces every occurrence of from. If from is absent, the file is left unchanged without an
     * error, so the case the test means to build would not occur.
     */
    static void edit(String name, String from, String to) throws Exception {
        String text = new String(Files.readAllBytes(stub(name).toPath()), StandardCharsets.UTF_8);
        Files.write(stub(name).toPath(), text.replace(from, to).getBytes(StandardCharsets.UTF_8));
    }

    private static Intent nextStarted() {
        Intent[] next = new Intent[1];
        // Waits until an activity is started and consumes that start. A later call sees the start
        // after it.
        TestSupport.waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    private static String nextStartedClass() {
        return nextStarted().getComponent().getClassName();
    }

    @Test
    public void unknownDeviceOpensErrScreen() {
        // With the stub's stock device list, this device is not registered and MainActivity opens
        // ErrActivity.
        Robolectric.setupActivity(MainActivity.class);
        assertEquals(ErrActivity.class.getName(), nextStartedClass());
    }

    @Test
    public void registeredDeviceOnCurrentVersionOpensHome() throws Exception {
        // Replaces the device list with a JSON array holding only this device's MAC.
        Files.write(stub("devices.json").toPath(), ("[\"" + DeviceUtils.getMac() + "\"]").getBytes(StandardCharsets.UTF_8));
        Robolectric.setupActivity(MainActivity.class);
        assertEquals(HomeActivity.class.getName(), nextStartedClass());
    }

    /** A newer version offers the app's file, else the brand app's. */
    @Test
    public void newerVersionShowsUpgradeWithTheOfferedFile() throws Exception {
        Files.write(stub("devices.json").toPath(), ("[\"" + DeviceUtils.getMac() + "\"]").getBytes(StandardCharsets.UTF_8));
        // Raising appVersionCode from 1 to 2 makes the server's version newer. The brand URL is
        // moved to brand.apk so the two offered files differ. The ${server} text in the file shows
        // up as the server's address in the offered URL.
        edit("version.json", "\"appVersionCode\": 1", "\"appVersionCode\": 2");
        edit("version.json", "\"brandappFileUrl\": \"${server}/files/launcher.apk\"", "\"brandappFileUrl\": \"${server}/files/brand.apk\"");
        assertEquals(server + "/files/launcher.apk", offeredFile());

        // With appFileUrl emptied, the dialog offers the brand app's file instead.
        edit("version.json", "\"appFileUrl\": \"${server}/files/launcher.apk\"", "\"appFileUrl\": \"\"");
        assertEquals(server + "/files/brand.apk", offeredFile());
    }

    private String offeredFile() {
        // Clears earlier toasts so the get_new_version check reads this run's toast. The URL is
        // read from UpgradeDialog's static apkUrl through reflection.
        ShadowToast.reset();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        TestSupport.waitFor(() -> main.getSupportFragmentManager().getFragments().size() > 0);
        assertEquals(main.getString(R.string.get_new_version), ShadowToast.getTextOfLatestToast());
        assertTrue(main.getSupportFragmentManager().getFragments().get(0) instanceof UpgradeDialog);
        return ReflectionHelpers.getStaticField(UpgradeDialog.class, "apkUrl");
    }

    @Test
    public void unreachableServerToastsAndStillOpensHome() throws Exception {
        // The assert confirms the file was actually removed; tearDown writes it back.
        assertTrue(stub("version.json").delete());
        Robolectric.setupActivity(MainActivity.class);
        assertEquals(HomeActivity.class.getName(), nextStartedClass());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.request_fail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refreshRecreatesAndSettingsOpensSystemSettings() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // The device is unknown here, so MainActivity opens ErrActivity first. That start is
        // consumed so the settings start can be read next.
        assertEquals(ErrActivity.class.getName(), nextStartedClass());
        main.findViewById(R.id.btn_main_set).performClick();
        // Robolectric resolves any named component, so the TV settings app counts as installed.
        assertEquals("com.android.tv.settings.MainSettings", nextStarted().getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idle();

        // Refresh recreates the activity. The controller then returns a new instance, which the
        // test polls for.
        main.findViewById(R.id.btn_main_refresh).performClick();
        TestSupport.waitFor(() -> controller.get() != main);
        assertNotSame(main, controller.get());
    }

    @Test
    public void loginIsItsOwnEntryInTheTvAppList() {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // Lists only this package's leanback-launcher entries. The login activity must be among
        // them under its own label, apart from the main entry.
        Intent entries = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<String> labels = new ArrayList<>();
        for (ResolveInfo info : pm.queryIntentActivities(entries, 0)) {
            labels.add(info.activityInfo.name + " " + info.loadLabel(pm));
        }
        assertTrue(labels.toString(), labels.contains(LoginActivity.class.getName() + " 品牌登录"));
    }

    @Test
    public void loginChecksFieldsThenRegistersWithTheServer() throws Exception {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        // The MAC field is filled in from DeviceUtils.getMac. Clicking with empty fields shows the
        // empty-field toast.
        assertEquals(DeviceUtils.getMac(), ((EditText) login.findViewById(R.id.et_mac)).getText().toString());
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("内容不能为空!", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife takes the next click once the looper ran

        ((EditText) login.findViewById(R.id.et_brand_no)).setText("1001");
        ((EditText) login.findViewById(R.id.et_pwd)).setText("wrong");
        // A wrong password shows the error toast and starts nothing.
        login.findViewById(R.id.btn_login).performClick();
        TestSupport.waitFor(() -> "品牌号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        ((EditText) login.findViewById(R.id.et_pwd)).setText("123456");
        // The right password opens HomeActivity and shows the success toast. It also adds this
        // device's MAC to the stub's devices.json.
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(HomeActivity.class.getName(), nextStartedClass());
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(new String(Files.readAllBytes(stub("devices.json").toPath()), StandardCharsets.UTF_8)
                .contains(DeviceUtils.getMac()));
    }
}

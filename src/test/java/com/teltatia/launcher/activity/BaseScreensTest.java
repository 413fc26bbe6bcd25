/*
 * Robolectric tests for the about, error and upgrade screens, all using one stub server started
 * once for the class; its base URL prefixes every file address. They check what each screen shows
 * and that the error screen's buttons relaunch or finish before exiting. They also check that the
 * upgrade dialog downloads the package, shows progress and starts the package installer, or toasts
 * a failure and starts nothing.
 */
package com.teltatia.launcher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.Gson;
import com.teltatia.launcher.TestSupport;
import com.teltatia.launcher.bean.Constants;
import com.teltatia.launcher.bean.MainBean;
import com.teltatia.launcher.utils.DeviceUtils;
import com.wuleiyun.yzm.R;

import java.security.Permission;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The about, error and upgrade screens. */
@RunWith(RobolectricTestRunner.class)
public class BaseScreensTest {
    private static String server;

    @BeforeClass
    public static void startServer() {
        server = TestSupport.server();
    }

    @Test
    public void aboutShowsBrandAndFallsBackToCommonBg() {
        // Points the about image at missing.png on the stub; the test expects that load to fail
        // and common_bg to be shown instead.
        SPUtils.getInstance().put(AboutActivity.aboutImageKey, server + "/files/missing.png");
        AboutActivity about = Robolectric.setupActivity(AboutActivity.class);

        TextView brand = about.findViewById(R.id.tv_brand);
        assertEquals(about.getString(R.string.brand_id, Constants.BRAND_ID), brand.getText().toString());
        ImageView image = about.findViewById(R.id.iv_about);
        // The drawable is set only after the load ends, so the main looper is run until one
        // appears, for ten seconds at most.
        TestSupport.waitFor(() -> image.getDrawable() != null);
        assertEquals(R.drawable.common_bg, shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void errShowsMacAndIgnoresBack() {
        ErrActivity err = Robolectric.setupActivity(ErrActivity.class);

        assertEquals(err.getString(R.string.brand_id, Constants.BRAND_ID),
                ((TextView) err.findViewById(R.id.tv_brand_id)).getText().toString());
        assertEquals("MAC：" + DeviceUtils.getMac(), ((TextView) err.findViewById(R.id.tv_err_mac)).getText().toString());
        // Back is swallowed: the activity must not start finishing.
        err.onBackPressed();
        assertFalse(err.isFinishing());
    }

    @Test
    public void errRebootRelaunchesAndExitLeaves() {
        ErrActivity err = Robolectric.setupActivity(ErrActivity.class);
        // Saved so the finally block can put it back for the tests that follow.
        SecurityManager previous = System.getSecurityManager();
        // Both buttons end the process with System.exit: stop them there.
        System.setSecurityManager(new SecurityManager() {
            // Every other permission check passes, so only exiting is blocked.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // Turns System.exit into an exception that assertThrows catches, so the test JVM
                // keeps running.
                throw new SecurityException("exit " + status);
            }
        });
        try {
            assertThrows(SecurityException.class, () -> err.findViewById(R.id.btn_err_reboot).performClick());
            // The reboot button must have started the app's launch activity before it tried to
            // exit.
            Intent relaunch = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // The app's first launcher entry: MainActivity on a device (manifest order); Robolectric
            // lists the entries by class name, LoginActivity first.
            Application app = RuntimeEnvironment.getApplication();
            assertEquals(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent(),
                    relaunch.getComponent());
            assertThrows(SecurityException.class, () -> err.findViewById(R.id.btn_err_exit).performClick());
            // Exit must have finished the activity before calling System.exit, since the check
            // runs after the exception.
            assertTrue(err.isFinishing());
        } finally {
            // Restored even when an assertion fails, so the JVM can exit normally later.
            System.setSecurityManager(previous);
        }
    }

    private UpgradeDialog showUpgrade(String content, String url) {
        // Builds a MainBean whose update.content is the given text. toJson quotes and escapes it,
        // so an empty string yields {"update":{"content":""}}.
        MainBean bean = new Gson().fromJson("{\"update\":{\"content\":" + new Gson().toJson(content) + "}}", MainBean.class);
        AboutActivity host = Robolectric.setupActivity(AboutActivity.class);
        UpgradeDialog.showUpdate(bean, url, host);
        // Runs any pending fragment transaction so the dialog appears in getFragments() below.
        host.getSupportFragmentManager().executePendingTransactions();
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            if (f instanceof UpgradeDialog) return (UpgradeDialog) f;
        }
        throw new AssertionError("no upgrade dialog");
    }

    @Test
    public void upgradeDownloadsAndStartsInstaller() {
        UpgradeDialog dialog = showUpgrade("修复问题", server + "/files/launcher.apk");
        View root = dialog.getView();
        assertEquals(dialog.getString(R.string.dialog_update_title), ((TextView) root.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("修复问题", ((TextView) root.findViewById(R.id.tvContent)).getText().toString());

        root.findViewById(R.id.btnConfirm).performClick();
        // Confirming swaps the button row for the progress row.
        assertEquals(View.GONE, root.findViewById(R.id.layout_btn).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.layout_btn_progress).getVisibility());
        Intent[] install = new Intent[1];
        // The one-element array carries the started intent out of the lambda; the wait ends once
        // the installer is started.
        TestSupport.waitFor(() -> (install[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        // By then the dialog has removed itself and the progress reads 100%.
        assertFalse(dialog.isAdded());
        assertEquals("100%", ((TextView) root.findViewById(R.id.tv_progress)).getText().toString());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
    }

    @Test
    public void upgradeWithoutNotesAndFailedDownload() {
        UpgradeDialog dialog = showUpgrade("", server + "/files/none.apk");
        View root = dialog.getView();
        // With empty notes the title becomes the update message and the content view is hidden.
        assertEquals(dialog.getString(R.string.dialog_update_message), ((TextView) root.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals(View.GONE, root.findViewById(R.id.tvContent).getVisibility());

        root.findViewById(R.id.btnConfirm).performClick();
        // A failed download also closes the dialog; a failure toast and no started activity are
        // expected.
        TestSupport.waitFor(() -> !dialog.isAdded());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.download_fail), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void upgradeCancelCloses() {
        UpgradeDialog dialog = showUpgrade("x", server + "/files/launcher.apk");
        dialog.getView().findViewById(R.id.btnCancel).performClick();
        // Applies cancel's removal before isAdded is checked.
        dialog.getParentFragmentManager().executePendingTransactions();
        assertFalse(dialog.isAdded());
    }
}

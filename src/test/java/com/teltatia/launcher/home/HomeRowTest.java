/*
 * Robolectric tests that drive HomeActivity's home page against the stub server from
 * TestSupport.server(). They check the texts and video stream the page shows, the app row's cells
 * 0 to 9, remote-key shortcuts, the menu that rewrites a slot in AppDao, package-removal
 * broadcasts and the promoted tiles. openHome builds a fresh activity and waits until the row has
 * laid out its cell at position 9, and closeHome takes it through pause, stop and destroy. Started
 * activities are read through next(), which skips HomeActivity's own starts. The main looper is
 * idled by hand, because Robolectric runs posted work only when told to.
 */
package com.teltatia.launcher.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.teltatia.launcher.TestSupport;
import com.teltatia.launcher.activity.AppMarketActivity;
import com.teltatia.launcher.activity.HomeActivity;
import com.teltatia.launcher.bean.App;
import com.teltatia.launcher.dao.AppDao;
import com.teltatia.launcher.settings.fastkey.data.FastKeyManager;
import com.teltatia.launcher.view.AppDialog;
import com.wuleiyun.yzm.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The home page (FragmentHome in HomeActivity): the server's data, the app row and the promoted tiles. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class HomeRowTest {
    /**
     * Base address returned by TestSupport.server(); the expected stream URL in
     * homeShowsServerDataAndIgnoresBack is built from it.
     */
    private String server;
    /**
     * Kept so closeHome can drive the same activity through the rest of its lifecycle.
     */
    private ActivityController<HomeActivity> controller;
    private HomeActivity home;
    private RecyclerView row;

    @Before
    public void openHome() {
        server = TestSupport.server();
        // Also called in closeHome, so every test both begins and ends with this reset.
        TestSupport.forgetFileProviderRoots();
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        home = controller.get();
        row = home.findViewById(R.id.hg_home_apps);
        // The row fills in later, once the home data arrives, so this polls instead of asserting.
        // cell() idles the looper on each poll, which lets the adapter bind and lay out until
        // position 9 exists.
        TestSupport.waitFor(() -> row.getAdapter() != null && cell(9) != null);
        next(); // DownLoadService and earlier starts aside
    }

    @After
    public void closeHome() {
        // The activity is taken down in lifecycle order, so its receivers and fragments are
        // released before the next test builds a new one.
        controller.pause().stop().destroy();
        TestSupport.forgetFileProviderRoots();
    }

    /**
     * Idles first so that pending adapter updates and layout passes have run. findViewByPosition
     * returns null for a position that is not laid out, so a caller that dereferences it fails on
     * a cell off screen.
     */
    private View cell(int position) {
        shadowOf(Looper.getMainLooper()).idle();
        return row.getLayoutManager().findViewByPosition(position);
    }

    /**
     * The empty loop body discards each start aimed at HomeActivity and stops at the first other
     * start or at an empty queue. For example, a queue of HomeActivity then settings.Main returns
     * settings.Main, and a queue holding only HomeActivity returns null. Each call consumes what
     * it reads.
     */
    private Intent next() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && intent.getComponent() != null && intent.getComponent().getClassName().equals(HomeActivity.class.getName())) {
        }
        return intent;
    }

    /**
     * The one-slot array carries the result out of the lambda, which may only capture effectively
     * final locals. This is used where the start comes after a background download, so a single
     * next() could still be null.
     */
    private Intent waitNext() {
        Intent[] started = new Intent[1];
        TestSupport.waitFor(() -> (started[0] = next()) != null);
        return started[0];
    }

    private void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife takes the next click once the looper ran
    }

    /**
     * Sends only an ACTION_DOWN, with no ACTION_UP, and does not idle the looper. The tests after
     * it read state that the key handler sets straight away, or idle through cell() and
     * allAppsShown().
     */
    private static void key(View view, int keyCode) {
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    /**
     * Idles first because fragment show and hide transactions are posted, not applied at once. If
     * no fragment is tagged "mApp", this throws instead of returning false.
     */
    private boolean allAppsShown() {
        shadowOf(Looper.getMainLooper()).idle();
        return !home.getSupportFragmentManager().findFragmentByTag("mApp").isHidden();
    }

    /**
     * Reads a slot's record by its tag. The tests pair position 0 with tag "101" and position 4
     * with tag "105".
     */
    private App stored(String tag) {
        return new AppDao(home, App.class).queryByTag(tag);
    }

    @Test
    public void homeShowsServerDataAndIgnoresBack() {
        // Moves the main looper's clock 300 ms ahead, so UI work posted with a delay during
        // start-up has run before the texts are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("欢迎使用智能电视", text(R.id.title));
        assertEquals("欢迎使用智能电视桌面，精彩节目每天更新", text(R.id.marquee_home));
        assertEquals(View.VISIBLE, home.findViewById(R.id.fl_huoxing).getVisibility());
        assertEquals("电视直播", text(R.id.tv_huoxing));
        assertEquals("高清频道随心看", text(R.id.tv_huoxing_slogan));
        assertEquals(home.getString(R.string.open_app), text(R.id.tv_youku_slogan));
        assertEquals("系统设置", ((TextView) cell(0).findViewById(R.id.item_tv_name)).getText().toString());
        // The video view plays a stream from the stub server: the server address plus
        // /files/live/news.m3u8.
        assertEquals(server + "/files/live/news.m3u8",
                shadowOf((VideoView) home.findViewById(R.id.fv_home)).getVideoURIString());
        ImageView logo = home.findViewById(R.id.iv_home_logo);
        // The logo arrives asynchronously after the data, so the test waits for a drawable rather
        // than asserting at once.
        TestSupport.waitFor(() -> logo.getDrawable() != null);

        // Posts an empty string on the default EventBus. After that post, the background is
        // expected to be built from the common_bg resource.
        EventBus.getDefault().post("");
        ImageView background = home.findViewById(R.id.iv_home_bg);
        assertEquals(R.drawable.common_bg, shadowOf(background.getBackground()).getCreatedFromResId());
        // Back on the home page must not finish the launcher.
        home.onBackPressed();
        assertFalse(home.isFinishing());
    }

    @Test
    public void boundRemoteKeyOpensItsApp() {
        TestSupport.install("com.example.bound");
        // Binds the 1 key to the installed package. Launched classes are checked as the package
        // name plus ".Main".
        FastKeyManager.getInstance(home).setPackage(KeyEvent.KEYCODE_1, "com.example.bound");
        // onKeyDown returns true and starts the app for a bound key, and returns false for the
        // unbound 2 key.
        assertTrue(home.onKeyDown(KeyEvent.KEYCODE_1, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_1)));
        assertEquals("com.example.bound.Main", next().getComponent().getClassName());
        assertFalse(home.onKeyDown(KeyEvent.KEYCODE_2, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_2)));
    }

    /** Type 1 opens its app or the picker, 2 opens an installed app, 3 the picker, 4 the market, 5 all apps. */
    @Test
    public void appRowClickFollowsTheType() {
        TestSupport.install("com.android.settings");
        TestSupport.install("com.example.tv.video");
        // Cell 0 holds the settings package, installed above, so a click opens it directly.
        click(cell(0).findViewById(R.id.item_iv_icon));
        assertEquals("com.android.settings.Main", next().getComponent().getClassName());
        click(cell(1).findViewById(R.id.item_iv_icon));
        assertTrue(ShadowDialog.getLatestDialog() instanceof AppDialog);
        // Dismissing and resetting clears the latest dialog, so the check after the cell 2 click
        // cannot pass on the dialog from cell 1.
        ShadowDialog.getLatestDialog().dismiss();
        ShadowDialog.reset();
        click(cell(2).findViewById(R.id.item_iv_icon));
        assertTrue(ShadowDialog.getLatestDialog() instanceof AppDialog);
        // Cell 4's package is installed above, so it opens. Cell 8 opens AppMarketActivity, and
        // cell 9 switches to the all-apps fragment.
        click(cell(4).findViewById(R.id.item_iv_icon));
        assertEquals("com.example.tv.video.Main", next().getComponent().getClassName());
        click(cell(8).findViewById(R.id.item_iv_icon));
        assertEquals(AppMarketActivity.class.getName(), next().getComponent().getClassName());
        click(cell(9).findViewById(R.id.item_iv_icon));
        assertTrue(allAppsShown());
    }

    @Test
    public void appRowDownloadsAnUninstalledAppWithProgress() {
        // The bar is looked up before the click and kept, so the wait below watches the same view
        // while the download runs.
        ProgressBar progress = cell(5).findViewById(R.id.progressbar);
        click(cell(5).findViewById(R.id.item_iv_icon));
        // Cell 5's app is not installed. The click downloads it, and the installer start, marked
        // by the APK MIME type, appears only after a wait. The bar then has to reach 100 and be
        // hidden.
        assertEquals("application/vnd.android.package-archive", waitNext().getType());
        TestSupport.waitFor(() -> progress.getProgress() == 100 && progress.getVisibility() == View.GONE);
    }

    @Test
    public void menuDeletesOrReplacesASlotAndDaoKeepsIt() {
        View icon = cell(0).findViewById(R.id.item_iv_icon);
        // The icon must accept focus here; this assert fails if it does not.
        assertTrue(icon.requestFocus());
        // MENU shows the cell's app_img_menu overlay. DOWN then CENTER picks the delete entry,
        // which resets slot "101" to the add_app title with an empty package.
        key(icon, KeyEvent.KEYCODE_MENU);
        assertEquals(View.VISIBLE, cell(0).findViewById(R.id.app_img_menu).getVisibility());
        key(icon, KeyEvent.KEYCODE_DPAD_DOWN);
        key(icon, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(home.getString(R.string.add_app), stored("101").getTitle());
        assertEquals("", stored("101").getPackageName());

        TestSupport.install("com.example.picked");
        View video = cell(4).findViewById(R.id.item_iv_icon);
        assertTrue(video.requestFocus());
        key(video, KeyEvent.KEYCODE_MENU);
        // CENTER with no DOWN picks the replace entry, which opens a dialog with the
        // trv_select_app list.
        key(video, KeyEvent.KEYCODE_DPAD_CENTER);
        // Picking from that list stores the package in slot "105" as type 1 and relabels cell 4
        // with the picked app's label.
        TestSupport.pick(ShadowDialog.getLatestDialog().findViewById(R.id.trv_select_app), "com.example.picked");
        assertEquals("com.example.picked", stored("105").getPackageName());
        assertEquals(1, stored("105").getType());
        assertEquals("picked", ((TextView) cell(4).findViewById(R.id.item_tv_name)).getText().toString());
    }

    @Test
    public void downOnTheRowOpensAllAppsAndRemovedPackageClearsItsSlot() {
        View icon = cell(3).findViewById(R.id.item_iv_icon);
        icon.requestFocus();
        // DPAD_DOWN on a row cell switches the home page to the all-apps fragment.
        key(icon, KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(allAppsShown());

        // Removing the settings package clears its slot asynchronously, so the test polls the
        // stored record until the package is empty. The title then falls back to add_app.
        home.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.android.settings")));
        TestSupport.waitFor(() -> "".equals(stored("101").getPackageName()));
        assertEquals(home.getString(R.string.add_app), stored("101").getTitle());
    }

    @Test
    public void updatedPackageKeepsItsSlotAndRemovedOneClearsTheShownSlot() {
        Intent removed = new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.android.settings"));
        // new Intent(removed) copies the intent, so only the copy carries EXTRA_REPLACING. An
        // update must leave slot "101" on its package, and the plain removed intent is then sent
        // unchanged below.
        home.sendBroadcast(new Intent(removed).putExtra(Intent.EXTRA_REPLACING, true));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("com.android.settings", stored("101").getPackageName());

        home.sendBroadcast(removed);
        shadowOf(Looper.getMainLooper()).idle();
        // A true removal updates the cell already on screen as well as the stored record.
        assertEquals(home.getString(R.string.add_app), ((TextView) cell(0).findViewById(R.id.item_tv_name)).getText().toString());
        assertEquals("", stored("101").getPackageName());
    }

    /** A tile opens its installed app, else downloads it under the overlay; without a network, error_net. */
    @Test
    public void promotedTileOpensDownloadsOrNeedsNetwork() {
        TestSupport.install("com.example.tv.movie");
        // The youku tile's movie app is installed, so a click opens it.
        click(home.findViewById(R.id.fl_youku_info));
        assertEquals("com.example.tv.movie.Main", next().getComponent().getClassName());

        // The tengxun tile's app is not installed, so a click downloads it. The overlay text
        // counts up to 100% and the overlay is hidden before the installer starts.
        click(home.findViewById(R.id.fl_tengxun_info));
        assertEquals("application/vnd.android.package-archive", waitNext().getType());
        TestSupport.waitFor(() -> text(R.id.tv_tengxun_download).endsWith("100%")
                && home.findViewById(R.id.fl_tengxun_download).getVisibility() == View.GONE);

        // With no active network, clicking the qiyi tile shows the error_net toast and never shows
        // its download overlay.
        shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        click(home.findViewById(R.id.fl_qiyi_info));
        assertEquals(home.getString(R.string.error_net), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, home.findViewById(R.id.fl_qiyi_download).getVisibility());
    }
}

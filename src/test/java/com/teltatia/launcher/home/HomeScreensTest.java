/*
 * Robolectric tests for several screens: the home page's network icon and its reload on
 * connectivity broadcasts, the weather line and its city dialog, AppMarketActivity,
 * HomeActivity2's tiles and header, and the all-apps fragment inside HomeActivity. Every activity
 * is opened through open(), which records its controller so tearDown can destroy them all.
 * tearDown also writes back the home.json bytes saved in setUp, clears the stored city and resets
 * FragmentHome's static connectionSeen flag, since each of these outlives a single activity.
 * network() sets ConnectivityManager's active network, broadcasts CONNECTIVITY_ACTION and idles
 * the looper, so receivers react before the next assertion.
 */
package com.teltatia.launcher.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.teltatia.launcher.TestSupport;
import com.teltatia.launcher.activity.AppMarketActivity;
import com.teltatia.launcher.activity.FragmentHome;
import com.teltatia.launcher.activity.HomeActivity;
import com.teltatia.launcher.activity.HomeActivity2;
import com.teltatia.launcher.base.MyApplication;
import com.teltatia.launcher.bean.App;
import com.teltatia.launcher.dao.AppDao;
import com.teltatia.launcher.filemanager.activity.WelcomeActivity;
import com.teltatia.launcher.settings.SettingsActivity;
import com.teltatia.launcher.stub.StubServer;
import com.teltatia.launcher.view.ItemLayout;
import com.teltatia.launcher.weather.WeatherUtils;
import com.wuleiyun.yzm.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Network and weather, the app market, the second home layout, the all-apps page, the download service. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreensTest {
    /**
     * The title in the stock home.json. serveTitle swaps this exact text for another.
     */
    private static final String TITLE = "欢迎使用智能电视";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every controller that open() built, so tearDown can destroy each one even when a test fails
     * partway.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private File homeJson;
    /**
     * The original bytes of home.json, used by both serveTitle and tearDown.
     */
    private byte[] homeData;

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        // Clears the chosen city so each test starts with none. The weather tests expect the first
        // city shown without any choice.
        SPUtils.getInstance().remove(WeatherUtils.KEY_CITY);
        homeJson = new File(StubServer.dataDir(), "launcher/home.json");
        homeData = Files.readAllBytes(homeJson.toPath());
    }

    @After
    public void tearDown() throws Exception {
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
        Files.write(homeJson.toPath(), homeData);
        SPUtils.getInstance().remove(WeatherUtils.KEY_CITY);
        TestSupport.forgetFileProviderRoots();
        // The flag is static, so a value set by one test would stay for the next; it is reset
        // explicitly.
        ReflectionHelpers.setStaticField(FragmentHome.class, "connectionSeen", false);
    }

    private <T extends Activity> T open(Class<T> screen) {
        ActivityController<T> c = Robolectric.buildActivity(screen).setup();
        opened.add(c);
        return c.get();
    }

    /** The server's home title becomes to. */
    private void serveTitle(String to) throws Exception {
        // Each call starts from the saved original bytes, so calls do not stack. It replaces every
        // occurrence of TITLE, and does nothing if TITLE is absent.
        Files.write(homeJson.toPath(), new String(homeData, StandardCharsets.UTF_8).replace(TITLE, to)
                .getBytes(StandardCharsets.UTF_8));
    }

    /** Makes a network of type (or none, for -1) the active one and announces it. */
    private void network(int type) {
        // A negative type means no network. The disconnected NetworkInfo still needs some type, so
        // it is given TYPE_WIFI. The active network is set to null, while the broadcast still
        // carries the disconnected info.
        boolean up = type >= 0;
        NetworkInfo info = ShadowNetworkInfo.newInstance(up ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                up ? type : ConnectivityManager.TYPE_WIFI, 0, up, up ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(up ? info : null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, info));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int image(Activity a, int id) {
        // Returns the resource id the image's drawable was created from. The asserts compare it
        // with R.drawable ids.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private void waitText(Activity a, int id, String expected) {
        // Reads the text from the window's decor view on every poll until it equals expected.
        TestSupport.waitFor(() -> expected.equals(text(a.getWindow().getDecorView(), id)));
    }

    private Intent next() {
        // Unlike HomeRowTest, this does not skip HomeActivity's own starts. It returns null when
        // nothing is queued, which the no-start tests rely on.
        return shadowOf(app).getNextStartedActivity();
    }

    private void assertOpens(String pkg) {
        Intent intent = next();
        assertEquals(pkg + ".Main", intent.getComponent().getClassName());
    }

    @Test
    public void wiredConnectionShowsIconAndFirstOneLoadsData() throws Exception {
        HomeActivity home = open(HomeActivity.class);
        // Waits for the first load before changing the served title, so the new title can only
        // come from a reload.
        waitText(home, R.id.title, TITLE);
        serveTitle("有线网络已连接");
        // a fresh process: no connection seen yet
        ReflectionHelpers.setStaticField(FragmentHome.class, "connectionSeen", false);

        // The first Ethernet connection must show the wired icon and the network_connected toast,
        // and must reload the data, which brings in the edited title.
        network(ConnectivityManager.TYPE_ETHERNET);
        assertEquals(R.drawable.ic_net_wired, image(home, R.id.ic_network));
        assertEquals(home.getString(R.string.network_connected), ShadowToast.getTextOfLatestToast());
        waitText(home, R.id.title, "有线网络已连接");
    }

    @Test
    public void wifiAfterFirstConnectionKeepsDataAndLossShowsError() throws Exception {
        HomeActivity home = open(HomeActivity.class);
        waitText(home, R.id.title, TITLE);
        // With a connection already seen, a new connection must not reload the data.
        ReflectionHelpers.setStaticField(FragmentHome.class, "connectionSeen", true);
        serveTitle("不应重新加载");

        network(ConnectivityManager.TYPE_WIFI);
        assertEquals(R.drawable.ic_net_wifi, image(home, R.id.ic_network));
        // Fifty rounds of 10 ms sleep and a looper idle give a background reload about half a
        // second of real time to land. After that, the title must still be the original.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(TITLE, text(home.getWindow().getDecorView(), R.id.title));

        // Losing the network shows the unavailable icon and the network_error toast.
        network(-1);
        assertEquals(R.drawable.ic_net_unavailable, image(home, R.id.ic_network));
        assertEquals(home.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void weatherShowsCityAndDialogPicksAnother() {
        HomeActivity home = open(HomeActivity.class);
        // The city and weather come from the stub server. A sunny entry maps to ic_weather_sunny.
        waitText(home, R.id.tv_weather, "北京 晴 3℃");
        assertEquals(R.drawable.ic_weather_sunny, image(home, R.id.iv_weather));

        home.findViewById(R.id.ll_weather).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView cities = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Clicks position 1 of the dialog's city list, using a row view built by its adapter. The
        // chosen city is saved under KEY_CITY, and the weather line reloads for it.
        cities.performItemClick(cities.getAdapter().getView(1, null, cities), 1, 1);
        assertEquals("上海", SPUtils.getInstance().getString(WeatherUtils.KEY_CITY));
        waitText(home, R.id.tv_weather, "上海 多云 9℃");
        assertEquals(R.drawable.ic_weather_cloudy, image(home, R.id.iv_weather));
    }

    /** Binds the market's cell at position and returns it. */
    @SuppressWarnings("unchecked")
    private View cell(RecyclerView list, int position) {
        // Binds by hand, which does not depend on layout. Each call creates a new holder, so two
        // calls for the same position give two views bound to the same item.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private RecyclerView market() {
        AppMarketActivity market = open(AppMarketActivity.class);
        RecyclerView list = market.findViewById(R.id.trv_select_app);
        // The market loads its list from the server, so this waits until the adapter reports four
        // entries.
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 4);
        return list;
    }

    @Test
    public void marketListsOfferedAppsOpensInstalledAndInstallsOthers() throws Exception {
        TestSupport.install("com.example.tv.video");
        TestSupport.forgetFileProviderRoots();
        RecyclerView list = market();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < 4; i++) titles.add(text(cell(list, i), R.id.item_tv_name));
        assertEquals(Arrays.asList("视频", "游戏", "新闻", "广播"), titles);

        // The video app is installed, so clicking it opens it. The games entry is not installed,
        // so clicking it starts an ACTION_VIEW installer with the APK type once the download
        // finishes.
        cell(list, 0).findViewById(R.id.item_iv_bg).performClick();
        assertOpens("com.example.tv.video");
        cell(list, 1).findViewById(R.id.item_iv_bg).performClick();
        Intent[] installer = new Intent[1];
        TestSupport.waitFor(() -> (installer[0] = next()) != null);
        assertEquals(Intent.ACTION_VIEW, installer[0].getAction());
        assertEquals("application/vnd.android.package-archive", installer[0].getType());
    }

    @Test
    public void marketWithoutNetworkToastsErrorNet() {
        RecyclerView list = market();
        // The active network is dropped after the list has loaded. The click then only shows
        // error_net, and nothing is started.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        cell(list, 1).findViewById(R.id.item_iv_bg).performClick();
        assertEquals(app.getString(R.string.error_net), ShadowToast.getTextOfLatestToast());
        assertNull(next());
    }

    /**
     * HomeActivity2's ten tiles in order. Their tags run from "101" for item_1 to "110" for
     * item_10.
     */
    private static final int[] TILES = {R.id.item_1, R.id.item_2, R.id.item_3, R.id.item_4, R.id.item_5,
            R.id.item_6, R.id.item_7, R.id.item_8, R.id.item_9, R.id.item_10};

    private static String title(ItemLayout tile) {
        // Reads the title from the tile's second child, so it depends on ItemLayout's child order.
        return ((TextView) tile.getChildAt(1)).getText().toString();
    }

    @Test
    public void home2TilesShowStoredAppsAndOpenThem() {
        TestSupport.install("com.example.tv.kids");
        // Stores two slots: "103" as type 1 for the installed kids app, and "107" as type 2 for a
        // news app that is not installed.
        new AppDao(app, App.class).replaceAll(Arrays.asList(
                new App("103", 1, "com.example.tv.kids", "少儿", null, null, null, null),
                new App("107", 2, "com.example.tv.news", "新闻", null, null, "http://127.0.0.1:9/icon.png", null)));
        SPUtils.getInstance().put("KEY_APPS_DATA_VERSION", MyApplication.dataVersion); // the stored row is current
        HomeActivity2 home = open(HomeActivity2.class);

        for (int i = 0; i < TILES.length; i++) {
            // Tile i carries the tag 101 + i as a string. For example, i = 0 gives "101" and i = 9
            // gives "110".
            assertEquals(String.valueOf(101 + i), home.findViewById(TILES[i]).getTag());
        }
        // Tag "103" sits on item_3, so the stored kids record shows there and clicking it opens
        // the kids app.
        ItemLayout kids = home.findViewById(R.id.item_3);
        assertEquals("少儿", title(kids));
        assertEquals("新闻", title(home.findViewById(R.id.item_7)));
        kids.performClick();
        assertOpens("com.example.tv.kids");
    }

    @Test
    public void home2ShowsTheServersRowOnItsFirstStart() {
        // No data version is stored here. HomeActivity2 shows the server's row, with system
        // settings on item_1 and the app market on item_9.
        HomeActivity2 home = open(HomeActivity2.class);
        TestSupport.waitFor(() -> "系统设置".equals(title(home.findViewById(R.id.item_1))));
        assertEquals("应用市场", title(home.findViewById(R.id.item_9)));
    }

    @Test
    public void home2TileWithoutStoredOrInstalledAppOpensNothing() {
        // Only slot "107" is stored, for a package that is not installed. item_1 has no record and
        // shows an empty title. Clicking either tile must start nothing.
        new AppDao(app, App.class).replaceAll(Arrays.asList(
                new App("107", 2, "com.example.tv.news", "新闻", null, null, null, null)));
        SPUtils.getInstance().put("KEY_APPS_DATA_VERSION", MyApplication.dataVersion);
        HomeActivity2 home = open(HomeActivity2.class);
        ItemLayout empty = home.findViewById(R.id.item_1);
        assertEquals("", title(empty));
        empty.performClick();
        home.findViewById(R.id.item_7).performClick();
        assertNull(next());
    }

    @Test
    public void home2ShowsHeaderAndOpensSettingsAndFiles() {
        HomeActivity2 home = open(HomeActivity2.class);
        // Each poll moves the looper 250 ms ahead, so the delayed marquee text can appear.
        TestSupport.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return "欢迎使用智能电视桌面，精彩节目每天更新".equals(text(home.getWindow().getDecorView(), R.id.marquee_home));
        });
        assertEquals(R.drawable.ic_launcher, image(home, R.id.iv_home_logo));
        waitText(home, R.id.tv_weather, "北京 晴 3℃");
        assertEquals(R.drawable.ic_weather_sunny, image(home, R.id.iv_weather));
        // Cycles Wi-Fi, Ethernet and no network. The icon must follow each broadcast.
        network(ConnectivityManager.TYPE_WIFI);
        assertEquals(R.drawable.ic_net_wifi, image(home, R.id.ic_network));
        network(ConnectivityManager.TYPE_ETHERNET);
        assertEquals(R.drawable.ic_net_wired, image(home, R.id.ic_network));
        network(-1);
        assertEquals(R.drawable.ic_net_unavailable, image(home, R.id.ic_network));

        // The settings entry opens SettingsActivity and the file entry opens WelcomeActivity.
        home.findViewById(R.id.ll_settings).performClick();
        assertEquals(SettingsActivity.class.getName(), next().getComponent().getClassName());
        home.findViewById(R.id.ll_file).performClick();
        assertEquals(WelcomeActivity.class.getName(), next().getComponent().getClassName());
    }

    /**
     * Unlike HomeRowTest's key(), this idles after the press, because the fragment switches
     * checked next are posted.
     */
    private static void key(View view, int keyCode) {
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The all-apps page's cell showing label. */
    private static View appCell(RecyclerView apps, String label) {
        for (int i = 0; i < apps.getChildCount(); i++) {
            View cell = apps.getChildAt(i);
            if (label.equals(text(cell, R.id.item_tv_name))) return cell;
        }
        throw new AssertionError(label + " not listed");
    }

    private HomeActivity allApps(String... labels) {
        // Each label becomes an installed package named com.example.all.<label>. The page is
        // switched to "mApp" directly, and the idle applies that transaction before the asserts.
        for (String l : labels) TestSupport.install("com.example.all." + l);
        HomeActivity home = open(HomeActivity.class);
        home.switchFragmentByTag("mHome", "mApp");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("mHome").isHidden());
        assertFalse(home.getSupportFragmentManager().findFragmentByTag("mApp").isHidden());
        return home;
    }

    /**
     * The all-apps page is hidden and the home page is shown.
     */
    private static boolean homeShown(HomeActivity home) {
        return home.getSupportFragmentManager().findFragmentByTag("mApp").isHidden()
                && !home.getSupportFragmentManager().findFragmentByTag("mHome").isHidden();
    }

    @Test
    public void allAppsListsLaunchablesOpensOneAndBackReturnsHome() {
        TestSupport.install("com.example.all.styled");
        // Gives the package a bold HTML label. appCell still finds "styled" because text() uses
        // toString(), which drops the span.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo("com.example.all.styled")
                .applicationInfo.nonLocalizedLabel = Html.fromHtml("<b>styled</b>", Html.FROM_HTML_MODE_LEGACY);
        HomeActivity home = allApps("alpha", "beta");
        RecyclerView apps = home.findViewById(R.id.trv_all_apps);
        appCell(apps, "styled");
        appCell(apps, "beta").findViewById(R.id.item_iv_bg).performClick();
        assertOpens("com.example.all.beta");

        // BACK on an all-apps cell returns to the home page. Back pressed again on the home page
        // must not finish the activity.
        key(appCell(apps, "alpha").findViewById(R.id.item_iv_bg), KeyEvent.KEYCODE_BACK);
        assertTrue(homeShown(home));
        home.onBackPressed();
        assertFalse(home.isFinishing());
    }

    @Test
    public void allAppsUpLeavesOnlyFromTopRow() {
        // Seven apps make child 6 lie below the top row, so UP there keeps the all-apps page. UP
        // on child 0 in the top row goes back home.
        HomeActivity home = allApps("a1", "a2", "a3", "a4", "a5", "a6", "a7");
        RecyclerView apps = home.findViewById(R.id.trv_all_apps);
        View low = apps.getChildAt(6).findViewById(R.id.item_iv_bg);
        key(low, KeyEvent.KEYCODE_DPAD_UP);
        assertFalse(homeShown(home));
        key(apps.getChildAt(0).findViewById(R.id.item_iv_bg), KeyEvent.KEYCODE_DPAD_UP);
        assertTrue(homeShown(home));
    }
}

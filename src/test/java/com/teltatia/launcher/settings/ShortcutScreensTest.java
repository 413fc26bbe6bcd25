/*
 * Tests the ten-slot shortcut grid of AppDirectActivity and the remote-key screen FastKeyActivity.
 * Both write key-to-package bindings through FastKeyManager, and the grid also keeps its slot rows
 * in AppDataStore. setUp removes the first-run flag and unbinds keys 1 to 3, so each test starts
 * from freshly seeded slots and unbound keys, and installs two apps for the pickers to offer.
 * Tests pick apps in AppDialog or AppSelectDialog with TestSupport.pick, send keys to focused
 * views, and idle the main looper for 100 ms so that posted UI updates land before each assertion.
 */
package com.teltatia.launcher.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.teltatia.launcher.activity.AppDirectActivity;
import com.teltatia.launcher.adapter.FastKeyAdapter;
import com.teltatia.launcher.bean.AppData;
import com.teltatia.launcher.db.AppDataStore;
import com.teltatia.launcher.settings.fastkey.FastKeyActivity;
import com.teltatia.launcher.settings.fastkey.data.FastKeyManager;
import com.teltatia.launcher.settings.fastkey.view.AppSelectDialog;
import com.teltatia.launcher.settings.fastkey.view.KeyItem;
import com.teltatia.launcher.view.AppDialog;
import com.teltatia.launcher.TestSupport;
import com.wuleiyun.yzm.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The shortcut grid (AppDirectActivity) and the remote keys (FastKeyActivity). */
@RunWith(RobolectricTestRunner.class)
public class ShortcutScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Bindings read through this instance match what the screens wrote, as the assertions on
     * getPackage show.
     */
    private FastKeyManager keys;

    @Before
    public void setUp() {
        // With the flag removed, getBoolean falls back to true, so the grid seeds its slots again
        // on open.
        SPUtils.getInstance().remove("FIRST_INIT_DB");
        keys = FastKeyManager.getInstance(app);
        // These are the only keys the tests bind, so clearing them keeps one test's bindings from
        // reaching another.
        for (int key : new int[]{KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_2, KeyEvent.KEYCODE_3}) keys.removeKey(key);
        TestSupport.install("com.example.video");
        TestSupport.install("com.example.music");
    }

    private static View slot(AppDirectActivity direct, int position) {
        VerticalGridView grid = direct.findViewById(R.id.verticalGridView);
        // This works only for rows that are already laid out; otherwise the holder is null.
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String slotName(AppDirectActivity direct, int position) {
        return ((TextView) slot(direct, position).findViewById(R.id.item_tv_name)).getText().toString();
    }

    private void pickInLatestDialog(String pkg) {
        AppDialog dialog = (AppDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TestSupport.pick((RecyclerView) dialog.findViewById(R.id.trv_select_app), pkg);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** A key pressed on view, which has the focus. */
    private static void key(View view, int keyCode) {
        // Focus comes first so that the slot's own key handling, such as its menu, receives the
        // event.
        view.requestFocus();
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void firstRunSeedsOneEmptySlotPerNumberKey() {
        AppDirectActivity direct = Robolectric.setupActivity(AppDirectActivity.class);
        List<AppData> stored = new AppDataStore(app, AppData.class).loadAll(app);
        // Ten rows are stored in reverse key order: index 0 holds KEYCODE_0 and index 9 holds
        // KEYCODE_1. All of them are type 1, which the grid shows as the add label.
        assertEquals(10, stored.size());
        assertEquals(KeyEvent.KEYCODE_1, stored.get(9).getKeyCode());
        assertEquals(KeyEvent.KEYCODE_0, stored.get(0).getKeyCode());
        for (AppData slot : stored) assertEquals(1, slot.getType());
        assertEquals(direct.getString(R.string.app_direct_add), slotName(direct, 0));
        // The flag is now false, so later opens load the stored rows instead of seeding.
        assertFalse(SPUtils.getInstance().getBoolean("FIRST_INIT_DB", true));
    }

    @Test
    public void emptySlotPicksAppWhichBindsItsKeyAndSurvivesRestart() {
        AppDirectActivity direct = Robolectric.setupActivity(AppDirectActivity.class);
        // Clicking an empty slot opens the picker. Grid position 1 binds KEYCODE_2.
        slot(direct, 1).performClick();
        pickInLatestDialog("com.example.video");
        assertEquals("video", slotName(direct, 1));
        assertEquals("com.example.video", keys.getPackage(KeyEvent.KEYCODE_2));

        // A new activity reads the stored rows back: slot 1 keeps video, slot 0 stays empty, and
        // clicking slot 1 launches the app.
        AppDirectActivity again = Robolectric.setupActivity(AppDirectActivity.class);
        assertEquals("video", slotName(again, 1));
        assertEquals(again.getString(R.string.app_direct_add), slotName(again, 0));
        slot(again, 1).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("com.example.video", opened.getComponent().getPackageName());
    }

    @Test
    public void appSlotThatCannotOpenOffersThePicker() {
        AppDataStore store = new AppDataStore(app, AppData.class);
        List<AppData> slots = new ArrayList<>();
        // A single type 2 (app) row for a package that is not installed. With the flag set to
        // false the grid shows this row instead of seeding.
        slots.add(new AppData(0, KeyEvent.KEYCODE_1, "com.example.gone", 2));
        store.insertAll(slots);
        SPUtils.getInstance().put("FIRST_INIT_DB", false);
        AppDirectActivity direct = Robolectric.setupActivity(AppDirectActivity.class);
        slot(direct, 0).performClick();
        // The launch fails, so nothing is started and the picker opens. Picking rebinds KEYCODE_1
        // and updates stored row 0.
        assertNull(shadowOf(app).getNextStartedActivity());
        pickInLatestDialog("com.example.video");
        assertEquals("com.example.video", keys.getPackage(KeyEvent.KEYCODE_1));
        assertEquals("com.example.video", store.loadAll(app).get(0).getPackageName());
    }

    @Test
    public void menuDeletesOrReplacesAnAppSlot() {
        AppDirectActivity direct = Robolectric.setupActivity(AppDirectActivity.class);
        slot(direct, 2).performClick();
        pickInLatestDialog("com.example.music");
        View menu = slot(direct, 2).findViewById(R.id.app_menu);

        // MENU shows the slot's menu. CENTER on its first item replaces the app through the
        // picker, while DOWN then CENTER deletes it.
        key(slot(direct, 2), KeyEvent.KEYCODE_MENU);
        assertEquals(View.VISIBLE, menu.getVisibility());
        key(slot(direct, 2), KeyEvent.KEYCODE_DPAD_CENTER);
        pickInLatestDialog("com.example.video");
        assertEquals("video", slotName(direct, 2));

        key(slot(direct, 2), KeyEvent.KEYCODE_MENU);
        key(slot(direct, 2), KeyEvent.KEYCODE_DPAD_DOWN);
        key(slot(direct, 2), KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(direct.getString(R.string.app_direct_add), slotName(direct, 2));
        // Grid position 2 binds KEYCODE_3, and with the reverse order above that key sits at
        // stored index 10 - 3 = 7.
        AppData stored = new AppDataStore(app, AppData.class).loadAll(app).get(7);
        assertEquals(1, stored.getType());
        assertEquals("", stored.getPackageName());
        assertNull(keys.getPackage(KeyEvent.KEYCODE_3));
    }

    private static int imageOf(KeyItem key) {
        // getCreatedFromResId gives the resource the key's image was loaded from.
        return shadowOf(((ImageView) key.findViewById(R.id.key_num)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void keysShowDefaultOrAppAndClickBindsAnUnboundApp() {
        keys.setPackage(KeyEvent.KEYCODE_2, "com.example.video");
        FastKeyActivity fast = Robolectric.setupActivity(FastKeyActivity.class);
        KeyItem one = fast.findViewById(R.id.key_1);
        KeyItem two = fast.findViewById(R.id.key_2);
        // Unbound keys show their default image, while bound key 2 shows something other than
        // key_num_2.
        assertEquals(R.drawable.key_num_1, one.defaultImageRes);
        assertEquals(R.drawable.key_num_vod, ((KeyItem) fast.findViewById(R.id.key_vod)).defaultImageRes);
        assertNotEquals(R.drawable.key_num_2, imageOf(two));

        // Clicking unbound key 1 offers only apps not yet bound: music is listed, but video, which
        // is bound to key 2, is not.
        one.performClick();
        AppSelectDialog dialog = (AppSelectDialog) ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(R.id.trv_select_app);
        List<String> offered = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            offered.add(((FastKeyAdapter) list.getAdapter()).getItem(i).getPackageName());
        }
        assertTrue(offered.contains("com.example.music"));
        assertFalse(offered.contains("com.example.video"));
        TestSupport.pick(list, "com.example.music");
        assertFalse(dialog.isShowing());
        assertEquals("com.example.music", keys.getPackage(KeyEvent.KEYCODE_1));
    }

    @Test
    public void longClickClearsAndFocusShowsTips() {
        keys.setPackage(KeyEvent.KEYCODE_2, "com.example.video");
        FastKeyActivity fast = Robolectric.setupActivity(FastKeyActivity.class);
        KeyItem two = fast.findViewById(R.id.key_2);
        KeyItem three = fast.findViewById(R.id.key_3);
        TextView tip = fast.findViewById(R.id.select_tip);

        // Focus on a bound key shows remove_keytip. Focus on an unbound key shows add_keytip and
        // the key_add image, which reverts to key_num_3 once focus moves away.
        two.requestFocus();
        assertEquals(fast.getString(R.string.remove_keytip), tip.getText().toString());
        three.requestFocus();
        assertEquals(fast.getString(R.string.add_keytip), tip.getText().toString());
        assertEquals(R.drawable.key_add, imageOf(three));
        two.requestFocus();
        assertEquals(R.drawable.key_num_3, imageOf(three));

        // A long click on a bound key clears its binding and shows key_add without opening a
        // dialog. It returns true, so the click was consumed.
        assertTrue(two.performLongClick());
        assertNull(keys.getPackage(KeyEvent.KEYCODE_2));
        assertEquals(R.drawable.key_add, imageOf(two));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void homeOrRecentsClosesFastKeys() {
        // Each reason gets a new screen because the previous one has finished. The
        // voiceinteraction reason leaves the screen open, and homekey or recentapps finishes it.
        for (String reason : new String[]{"homekey", "recentapps"}) {
            FastKeyActivity fast = Robolectric.setupActivity(FastKeyActivity.class);
            app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "voiceinteraction"));
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(fast.isFinishing());
            app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", reason));
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(reason, fast.isFinishing());
        }
    }
}

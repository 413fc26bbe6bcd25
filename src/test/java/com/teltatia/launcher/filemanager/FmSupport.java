/*
 * Helpers for the file-manager tests. Each test gets its own folder under Robolectric's external
 * storage and fills it with zero-filled files of a chosen size. It opens a screen with one extra
 * naming the folder and waits for its count text. It then drives the screen's GridView by position
 * through clicks, long clicks and back keys. Most steps end by idling the main looper for 50 ms so
 * views are laid out before the next lookup.
 */
package com.teltatia.launcher.filemanager;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;


import com.teltatia.launcher.TestSupport;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/** Files in a temporary folder, screens opened with an extra, their grids, keys and next screens. */
final class FmSupport {

    /** A fresh folder in Robolectric's temporary external storage, with the storage permission granted. */
    static File folder() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // System.nanoTime keeps folder names apart between tests in one run.
        File dir = new File(Environment.getExternalStorageDirectory(), "fm" + System.nanoTime());
        dir.mkdirs();
        // Dropped here so content URIs are built from this test's storage.
        TestSupport.forgetFileProviderRoots();
        return dir;
    }

    static File file(File dir, String name, int bytes) {
        File f = new File(dir, name);
        // Creates any intermediate folders, so names like "sub/a.apk" work.
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[bytes]);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return f;
    }

    static <T extends Activity> T open(Class<T> screen, String name, Object value) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        // An Integer goes in as an int extra; any other value is cast to String, so other types
        // throw ClassCastException.
        if (value instanceof Integer) intent.putExtra(name, (Integer) value);
        else intent.putExtra(name, (String) value);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Opens a screen on a folder and waits until its scan has shown count files. */
    static <T extends Activity> T scanned(Class<T> screen, String name, File dir, int countId, int count) {
        T activity = open(screen, name, dir.getPath());
        TextView text = activity.findViewById(countId);
        // The count view shows the number between two tab characters; three files read as tab, 3,
        // tab.
        waitText(text, "\t" + count + "\t");
        return activity;
    }

    static void waitText(TextView text, String expected) {
        com.teltatia.launcher.TestSupport.waitFor(() -> expected.equals(text.getText().toString()));
        settle();
    }

    /** Lets the screen lay out its views. */
    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    static GridView grid(Activity activity, int scrollId) {
        settle();
        // The grid is the first child of the view with scrollId.
        return (GridView) ((ViewGroup) activity.findViewById(scrollId)).getChildAt(0);
    }

    static View cell(GridView grid, int position) {
        // GridView children cover only the visible rows, so the position is made relative to the
        // first visible one: position 12 with first visible 10 is child 2.
        return grid.getChildAt(position - grid.getFirstVisiblePosition());
    }

    static void click(GridView grid, int position) {
        // The position doubles as the row id.
        grid.performItemClick(cell(grid, position), position, position);
        settle();
    }

    static void longClick(GridView grid, int position) {
        // Calls the listener directly with the cell's view and does not settle afterwards.
        grid.getOnItemLongClickListener().onItemLongClick(grid, cell(grid, position), position, position);
    }

    /** A back key press, down and up. */
    static void back(Activity activity) {
        long now = SystemClock.uptimeMillis();
        // Down and up share one timestamp and a repeat count of 0, so the activity sees a single
        // short press.
        activity.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
        activity.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
        settle();
    }

    static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}

/*
 * Robolectric tests of InstallPackageManageActivity, opened on a fresh folder through the "key"
 * extra. Each .apk is a 100-byte dummy whose package data is registered with the shadow package
 * manager, and some are installed as well, so the screen can tell installed packages from the
 * rest. The tests check order and marks in the grid, the install and delete dialogs, and both
 * selection modes. They also check paging past the first fifteen items, which files survive and
 * which install intents are started.
 */
package com.teltatia.launcher.filemanager;

import static com.teltatia.launcher.filemanager.FmSupport.back;
import static com.teltatia.launcher.filemanager.FmSupport.cell;
import static com.teltatia.launcher.filemanager.FmSupport.click;
import static com.teltatia.launcher.filemanager.FmSupport.next;
import static com.teltatia.launcher.filemanager.FmSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.teltatia.launcher.adapter2.AppListAdapter;
import com.teltatia.launcher.adapter2.ButtonStyler;
import com.teltatia.launcher.filemanager.activity.InstallPackageManageActivity;
import com.teltatia.launcher.TestSupport;
import com.wuleiyun.yzm.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The package manager: the .apk files under "key", installed or not. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp")
public class InstallPackageTest {
    private static final String APK_TYPE = "application/vnd.android.package-archive";
    /**
     * JUnit builds one instance per test, so each test gets a new folder; packageOnUsbDiskInstalls
     * replaces it before any apk is made.
     */
    private File dir = FmSupport.folder();

    @After
    public void tearDown() {
        // Clears the roots again so the next test builds its own.
        TestSupport.forgetFileProviderRoots();
    }

    /** A package file named label.apk holding package com.example.label. */
    private File apk(String label, boolean installed) {
        // Placed in a sub folder; the listing tests then show that the scan reaches files below
        // the folder it was given.
        File file = FmSupport.file(dir, "sub/" + label + ".apk", 100);
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example." + label;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        // Registers what parsing this path yields, since the file itself holds only zero bytes.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setPackageArchiveInfo(file.getPath(), info);
        // An installed copy makes the screen treat the package as installed.
        if (installed) shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        return file;
    }

    private InstallPackageManageActivity screen(int count) {
        InstallPackageManageActivity activity = FmSupport.open(InstallPackageManageActivity.class, "key", dir.getPath());
        // Waits for the count written between tabs, for example tab, 2, tab for two packages.
        FmSupport.waitText(activity.findViewById(R.id.ma_numb), "\t" + count + "\t");
        return activity;
    }

    private GridView grid(InstallPackageManageActivity activity) {
        return FmSupport.grid(activity, R.id.ScrollLayoutAPK);
    }

    private View dialogButton(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Reads from the most recently shown dialog, so each call reaches the dialog opened last.
        return dialog.findViewById(id);
    }

    @Test
    public void listsPackagesUninstalledFirstWithMarks() {
        // Made installed first yet expected second: uninstalled packages sort ahead, and only they
        // show the instaltag mark.
        apk("installed", true);
        apk("fresh", false);
        GridView grid = grid(screen(2));
        assertEquals("fresh", text(cell(grid, 0), R.id.appname));
        assertEquals(View.VISIBLE, cell(grid, 0).findViewById(R.id.instaltag).getVisibility());
        assertEquals("installed", text(cell(grid, 1), R.id.appname));
        assertEquals(View.GONE, cell(grid, 1).findViewById(R.id.instaltag).getVisibility());
    }

    @Test
    public void emptyFolderShowsNothingFound() {
        FmSupport.file(dir, "notes.txt", 10);
        // Only .apk files count, so the count is 0. With nothing listed it reads plain "0",
        // without tabs.
        InstallPackageManageActivity activity = FmSupport.open(InstallPackageManageActivity.class, "key", dir.getPath());
        FmSupport.waitText(activity.findViewById(R.id.ma_numb), "0");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.all_no).getVisibility());
        // Delete is hidden when there is nothing to delete.
        assertEquals(View.GONE, activity.findViewById(R.id.apk_delete).getVisibility());
    }

    @Test
    public void uninstalledClickInstallsOrCancelKeeps() {
        File a = apk("a", false);
        File b = apk("b", false);
        InstallPackageManageActivity activity = screen(2);
        // The test doesn't fix the order between two uninstalled packages, so a's position is read
        // from the grid.
        int aAt = text(cell(grid(activity), 0), R.id.appname).equals("a") ? 0 : 1;
        click(grid(activity), aAt);
        assertEquals(activity.getString(R.string.install_apk_tip), ((android.widget.TextView) dialogButton(R.id.tv_tip)).getText().toString());
        // Cancel closes the dialog without touching the file or the count.
        dialogButton(R.id.cancel).performClick();
        assertTrue(a.exists());
        assertEquals("\t2\t", text(activity.getWindow().getDecorView(), R.id.ma_numb));

        click(grid(activity), aAt);
        // Cancelling the dialog itself starts nothing either, as the later null check shows.
        ShadowDialog.getLatestDialog().cancel();
        click(grid(activity), 1 - aAt);
        dialogButton(R.id.submit).performClick();
        Intent install = next();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(APK_TYPE, install.getType());
        // The data path ends with the file name, so it names b and not a.
        assertTrue(install.getData().getPath().endsWith("b.apk"));
        // Exactly one install intent is started, and installing deletes no file.
        assertNull(next());
        assertTrue(a.exists() && b.exists());
    }

    /** A USB disk is mounted outside external storage; its files get content URIs too. */
    @Test
    public void packageOnUsbDiskInstalls() throws Exception {
        // A temp folder outside external storage; apk() below writes into this new folder.
        dir = Files.createTempDirectory("usb").toFile();
        apk("disk", false);
        // Index 0, as it is the only package.
        click(grid(screen(1)), 0);
        dialogButton(R.id.submit).performClick();
        assertTrue(next().getData().getPath().endsWith("disk.apk"));
    }

    @Test
    public void installedClickOffersDelete() {
        apk("fresh", false);
        File old = apk("old", true);
        InstallPackageManageActivity activity = screen(2);
        // Index 1 is the installed package, since fresh sorts first.
        click(grid(activity), 1);
        assertEquals(activity.getString(R.string.delete_apk_tip), ((android.widget.TextView) dialogButton(R.id.tv_tip)).getText().toString());
        dialogButton(R.id.submit).performClick();
        // Submit on an installed package deletes its file, and both the count and the grid shrink
        // to one.
        assertFalse(old.exists());
        assertEquals("\t1\t", text(activity.getWindow().getDecorView(), R.id.ma_numb));
        assertEquals(1, grid(activity).getAdapter().getCount());
    }

    @Test
    public void deleteSelectionDeletesCheckedFiles() {
        File a = apk("a", false);
        File b = apk("b", true);
        File c = apk("c", true);
        InstallPackageManageActivity activity = screen(3);
        // apk_delete enters delete selection: the mode bar, the OK button and every cell's check
        // mark appear, installed or not.
        activity.findViewById(R.id.apk_delete).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_easy_cont).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.apk_delete_ok).getVisibility());
        assertEquals(View.VISIBLE, cell(grid(activity), 2).findViewById(R.id.dou).getVisibility());
        // Ticks a, the only uninstalled package, which sorts to index 0.
        click(grid(activity), 0);
        activity.findViewById(R.id.apk_delete_ok).performClick();
        // Deletion is awaited through the count, which falls to 2.
        FmSupport.waitText(activity.findViewById(R.id.ma_numb), "\t2\t");
        assertFalse(a.exists());
        assertTrue(b.exists() && c.exists());

        // A long press also enters selection mode; select all then ticks the two files left.
        FmSupport.longClick(grid(activity), 0);
        activity.findViewById(R.id.apk_select_all).performClick();
        activity.findViewById(R.id.apk_delete_ok).performClick();
        FmSupport.waitText(activity.findViewById(R.id.ma_numb), "0");
        assertFalse(b.exists() || c.exists());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.all_no).getVisibility());
        // With no files left the grid container has no child at all.
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.ScrollLayoutAPK)).getChildCount());
    }

    @Test
    public void installSelectionInstallsChosenUninstalledPackages() {
        apk("a", false);
        apk("b", false);
        apk("c", true);
        InstallPackageManageActivity activity = screen(3);
        // apk_pulsh_delete enters install selection: only the uninstalled packages at indexes 0
        // and 1 show a check mark, and installed c at 2 shows none.
        activity.findViewById(R.id.apk_pulsh_delete).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.apk_install_all).getVisibility());
        assertEquals(View.VISIBLE, cell(grid(activity), 1).findViewById(R.id.dou).getVisibility());
        assertEquals(View.GONE, cell(grid(activity), 2).findViewById(R.id.dou).getVisibility());
        // Clicking installed c ticks nothing, so only index 1 is chosen and exactly one intent
        // follows.
        click(grid(activity), 2);
        click(grid(activity), 1);
        String chosen = text(cell(grid(activity), 1), R.id.appname);
        activity.findViewById(R.id.apk_install_all).performClick();
        Intent install = next();
        assertEquals(APK_TYPE, install.getType());
        assertTrue(install.getData().getPath().endsWith(chosen + ".apk"));
        assertNull(next());
        // Installing keeps every file: the count stays 3.
        FmSupport.waitText(activity.findViewById(R.id.ma_numb), "\t3\t");

        activity.findViewById(R.id.apk_pulsh_delete).performClick();
        activity.findViewById(R.id.apk_select_all).performClick();
        // Select all ticks only the two uninstalled packages, giving two intents and then none.
        activity.findViewById(R.id.apk_install_all).performClick();
        assertEquals(APK_TYPE, next().getType());
        assertEquals(APK_TYPE, next().getType());
        assertNull(next());
    }

    @Test
    public void installSelectionNeedsUninstalledAndBackLeavesModeFirst() {
        apk("a", true);
        InstallPackageManageActivity activity = screen(1);
        activity.findViewById(R.id.apk_pulsh_delete).performClick();
        // With no uninstalled package the mode is refused with a toast, and the bar stays hidden.
        assertEquals("所有应用已安装", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_easy_cont).getVisibility());

        activity.findViewById(R.id.apk_delete).performClick();
        // The first back only leaves delete mode; the second finishes the screen.
        back(activity);
        assertEquals(View.GONE, activity.findViewById(R.id.ll_easy_cont).getVisibility());
        assertFalse(activity.isFinishing());
        back(activity);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void selectingPastTheTenthItemAppendsNextPage() {
        // Seventeen 10-byte files with no registered package data.
        for (int i = 0; i < 17; i++) FmSupport.file(dir, "p" + i + ".apk", 10);
        InstallPackageManageActivity activity = screen(17);
        GridView grid = grid(activity);
        // Only the first 15 are in the adapter at first.
        assertEquals(15, grid.getAdapter().getCount());
        // Selecting position 9, the tenth item, adds nothing; position 10 appends the remaining
        // two, giving 17.
        activity.itemSelectedListener.onItemSelected(grid, null, 9, 9);
        assertEquals(15, grid.getAdapter().getCount());
        activity.itemSelectedListener.onItemSelected(grid, null, 10, 10);
        assertEquals(17, grid.getAdapter().getCount());
    }

    @Test
    public void installSelectAllKeepsTickedPackage() {
        apk("a", false);
        apk("b", false);
        InstallPackageManageActivity activity = screen(2);
        activity.findViewById(R.id.apk_pulsh_delete).performClick();
        // a is ticked before select all, and select all must keep it ticked, so both packages are
        // installed.
        click(grid(activity), 0);
        activity.findViewById(R.id.apk_select_all).performClick();
        activity.findViewById(R.id.apk_install_all).performClick();
        assertNotNull(next());
        assertNotNull(next());
    }

    @Test
    public void installSelectionWithMoreUninstalledThanShown() {
        for (int i = 0; i < 17; i++) FmSupport.file(dir, "p" + i + ".apk", 10);
        InstallPackageManageActivity activity = screen(17);
        activity.findViewById(R.id.apk_pulsh_delete).performClick();
        // Select all also covers uninstalled files beyond the 15 shown, and at least one install
        // intent follows.
        activity.findViewById(R.id.apk_select_all).performClick();
        activity.findViewById(R.id.apk_install_all).performClick();
        assertEquals(APK_TYPE, next().getType());
    }

    @Test
    public void checkableAdapterShowsMarks() {
        apk("a", false);
        InstallPackageManageActivity activity = screen(1);
        // Built directly with its last argument true over the same folder; its first cell must
        // show a check mark.
        AppListAdapter adapter = new AppListAdapter(ButtonStyler.loadApkList(activity, dir.getPath()), activity, 0, true);
        assertEquals(View.VISIBLE, adapter.getView(0, null, grid(activity)).findViewById(R.id.dou).getVisibility());
    }

    @Test
    public void recycledCellInstallsThePackageItShows() {
        apk("a", false);
        apk("b", false);
        InstallPackageManageActivity activity = screen(2);
        GridView grid = grid(activity);
        // Binds position 1 into cell 0's view, as a scrolling grid reuses views. Clicking it must
        // install the package now shown, not the one first bound there.
        View second = grid.getAdapter().getView(1, cell(grid, 0), grid);
        grid.performItemClick(second, 1, 1);
        dialogButton(R.id.submit).performClick();
        assertTrue(next().getData().getPath().endsWith(text(second, R.id.appname) + ".apk"));
    }
}

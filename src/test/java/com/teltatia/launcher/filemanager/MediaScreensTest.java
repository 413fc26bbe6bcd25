/*
 * Drives the image, music, video and all-files screens under Robolectric at a 1280x720 landscape
 * size. Each test puts files in the folder held by the dir field, opens a screen on that path and
 * waits until the count label shows the expected total. It then clicks, long-presses or sends
 * keys, and checks the started intents, cell marks, toasts and which files are left on disk. Count
 * labels hold a tab-wrapped number, so a count of 2 reads "\t2\t". Shared helpers read cell
 * labels, open the folder screen for one media type, hold the OK key and rebind adapter cells.
 */
package com.teltatia.launcher.filemanager;

import static com.teltatia.launcher.filemanager.FmSupport.back;
import static com.teltatia.launcher.filemanager.FmSupport.cell;
import static com.teltatia.launcher.filemanager.FmSupport.click;
import static com.teltatia.launcher.filemanager.FmSupport.file;
import static com.teltatia.launcher.filemanager.FmSupport.grid;
import static com.teltatia.launcher.filemanager.FmSupport.next;
import static com.teltatia.launcher.filemanager.FmSupport.scanned;
import static com.teltatia.launcher.filemanager.FmSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.teltatia.launcher.adapter2.FileAdapter;
import com.teltatia.launcher.adapter2.ImageFileAdapter;
import com.teltatia.launcher.adapter2.MusicAdapter;
import com.teltatia.launcher.filemanager.activity.AllManageActivity;
import com.teltatia.launcher.filemanager.activity.ImageManageActivity;
import com.teltatia.launcher.filemanager.activity.ModularActivity;
import com.teltatia.launcher.filemanager.activity.MusicManageActivity;
import com.teltatia.launcher.filemanager.activity.VideoManageActivity;
import com.teltatia.launcher.TestSupport;
import com.teltatia.launcher.files.cache.FileCache;
import com.teltatia.launcher.files.model.FileItem;
import com.wuleiyun.yzm.R;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The media folders, the image, music and video lists, and all files. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp")
public class MediaScreensTest {
    /**
     * JUnit builds a new instance for each test method, so every test gets its own folder and
     * opens its screens on that path.
     */
    private final File dir = FmSupport.folder();

    @After
    public void tearDown() {
        // Runs after every test, whether it passed or failed.
        TestSupport.forgetFileProviderRoots();
    }

    /**
     * Reads the label with id nameId from each cell in adapter order, so a list index is also a
     * grid position and indexOf gives a position to click.
     */
    private static List<String> names(GridView grid, int nameId) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) names.add(text(cell(grid, i), nameId));
        return names;
    }

    /**
     * Opens the folder screen rooted at dir for one media type and waits for the folder count. In
     * these tests type 0 leads to the image list, 1 to the music list and 2 to the video list.
     */
    private ModularActivity folders(int type, int count) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModularActivity.class)
                .putExtra("type", type).putExtra("key", dir.getPath());
        ModularActivity activity = Robolectric.buildActivity(ModularActivity.class, intent).setup().get();
        // Waiting for the label, for example "\t2\t" for a count of 2, makes sure the scan has
        // finished before any test reads the grid.
        FmSupport.waitText(activity.findViewById(R.id.image_num), "\t" + count + "\t");
        return activity;
    }

    @Test
    public void modularListsImageFoldersOpensAndDeletes() {
        File photos = new File(dir, "photos");
        File big = file(photos, "a.jpg", 200_000);
        file(photos, "b.PNG", 200_000);
        File note = file(photos, "note.txt", 200_000);
        file(dir, "small/s.jpg", 50_000);
        file(dir, "x/y/deep.gif", 200_000);
        ModularActivity activity = folders(0, 2);
        GridView grid = grid(activity, R.id.ScrollLayoutIMG);
        List<String> names = names(grid, R.id.mTextItem);
        assertTrue(names.contains("photos") && names.contains("y"));

        int at = names.indexOf("photos");
        // Outside delete mode, a click opens the image list with the folder path in the "path"
        // extra.
        click(grid, at);
        Intent open = next();
        assertEquals(ImageManageActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(photos.getPath(), open.getStringExtra("path"));

        // Delete mode shows the delete bar and a check mark on each cell. After that, a click on a
        // cell marks it and no longer opens it.
        activity.findViewById(R.id.modular_delete).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_delete).getVisibility());
        assertEquals(View.VISIBLE, cell(grid, at).findViewById(R.id.mgou).getVisibility());
        click(grid, at);
        activity.findViewById(R.id.delete_ok).performClick();
        // Once the count drops to 1, a.jpg is gone but note.txt stays, so only the folder's images
        // are deleted.
        FmSupport.waitText(activity.findViewById(R.id.image_num), "\t1\t");
        assertFalse(big.exists());
        assertTrue(note.exists());
        // The grid is looked up again because the list has been rebuilt.
        assertEquals(List.of("y"), names(grid(activity, R.id.ScrollLayoutIMG), R.id.mTextItem));

        // Select all followed by confirm removes the last folder, and the empty-state view
        // appears.
        activity.findViewById(R.id.modular_delete).performClick();
        activity.findViewById(R.id.select_all).performClick();
        activity.findViewById(R.id.delete_ok).performClick();
        FmSupport.waitText(activity.findViewById(R.id.image_num), "\t0\t");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.all_no).getVisibility());
    }

    @Test
    public void modularMusicAndVideoFoldersOpenTheirLists() {
        file(dir, "song.MP3", 1);
        file(dir, "clips/film.mkv", 1);
        file(dir, "clips/empty/readme.txt", 1);
        ModularActivity music = folders(1, 1);
        click(grid(music, R.id.ScrollLayoutIMG), 0);
        Intent open = next();
        assertEquals(MusicManageActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(dir.getPath(), open.getStringExtra("path"));

        ModularActivity video = folders(2, 1);
        click(grid(video, R.id.ScrollLayoutIMG), 0);
        open = next();
        assertEquals(VideoManageActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(new File(dir, "clips").getPath(), open.getStringExtra("path"));
        // With no edit mode active, a single back finishes the folder screen.
        back(video);
        assertTrue(video.isFinishing());
    }

    @Test
    public void imagesListOpenSelectDeleteAndBackLeavesEditFirst() {
        File a = file(dir, "a.jpg", 2000);
        File b = file(dir, "b.png", 2000);
        file(dir, "tiny.jpg", 1024);
        file(dir, "c.txt", 2000);
        file(dir, "sub/d.jpg", 2000);
        ImageManageActivity activity = scanned(ImageManageActivity.class, "path", dir, R.id.image_num, 2);
        GridView grid = grid(activity, R.id.ScrollLayoutIMG);
        click(grid, 0);
        Intent view = next();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getType().startsWith("image/"));

        // A long press enters edit mode, and the mark shows on cell 1 as well as on the pressed
        // cell.
        FmSupport.longClick(grid, 0);
        assertEquals(View.VISIBLE, cell(grid, 1).findViewById(R.id.gou).getVisibility());
        // Select all is pressed twice, once to select and once to clear, so that the later click
        // leaves only cell 1 chosen.
        activity.findViewById(R.id.all_sel).performClick();
        activity.findViewById(R.id.all_sel).performClick();
        click(grid, 1);
        // In edit mode the click marks the cell and starts no screen.
        assertNull(next());
        // The name is read at run time because the test does not assume the order of the grid.
        String chosen = text(cell(grid, 1), R.id.tvOfGVItem);
        activity.findViewById(R.id.delete).performClick();
        FmSupport.waitText(activity.findViewById(R.id.image_num), "\t1\t");
        // For each file, it must still exist exactly when it was not the chosen one. If "b.png"
        // was chosen, a.jpg exists and b.png does not.
        assertTrue(a.exists() != chosen.equals("a.jpg") && b.exists() != chosen.equals("b.png"));

        grid = grid(activity, R.id.ScrollLayoutIMG);
        FmSupport.longClick(grid, 0);
        // The first back only leaves edit mode: marks are hidden and the delete button is back.
        // The second back finishes the screen.
        back(activity);
        assertEquals(View.GONE, cell(grid, 0).findViewById(R.id.gou).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.img_delete).getVisibility());
        assertFalse(activity.isFinishing());
        back(activity);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void musicListWithoutPlayerToastsAndSelectAllDeletes() {
        file(dir, "a.mp3", 10);
        file(dir, "b.flac", 10);
        file(dir, "empty.mp3", 0);
        File keep = file(dir, "c.mp4", 10);
        MusicManageActivity activity = scanned(MusicManageActivity.class, "path", dir, R.id.image_num, 2);
        GridView grid = grid(activity, R.id.ScrollLayoutTest);
        // With activity checking on, Robolectric throws when no activity resolves the intent, so
        // the click falls back to the no-app toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(grid, 0);
        assertEquals("没有找到可以打开该文件的应用程序", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.music_delete).performClick();
        assertEquals(View.VISIBLE, cell(grid, 0).findViewById(R.id.musicGou).getVisibility());
        // Back while in delete mode hides the delete bar and keeps the screen open.
        back(activity);
        assertFalse(activity.isFinishing());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_delete).getVisibility());
        activity.findViewById(R.id.music_delete).performClick();
        activity.findViewById(R.id.music_select_all).performClick();
        activity.findViewById(R.id.music_delete_ok).performClick();
        FmSupport.waitText(activity.findViewById(R.id.image_num), "\t0\t");
        assertTrue(keep.exists());
        // Only a.mp3 and b.flac are removed. The sorted list is ["c.mp4", "empty.mp3"].
        assertEquals(List.of(keep.getName(), "empty.mp3"), sorted(dir.list()));
    }

    /**
     * File.list gives no fixed order, so the names are copied into a mutable list and sorted in
     * natural order (the null comparator).
     */
    private static List<String> sorted(String[] names) {
        List<String> list = new ArrayList<>(List.of(names));
        list.sort(null);
        return list;
    }

    @Test
    public void videoListOpensAndDeletesChecked() {
        File a = file(dir, "a.mp4", 10);
        File b = file(dir, "b.MKV", 10);
        file(dir, "c.mp3", 10);
        VideoManageActivity activity = scanned(VideoManageActivity.class, "path", dir, R.id.image_num, 2);
        GridView grid = grid(activity, R.id.ScrollLayoutVideo);
        // Finds where a.mp4 landed, since the order is not assumed.
        int at = text(cell(grid, 0), R.id.tvOfGVItem).equals("a.mp4") ? 0 : 1;
        click(grid, at);
        assertEquals("video/mp4", next().getType());

        activity.findViewById(R.id.video_delete).performClick();
        click(grid, at);
        activity.findViewById(R.id.video_delete_ok).performClick();
        FmSupport.waitText(activity.findViewById(R.id.image_num), "\t1\t");
        assertFalse(a.exists());
        assertTrue(b.exists());
        back(activity);
        assertTrue(activity.isFinishing());
    }

    /** A long press of the remote's OK key on the grid's selected cell. */
    private static void hold(Activity activity) {
        // The down and up events share one down time, and the up event is stamped 1000 ms later.
        // Idling the looper for a second between them lets the long-press timeout pass, so the
        // press counts as a long press rather than a tap.
        long now = SystemClock.uptimeMillis();
        activity.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.dispatchKeyEvent(new KeyEvent(now, now + 1000, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER, 0));
        FmSupport.settle();
    }

    private static Bitmap icon(View cell, int iconId) {
        // Assumes the cell's ImageView holds a BitmapDrawable. Any other drawable throws
        // ClassCastException.
        return ((BitmapDrawable) ((ImageView) cell.findViewById(iconId)).getDrawable()).getBitmap();
    }

    /** Binds position 1 before position 0, then that cell to position 0: it shows 0's icon. */
    private static void rebinds(BaseAdapter adapter, ViewGroup parent, int iconId) {
        View cell = adapter.getView(1, null, parent);
        Bitmap second = icon(cell, iconId);
        // assertNotSame compares object identity, so it passes only if rebinding to position 0
        // replaced the bitmap that position 1 left in the recycled cell.
        assertNotSame(second, icon(adapter.getView(0, cell, parent), iconId));
    }

    private static void allChecked(boolean checked) {
        // Looks only at the first page in FileCache.pageItems. Every item there must carry the
        // expected checked flag.
        for (FileItem item : FileCache.pageItems.get(0)) assertEquals(checked, item.checked);
    }

    @Test
    public void imagesBackBeforeTheScanEndsLeaves() {
        file(dir, "a.jpg", 2000);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageManageActivity.class)
                .putExtra("path", dir.getPath());
        // Not yet shown: the scan's message waits until the main looper runs.
        ImageManageActivity activity = Robolectric.buildActivity(ImageManageActivity.class, intent)
                .create().start().resume().get();
        // Back is pressed while the scan's result is still queued, and the screen must still
        // finish.
        back(activity);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void imagesLongPressSelectAllAgainThumbnailsAndTheirRelease() {
        List<File> files = List.of(file(dir, "a.jpg", 2000), file(dir, "b.jpg", 2000));
        ImageManageActivity activity = scanned(ImageManageActivity.class, "path", dir, R.id.image_num, 2);
        GridView grid = grid(activity, R.id.ScrollLayoutIMG);
        // The OK-key long press enters edit mode with nothing checked.
        hold(activity);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_delete).getVisibility());
        allChecked(false);
        activity.findViewById(R.id.all_sel).performClick();
        // Cancel and then delete re-enter edit mode. Select all must now check every item, so
        // cancelling must reset the toggle rather than leave it in its cleared state.
        activity.findViewById(R.id.img_cancel).performClick();
        activity.findViewById(R.id.img_delete).performClick();
        activity.findViewById(R.id.all_sel).performClick();
        allChecked(true);

        // The first cell's thumbnail is kept so the test can check it is recycled once the screen
        // is left.
        Bitmap shown = icon(cell(grid, 0), R.id.ivOfGVItem);
        activity.findViewById(R.id.img_cancel).performClick();
        back(activity);
        assertTrue(shown.isRecycled());
        // A new adapter on the same files, bound into the live grid, must still show fresh icons
        // in a recycled cell.
        rebinds(new ImageFileAdapter(files, activity, 0, false), grid, R.id.ivOfGVItem);
    }

    @Test
    public void musicLongPressOnlyTogglesEditAndRecycledRowsShowTheirIcon() {
        List<File> files = List.of(file(dir, "a.mp3", 10), file(dir, "b.mp3", 10));
        MusicManageActivity activity = scanned(MusicManageActivity.class, "path", dir, R.id.image_num, 2);
        GridView grid = grid(activity, R.id.ScrollLayoutTest);
        hold(activity);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_delete).getVisibility());
        allChecked(false);
        // A second long press leaves edit mode and opens nothing.
        hold(activity);
        assertEquals(View.GONE, activity.findViewById(R.id.ll_delete).getVisibility());
        assertNull(next());
        rebinds(new MusicAdapter(files, activity, 0, false), grid, R.id.musicViewItem);
    }

    @Test
    public void allFilesBrowsesFoldersAndOpensFiles() {
        file(dir, "docs/readme.txt", 5);
        file(dir, "docs/inner/x.bin", 5);
        file(dir, "app.apk", 5);
        AllManageActivity activity = scanned(AllManageActivity.class, "key", dir, R.id.image_num, 2);
        GridView grid = grid(activity, R.id.ScrollLayoutALL);
        List<String> names = names(grid, R.id.title);
        click(grid, names.indexOf("app.apk"));
        // An .apk file is sent with the Android package-archive MIME type.
        assertEquals("application/vnd.android.package-archive", next().getType());

        // Inside docs, the first entry is the back row, followed by readme.txt and inner, which
        // gives 3 rows.
        click(grid, names.indexOf("docs"));
        grid = grid(activity, R.id.ScrollLayoutALL);
        names = names(grid, R.id.title);
        assertEquals(activity.getString(R.string.back), names.get(0));
        assertEquals(3, names.size());
        click(grid, names.indexOf("readme.txt"));
        Intent view = next();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("text/*", view.getType());
        click(grid, names.indexOf("inner"));
        // inner shows the back row plus x.bin, which gives 2.
        assertEquals("\t2\t", text(activity.getWindow().getDecorView(), R.id.image_num));

        // Back climbs one level to docs, so the count reads 3. Clicking the back row at position 0
        // climbs to the root, so the count reads 2. Only back at the root finishes the screen.
        back(activity);
        assertEquals("\t3\t", text(activity.getWindow().getDecorView(), R.id.image_num));
        click(grid(activity, R.id.ScrollLayoutALL), 0);
        assertEquals("\t2\t", text(activity.getWindow().getDecorView(), R.id.image_num));
        assertFalse(activity.isFinishing());
        back(activity);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void allFilesGivesViewersAContentUriOrSaysNoApp() {
        file(dir, "a.txt", 5);
        AllManageActivity activity = scanned(AllManageActivity.class, "key", dir, R.id.image_num, 1);
        click(grid(activity, R.id.ScrollLayoutALL), 0);
        // Viewers receive a content: URI, not a file path.
        assertEquals("content", next().getData().getScheme());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(grid(activity, R.id.ScrollLayoutALL), 0);
        assertEquals("没有找到可以打开该文件的应用程序", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void allFilesRecycledThumbnailCellShowsNoOldImage() {
        file(dir, "a.png", 2000);
        new File(dir, "sub").mkdir();
        AllManageActivity activity = scanned(AllManageActivity.class, "key", dir, R.id.image_num, 2);
        GridView grid = grid(activity, R.id.ScrollLayoutALL);
        int png = names(grid, R.id.title).indexOf("a.png");
        // With two items, 1 - png is the folder's position. For example, png 0 gives 1. The png
        // cell is passed as the convertView so the folder is bound into it.
        View folder = grid.getAdapter().getView(1 - png, cell(grid, png), grid);
        // The folder cell must show no drawable at all, so the png thumbnail cannot remain in it.
        assertNull(((ImageView) folder.findViewById(R.id.img)).getDrawable());
    }

    @Test
    public void modularDeletingEveryFolderClearsTheGrid() {
        file(dir, "p/a.jpg", 200_000);
        ModularActivity activity = folders(0, 1);
        activity.findViewById(R.id.modular_delete).performClick();
        click(grid(activity, R.id.ScrollLayoutIMG), 0);
        activity.findViewById(R.id.delete_ok).performClick();
        FmSupport.waitText(activity.findViewById(R.id.image_num), "\t0\t");
        // Once the last folder is deleted, the grid helper finds no grid.
        assertNull(grid(activity, R.id.ScrollLayoutIMG));
    }

    @Test
    public void checkableFileAdapterShowsMarks() {
        // With the checkable flag true, a newly built cell shows its mark. No parent view is
        // needed here.
        View cell = new FileAdapter(List.of(dir), RuntimeEnvironment.getApplication(), 0, true).getView(0, null, null);
        assertEquals(View.VISIBLE, cell.findViewById(R.id.mgou).getVisibility());
    }
}

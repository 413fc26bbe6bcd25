/*
 * Drives the entry screens under Robolectric: the welcome screen, the source chooser, the category
 * menu and the USB watcher. The welcome screen starts the USB service and, after one second, opens
 * the chooser if the "usb" preferences record a disk, or the file manager if they do not. Other
 * tests check permission denial, the intents and "key" extras sent by each button, the focus
 * indicator's slide and double back to exit. A mount broadcast stores the disk path in
 * UsbRegister.usbPath and the "usb" preferences and opens the USB pop-up, and an unmount clears
 * them.
 */
package com.teltatia.launcher.filemanager;

import static com.teltatia.launcher.filemanager.FmSupport.back;
import static com.teltatia.launcher.filemanager.FmSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Looper;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.teltatia.launcher.filemanager.activity.AllManageActivity;
import com.teltatia.launcher.filemanager.activity.ChooseActivity;
import com.teltatia.launcher.filemanager.activity.FileManagerActivity;
import com.teltatia.launcher.filemanager.activity.InstallPackageManageActivity;
import com.teltatia.launcher.filemanager.activity.ModularActivity;
import com.teltatia.launcher.filemanager.activity.PopUsbActivity;
import com.teltatia.launcher.filemanager.activity.WelcomeActivity;
import com.teltatia.launcher.filemanager.service.UsbRegister;
import com.teltatia.launcher.filemanager.service.UsbService;
import com.wuleiyun.yzm.R;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The welcome, source choice and category screens, and the USB watch. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp")
public class StartScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private SharedPreferences usb() {
        // Mode 0 is MODE_PRIVATE. Tests seed this file and read it back after mount broadcasts.
        return app.getSharedPreferences("usb", 0);
    }

    @Test
    public void welcomeStartsUsbServiceAndOpensChooseForKnownDisk() {
        File disk = FmSupport.folder();
        // commit writes synchronously, so the welcome screen sees the disk when it starts.
        usb().edit().putString("usbkey", "yes").putString("usbpath", disk.getPath()).commit();
        WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);
        assertEquals(UsbService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // No screen starts until one second of main-looper time has passed.
        assertNull(next());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent choose = next();
        assertEquals(ChooseActivity.class.getName(), choose.getComponent().getClassName());
        assertEquals(disk.getPath(), choose.getStringExtra("key"));
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void welcomeWithoutDiskOpensFileManagerAndDeniedStays() {
        FmSupport.folder();
        Robolectric.setupActivity(WelcomeActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(FileManagerActivity.class.getName(), next().getComponent().getClassName());

        // Once the permission is denied, the welcome screen asks for it again. Robolectric records
        // that request as an intent with the request-permissions action.
        shadowOf(app).denyPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        WelcomeActivity denied = Robolectric.setupActivity(WelcomeActivity.class);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", next().getAction());
        // Reports a denial for request code 1. The welcome screen must show the failure toast, and
        // after two seconds it must neither open a screen nor finish.
        denied.onRequestPermissionsResult(1, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("权限获取失败,无法读取文件!", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(next());
        assertFalse(denied.isFinishing());
    }

    @Test
    public void welcomeDoubleBackLeaves() {
        WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);
        back(welcome);
        // The first back only shows the exit toast. The second back finishes the screen.
        assertEquals(app.getString(R.string.exit_app), ShadowToast.getTextOfLatestToast());
        assertFalse(welcome.isFinishing());
        back(welcome);
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void chooseOpensDiskOrLocalFiles() {
        ChooseActivity choose = FmSupport.open(ChooseActivity.class, "key", "/mnt/usb_disk");
        // The disk button passes the chooser's own "key" path. The local button passes
        // "/storage/emulated/0". Both set "back" to true.
        choose.findViewById(R.id.img_udisk).performClick();
        Intent disk = next();
        assertEquals(FileManagerActivity.class.getName(), disk.getComponent().getClassName());
        assertEquals("/mnt/usb_disk", disk.getStringExtra("key"));
        assertTrue(disk.getBooleanExtra("back", false));
        choose.findViewById(R.id.img_local).performClick();
        Intent local = next();
        assertEquals("/storage/emulated/0", local.getStringExtra("key"));
        assertTrue(local.getBooleanExtra("back", false));
    }

    @Test
    public void fileManagerButtonsOpenCategories() {
        FileManagerActivity fm = FmSupport.open(FileManagerActivity.class, "key", "/data/files");
        // The two arrays are parallel. For the three media buttons at i = 1, 2 and 3, the type
        // extra is i - 1, so images get 0, music 1 and video 2.
        int[] buttons = {R.id.apk_manage, R.id.image_manage, R.id.music_manage, R.id.video_Manage, R.id.all_manage};
        Class<?>[] screens = {InstallPackageManageActivity.class, ModularActivity.class, ModularActivity.class,
                ModularActivity.class, AllManageActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            fm.findViewById(buttons[i]).performClick();
            Intent intent = next();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            assertEquals("/data/files", intent.getStringExtra("key"));
            if (screens[i] == ModularActivity.class) assertEquals(i - 1, intent.getIntExtra("type", -1));
        }
    }

    @Test
    public void fileManagerIndicatorFollowsFocusAndDoubleBackLeaves() {
        FileManagerActivity fm = FmSupport.open(FileManagerActivity.class, "key", "/data/files");
        FmSupport.settle();
        // After settling, the first category button holds focus.
        assertTrue(fm.findViewById(R.id.apk_manage).isFocused());
        fm.findViewById(R.id.music_manage).requestFocus();
        Animation slide = fm.findViewById(R.id.mainIMG).getAnimation();
        // The sizes given to initialize are arbitrary. Starting at time 0 and sampling at duration
        // + 1 gives the animation's final state.
        slide.initialize(10, 10, 10, 10);
        slide.setStartTime(0);
        Transformation end = new Transformation();
        slide.getTransformation(slide.getDuration() + 1, end);
        float[] m = new float[9];
        end.getMatrix().getValues(m);
        // The indicator's final X translation must match the music button's left edge within half
        // a pixel. The next line checks that the edge is above 0, so a result of zero for both
        // cannot pass.
        assertEquals(fm.findViewById(R.id.music_manage).getLeft(), m[Matrix.MTRANS_X], 0.5f);
        assertTrue(fm.findViewById(R.id.music_manage).getLeft() > 0);

        back(fm);
        assertFalse(fm.isFinishing());
        back(fm);
        assertTrue(fm.isFinishing());
    }

    @Test
    public void usbMountKeepsPathAndOpensPopUsbUnmountClears() {
        File disk = FmSupport.folder();
        UsbService service = Robolectric.setupService(UsbService.class);
        // The mount broadcast carries the disk as a file: URI, and settle lets the receiver run
        // before the checks.
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(disk)));
        FmSupport.settle();
        assertEquals(disk.getPath(), UsbRegister.usbPath);
        assertEquals("yes", usb().getString("usbkey", ""));
        assertEquals(disk.getPath(), usb().getString("usbpath", ""));
        assertEquals(PopUsbActivity.class.getName(), next().getComponent().getClassName());

        PopUsbActivity pop = Robolectric.setupActivity(PopUsbActivity.class);
        // Both pop-up buttons pass the stored disk path in "key".
        pop.findViewById(R.id.apkusb).performClick();
        Intent apks = next();
        assertEquals(InstallPackageManageActivity.class.getName(), apks.getComponent().getClassName());
        assertEquals(disk.getPath(), apks.getStringExtra("key"));
        pop.findViewById(R.id.allusb).performClick();
        Intent all = next();
        assertEquals(AllManageActivity.class.getName(), all.getComponent().getClassName());
        assertEquals(disk.getPath(), all.getStringExtra("key"));

        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_UNMOUNTED, Uri.fromFile(disk)));
        FmSupport.settle();
        assertNull(UsbRegister.usbPath);
        // Once the unmount has run, usbkey reads as the empty default.
        assertEquals("", usb().getString("usbkey", ""));
        // The service was built directly with Robolectric, so the test ends its lifecycle by hand.
        service.onDestroy();
    }
}

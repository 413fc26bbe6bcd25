/*
 * Static helpers. setBackground, deleteFile and isServiceRunning stand alone. loadApkList walks a
 * folder tree through collectApks and records, in a shared static, how many of the packages it
 * found are not installed. countUninstalled returns that count for the list built last, so it must
 * be read after loadApkList and matches only that call's list.
 */
package com.teltatia.launcher.adapter2;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.Button;

import com.teltatia.launcher.settings.fastkey.data.AppInfo;
import com.teltatia.launcher.utils.AppUtils2;
import com.wuleiyun.yzm.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Helpers of the file manager's screens: button backgrounds, the package files of a folder,
 * deleting a file and whether a service runs.
 */
public class ButtonStyler {
    /** Uninstalled packages in the last list loadApkList made. */
    private static int uninstalled = 0;

    public static void setBackground(Button button, int resId) {
        button.setBackgroundResource(resId);
    }

    public static boolean deleteFile(String path) {
        // Returns false when the file is missing or can't be deleted.
        return new File(path).delete();
    }

    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service, and the class name must match exactly.
        for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (className.equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The .apk files in dir and its subfolders, the uninstalled packages first (the install mode
     * marks the first countUninstalled() rows).
     */
    public static List<AppInfo> loadApkList(Context context, String dir) {
        List<AppInfo> uninstalledApps = new ArrayList<AppInfo>();
        List<AppInfo> installedApps = new ArrayList<AppInfo>();
        collectApks(context, new File(dir), uninstalledApps, installedApps);
        // Counted before the installed list is appended. For example, 3 uninstalled and 2
        // installed give a list of 5 whose rows 0 to 2 are the uninstalled ones, with a count of
        // 3.
        uninstalled = uninstalledApps.size();
        uninstalledApps.addAll(installedApps);
        return uninstalledApps;
    }

    private static void collectApks(Context context, File dir, List<AppInfo> uninstalledApps, List<AppInfo> installedApps) {
        File[] files = dir.listFiles();
        // listFiles gives null for a path that isn't a readable directory, so such a dir adds
        // nothing and a bad top folder yields an empty list.
        if (files == null) {
            return;
        }
        PackageManager pm = context.getPackageManager();
        for (File file : files) {
            if (file.isDirectory()) {
                collectApks(context, file, uninstalledApps, installedApps);
            } else if (file.getName().toLowerCase().endsWith(".apk")) {
                String path = file.getAbsolutePath();
                PackageInfo info = pm.getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
                if (info == null) {
                    // Not a readable package: listed by its file name, as not installed.
                    uninstalledApps.add(new AppInfo(file.getName(), null, path,
                            context.getResources().getDrawable(R.drawable.app_ico), false, false));
                    continue;
                }
                ApplicationInfo app = info.applicationInfo;
                // Pointing both source paths at the archive lets loadLabel and loadIcon below read
                // the label and icon from the file itself.
                app.sourceDir = app.publicSourceDir = path;
                // Whether a package is installed is decided by its name alone, whatever version
                // the file holds.
                boolean installed = AppUtils2.isPackageInstalled(context, info.packageName);
                AppInfo appInfo = new AppInfo(app.loadLabel(pm).toString(), info.packageName, path,
                        app.loadIcon(pm), installed, (app.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
                (installed ? installedApps : uninstalledApps).add(appInfo);
            }
        }
    }

    public static int countUninstalled() {
        return uninstalled;
    }
}

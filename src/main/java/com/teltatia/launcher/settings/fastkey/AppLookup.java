package com.teltatia.launcher.settings.fastkey;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.teltatia.launcher.settings.fastkey.data.AppInfo;

/**
 * Finds an installed app by its package: its AppInfo, or null when it is not installed.
 */
public class AppLookup {

    public static AppInfo lookup(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            return new AppInfo(info.loadLabel(pm).toString(), packageName, info.sourceDir, info.loadIcon(pm),
                    true, (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}

/*
 * Reads an installed package's icon and display label from PackageManager. A missing package gives
 * null instead of an exception, so callers must handle null for apps that are not installed.
 */
package com.teltatia.launcher.settings.fastkey.data;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

/**
 * An installed package's icon and label; null for a package that is not installed.
 */
public class FastKeyIconHelper {

    public static Drawable getIcon(Context context, String packageName) {
        try {
            return context.getPackageManager().getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getLabel(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            // Flags 0 asks only for the basic ApplicationInfo; loadLabel falls back to the package
            // name when the app declares no label.
            return pm.getApplicationInfo(packageName, 0).loadLabel(pm).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}

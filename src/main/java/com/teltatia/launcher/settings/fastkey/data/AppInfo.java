/*
 * Holds a fixed description of one app, set once by the constructor and read through getters.
 * AppLookup fills it from PackageManager with installed set to true and systemApp taken from
 * FLAG_SYSTEM.
 */
package com.teltatia.launcher.settings.fastkey.data;

import android.graphics.drawable.Drawable;

/**
 * An app, installed or held in an APK file: its label, package, icon, APK path and state.
 */
public class AppInfo {
    private final String name;
    private final String packageName;
    /**
     * path is the APK file's location; AppLookup passes ApplicationInfo.sourceDir.
     */
    private final String path;
    private final Drawable icon;
    /**
     * Both flags are set at construction and never rechecked, so they can go stale after a later
     * install or uninstall.
     */
    private final boolean installed;
    private final boolean systemApp;

    public AppInfo(String name, String packageName, String path, Drawable icon, boolean installed, boolean systemApp) {
        this.name = name;
        this.packageName = packageName;
        this.path = path;
        this.icon = icon;
        this.installed = installed;
        this.systemApp = systemApp;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPath() {
        return path;
    }

    public Drawable getIcon() {
        return icon;
    }

    public boolean isInstalled() {
        return installed;
    }

    public boolean isSystemApp() {
        return systemApp;
    }
}

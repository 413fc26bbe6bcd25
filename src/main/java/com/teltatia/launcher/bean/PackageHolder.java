package com.teltatia.launcher.bean;

/**
 * An installed package offered by the app picker (AppDialog).
 */
public class PackageHolder {
    private final String packageName;

    public PackageHolder(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }
}

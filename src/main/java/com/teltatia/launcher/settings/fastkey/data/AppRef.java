package com.teltatia.launcher.settings.fastkey.data;

import java.util.List;

/**
 * An app named by its package. Type 2 marks an app that carries its own name and icon URL (one
 * from the server); any other type is an installed package.
 */
public class AppRef {
    protected String packageName;
    protected String name;
    protected String iconUrl;
    protected int type;

    public AppRef(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getName() {
        return name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public int getType() {
        return type;
    }

    /** Whether apps holds an app of the same package. */
    public boolean isContainedIn(List<AppRef> apps) {
        for (AppRef app : apps) {
            if (packageName.equals(app.getPackageName())) {
                return true;
            }
        }
        return false;
    }
}

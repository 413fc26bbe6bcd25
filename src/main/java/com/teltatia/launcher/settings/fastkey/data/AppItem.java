package com.teltatia.launcher.settings.fastkey.data;

/**
 * An entry of the app picker: an installed package, with its row id and name where known.
 */
public class AppItem extends AppRef {
    private final long id;

    public AppItem(long id, String packageName, String name) {
        super(packageName);
        this.id = id;
        this.name = name;
    }

    public AppItem(String packageName, String name) {
        this(0L, packageName, name);
    }
}

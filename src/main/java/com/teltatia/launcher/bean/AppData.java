package com.teltatia.launcher.bean;

/**
 * A slot of the shortcut grid (AppDirectActivity), bound to a remote key. Type 1 is an empty slot,
 * type 2 holds an installed package.
 */
public class AppData {
    private long id;
    private int keyCode;
    private String packageName;
    private int type;

    public AppData(long id, int keyCode, String packageName, int type) {
        this.id = id;
        this.keyCode = keyCode;
        this.packageName = packageName;
        this.type = type;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getKeyCode() {
        return keyCode;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "AppData{id=" + id + ", keyCode=" + keyCode + ", packageName='" + packageName + "', type=" + type + "}";
    }
}

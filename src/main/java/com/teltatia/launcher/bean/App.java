package com.teltatia.launcher.bean;

/**
 * An entry of the home screen's app row or of its promoted tiles, as the server sends it. type 1
 * is an installed app (or the add_app slot), 2 an app to download, 3 the app picker, 4 the app
 * market, 5 the all-apps page.
 */
public class App {
    private String tag;
    private int type;
    private String packageName;
    private String title;
    private String slogan;
    private String imgUrl;
    private String iconUrl;
    private String apkUrl;

    public App(String tag, int type, String packageName, String title, String slogan, String imgUrl,
               String iconUrl, String apkUrl) {
        this.tag = tag;
        this.type = type;
        this.packageName = packageName;
        this.title = title;
        this.slogan = slogan;
        this.imgUrl = imgUrl;
        this.iconUrl = iconUrl;
        this.apkUrl = apkUrl;
    }

    public String getTag() {
        return tag;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSlogan() {
        return slogan;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getApkUrl() {
        return apkUrl;
    }

    @Override
    public String toString() {
        return "App{tag=" + tag + ", type=" + type + ", packageName=" + packageName + ", title=" + title + "}";
    }
}

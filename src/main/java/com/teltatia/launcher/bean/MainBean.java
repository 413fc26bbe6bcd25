/*
 * Holds the update check's answer. The nested Update carries two pairs of version code and file
 * URL, one for the app and one for the brand app, plus a content text.
 */
package com.teltatia.launcher.bean;

/**
 * The update check's answer: whether the device is registered, the data version and the update.
 */
public class MainBean {
    /**
     * The fields have no setters or constructor; a field left unfilled reads as null or 0.
     */
    private String register;
    private int appDataVersion;
    private Update update;

    public String getRegister() {
        return register;
    }

    public int getAppDataVersion() {
        return appDataVersion;
    }

    public Update getUpdate() {
        return update;
    }

    public static class Update {
        private int appVersionCode;
        private int brandVersionCode;
        private String appFileUrl;
        private String brandappFileUrl;
        private String content;

        public int getAppVersionCode() {
            return appVersionCode;
        }

        public int getBrandVersionCode() {
            return brandVersionCode;
        }

        public String getAppFileUrl() {
            return appFileUrl;
        }

        public String getBrandappFileUrl() {
            return brandappFileUrl;
        }

        public String getContent() {
            return content;
        }
    }
}

package com.teltatia.launcher.bean;

public class Constants {
    /** The brand this build belongs to, sent to the launcher's server. */
    public static final String BRAND_ID = "1001";
}

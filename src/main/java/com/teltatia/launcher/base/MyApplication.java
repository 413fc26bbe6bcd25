/*
 * Sets up process-wide statics at startup: the application context, the utility library and the
 * device id.
 */
package com.teltatia.launcher.base;

import android.app.Application;
import android.content.Context;

import com.teltatia.launcher.utils.DeviceUtils;
import com.blankj.utilcode.util.Utils;

public class MyApplication extends Application {
    public static Context appContext;
    public static String deviceId;
    public static int dataVersion;
    /** The launcher's type, sent to the server with the update check. */
    private static final int APP_TYPE = 1;

    @Override
    public void onCreate() {
        super.onCreate();
        // These statics stay null until Application.onCreate runs.
        appContext = this;
        // Utils.init must run before the library's helpers, such as AppUtils in the activities,
        // are used.
        Utils.init(this);
        // Taken from DeviceUtils.getMac and passed to HomePresenter.loadData by the app market.
        deviceId = DeviceUtils.getMac();
    }

    public static int getAppType() {
        return APP_TYPE;
    }
}

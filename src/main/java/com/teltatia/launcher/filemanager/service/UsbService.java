package com.teltatia.launcher.filemanager.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

/**
 * Watches disks being mounted and unmounted through UsbRegister while it runs.
 */
public class UsbService extends Service {
    /** Set to 222 when the welcome screen goes on to ChooseActivity with a disk. */
    public static int usbFlag;

    private UsbRegister usbRegister;

    @Override
    public void onCreate() {
        super.onCreate();
        usbRegister = new UsbRegister();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        filter.addDataScheme("file");
        // The system sends these broadcasts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(usbRegister, filter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(usbRegister, filter);
        }
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(usbRegister);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

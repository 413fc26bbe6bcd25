package com.teltatia.launcher.filemanager.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.teltatia.launcher.filemanager.activity.PopUsbActivity;

/**
 * Hears disks being mounted and unmounted: keeps the mounted disk's path in usbPath and in the
 * "usb" preferences (usbkey "yes", usbpath) that WelcomeActivity reads, and opens PopUsbActivity.
 */
public class UsbRegister extends BroadcastReceiver {
    public static String usbPath;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_MEDIA_MOUNTED.equals(intent.getAction())) {
            usbPath = intent.getData().getPath();
            context.getSharedPreferences("usb", Context.MODE_PRIVATE).edit()
                    .putString("usbkey", "yes").putString("usbpath", usbPath).apply();
            Intent pop = new Intent(context, PopUsbActivity.class);
            pop.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(pop);
        } else if (Intent.ACTION_MEDIA_UNMOUNTED.equals(intent.getAction())) {
            usbPath = null;
            context.getSharedPreferences("usb", Context.MODE_PRIVATE).edit()
                    .remove("usbkey").remove("usbpath").apply();
        }
    }
}

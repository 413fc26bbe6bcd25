/*
 * Handles the boot broadcast: reads the package saved under BOOT_APP_KEY in SPUtils' default
 * preferences and starts that package's launch activity. Nothing happens for other actions, an
 * empty setting, or a package with no launch intent.
 */
package com.teltatia.launcher.settings.bootmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.blankj.utilcode.util.SPUtils;

/**
 * On boot-completed, opens the app chosen in BootManagerActivity, if any and still installed.
 */
public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) return;
        String packageName = SPUtils.getInstance().getString(BootManagerActivity.BOOT_APP_KEY);
        if (TextUtils.isEmpty(packageName)) return;
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (launch != null) {
            // A receiver's context has no activity task, so the launch must open a new one.
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(launch);
        }
    }
}

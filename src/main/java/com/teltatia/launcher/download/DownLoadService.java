package com.teltatia.launcher.download;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Started by MainActivity and HomeActivity; nothing hands it work. */
public class DownLoadService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

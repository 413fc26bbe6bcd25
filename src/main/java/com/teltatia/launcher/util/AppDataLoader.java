package com.teltatia.launcher.util;

import android.view.KeyEvent;

import com.teltatia.launcher.bean.AppData;

import java.util.ArrayList;
import java.util.List;

/**
 * The shortcut grid's first slots: one empty slot (type 1) for each number key, 1 to 9 then 0.
 */
public class AppDataLoader {
    private static final int[] KEYS = {KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_2, KeyEvent.KEYCODE_3,
            KeyEvent.KEYCODE_4, KeyEvent.KEYCODE_5, KeyEvent.KEYCODE_6, KeyEvent.KEYCODE_7,
            KeyEvent.KEYCODE_8, KeyEvent.KEYCODE_9, KeyEvent.KEYCODE_0};

    public static List<AppData> getDefaultApps() {
        List<AppData> apps = new ArrayList<>();
        for (int key : KEYS) {
            apps.add(new AppData(0, key, "", 1));
        }
        return apps;
    }
}

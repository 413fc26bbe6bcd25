package com.teltatia.launcher.settings.fastkey.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Which package each remote key opens, kept in the preferences "fast_key" under the key code.
 */
public class FastKeyManager {
    private final SharedPreferences preferences;

    private FastKeyManager(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("fast_key", Context.MODE_PRIVATE);
    }

    /** A handle on the preferences, which the context keeps once for the process. */
    public static FastKeyManager getInstance(Context context) {
        return new FastKeyManager(context);
    }

    /** The package bound to keycode, or null. */
    public String getPackage(int keycode) {
        return preferences.getString(String.valueOf(keycode), null);
    }

    public void setPackage(int keycode, String packageName) {
        preferences.edit().putString(String.valueOf(keycode), packageName).apply();
    }

    public void removeKey(int keycode) {
        preferences.edit().remove(String.valueOf(keycode)).apply();
    }
}

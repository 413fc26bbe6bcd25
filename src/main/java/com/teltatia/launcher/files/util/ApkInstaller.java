package com.teltatia.launcher.files.util;

import android.content.Context;
import android.content.Intent;
import android.webkit.MimeTypeMap;

import com.blankj.utilcode.util.UriUtils;
import com.teltatia.launcher.bean.App;
import com.teltatia.launcher.util.LogUtil;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

/**
 * Opens a file with the app for its type; for an .apk that is the package installer.
 */
public class ApkInstaller {
    private static final String APK_TYPE = "application/vnd.android.package-archive";

    public static Intent getInstallIntent(Context context, File file) {
        String name = file.getName();
        String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        String type = "apk".equals(extension) ? APK_TYPE
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(UriUtils.file2Uri(file), type == null ? "*/*" : type);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    /** Hands the downloaded APK of packageName to the installer. */
    public static void install(Context context, String packageName, File file) {
        context.startActivity(getInstallIntent(context, file));
    }

    /**
     * Installs the downloaded APK of app with the package manager's command; where the launcher
     * may not, hands it to the installer.
     */
    public static void installSilently(Context context, App app, File file) {
        try {
            if (new ProcessBuilder("pm", "install", "-r", file.getPath()).start().waitFor() == 0) return;
        } catch (IOException | InterruptedException e) {
            LogUtil.e("pm install " + app.getPackageName() + ": " + e);
        }
        install(context, app.getPackageName(), file);
    }
}

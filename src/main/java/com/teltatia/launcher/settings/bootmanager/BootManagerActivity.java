/*
 * Shows which app starts at boot and lets the user change it. Choose opens an AppDialog, and the
 * selected package is stored under BOOT_APP_KEY in SPUtils' default preferences. None removes the
 * key. showBootApp redraws the current choice on create and after each change.
 */
package com.teltatia.launcher.settings.bootmanager;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.teltatia.launcher.base.BaseActivity;
import com.teltatia.launcher.bean.PackageHolder;
import com.teltatia.launcher.settings.fastkey.data.FastKeyIconHelper;
import com.teltatia.launcher.view.AppDialog;
import com.wuleiyun.yzm.R;

/**
 * Chooses the app that starts at boot (BootReceiver opens it), or none.
 */
public class BootManagerActivity extends BaseActivity {
    /** The package that starts at boot, in the default preferences; absent for none. */
    public static final String BOOT_APP_KEY = "boot_app";
    /**
     * Shows the current boot app's label, its package name, or the "none" text.
     */
    private TextView currentView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_boot_manager;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentView = findViewById(R.id.tv_boot_app);
        findViewById(R.id.btn_boot_choose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppDialog dialog = new AppDialog(BootManagerActivity.this);
                dialog.setOnAppDialogListener(new AppDialog.AppDialogListener() {
                    @Override
                    public void onAppSelected(PackageHolder pkg) {
                        // Overwrites any earlier choice.
                        SPUtils.getInstance().put(BOOT_APP_KEY, pkg.getPackageName());
                        showBootApp();
                    }
                });
                dialog.show();
            }
        });
        findViewById(R.id.btn_boot_none).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SPUtils.getInstance().remove(BOOT_APP_KEY);
                showBootApp();
            }
        });
        showBootApp();
    }

    private void showBootApp() {
        // SPUtils returns an empty string when the key is absent.
        String packageName = SPUtils.getInstance().getString(BOOT_APP_KEY);
        // The label lookup is skipped when no package is stored.
        String label = TextUtils.isEmpty(packageName) ? null : FastKeyIconHelper.getLabel(this, packageName);
        // Order of choice: the app's label, then the "none" text when no package is stored, then
        // the raw package name when no label is found.
        currentView.setText(getString(R.string.boot_app_current,
                label != null ? label : TextUtils.isEmpty(packageName) ? getString(R.string.boot_app_none) : packageName));
    }
}

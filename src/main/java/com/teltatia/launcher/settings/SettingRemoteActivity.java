package com.teltatia.launcher.settings;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.NetworkUtils;
import com.teltatia.launcher.base.BaseActivity;
import com.wuleiyun.yzm.R;

/**
 * Remote install: shows the device's IP address, which a phone on the same network connects to.
 */
public class SettingRemoteActivity extends BaseActivity {
    TextView tvIpAddress;
    ImageView ivIpAddress;

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting_remote;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tvIpAddress.setText(NetworkUtils.getIPAddress(true));
    }
}

/*
 * Error screen that shows the brand ID and the device MAC address, with one button to relaunch the
 * app and one to exit it.
 */
package com.teltatia.launcher.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.teltatia.launcher.bean.Constants;
import com.teltatia.launcher.utils.DeviceUtils;
import com.blankj.utilcode.util.AppUtils;
import com.wuleiyun.yzm.R;

public class ErrActivity extends AppCompatActivity {
    TextView brandIdText;
    TextView macText;
    Button rebootButton;
    Button exitButton;


    /**
     * Convenience launcher that works from any Context; it adds no extras or flags.
     */
    public static void startErrActivity(Context context) {
        context.startActivity(new Intent(context, ErrActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_err);
        brandIdText = findViewById(R.id.tv_brand_id);
        macText = findViewById(R.id.tv_err_mac);
        rebootButton = findViewById(R.id.btn_err_reboot);
        exitButton = findViewById(R.id.btn_err_exit);
        brandIdText.setText(String.format(getString(R.string.brand_id), Constants.BRAND_ID));
        macText.setText("MAC：" + DeviceUtils.getMac());
        rebootButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing true also kills the current process as part of the relaunch.
                AppUtils.relaunchApp(true);
            }
        });

        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.exitApp();
            }
        });
    }


    /**
     * Overridden with an empty body and no super call, so the back key does not close this screen.
     */
    @Override
    public void onBackPressed() {
        // 此页面屏蔽返回键
    }
}

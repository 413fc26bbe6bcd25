/*
 * Offers two choices for a USB drive: one opens InstallPackageManageActivity and the other
 * AllManageActivity, each given UsbRegister.usbPath as the "key" extra. The views are wired only
 * once READ_EXTERNAL_STORAGE is held, either already at onCreate or after the request with code 1
 * is granted; if it is refused, only a toast appears. Moving focus between the two icons slides a
 * cursor image one cursor width left or right.
 */
package com.teltatia.launcher.filemanager.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.teltatia.launcher.base.BaseActivity;
import com.teltatia.launcher.filemanager.service.UsbRegister;
import com.teltatia.launcher.util.ToastUtils;
import com.wuleiyun.yzm.R;

public class PopUsbActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener {
    private ImageView apkUsbIcon, allUsbIcon, cursorIcon;

    private Animation animation;

    /**
     * Reused for whichever screen the latest click opened.
     */
    private Intent intent;

    public static PopUsbActivity instance;

    /**
     * Read again on every focus change, because the cursor has no measured width before layout.
     */
    private int cursorWidth = 0;

    public    void    onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pop_usb);
        // A static reference to the latest instance, replaced on every onCreate and dropped in
        // onDestroy.
        instance = this;

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Request code 1 is what onRequestPermissionsResult matches before it calls initViews.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        } else {
            initViews();
        }
    }

    /***
     * 控件的初始化
     */
    private void    initViews() {
        cursorIcon = findViewById(R.id.popcursor);
        apkUsbIcon = findViewById(R.id.apkusb);
        apkUsbIcon.setFocusable(true);
        // Focus is requested before the focus listener is attached, so this first focus does not
        // start the cursor animation.
        apkUsbIcon.requestFocus();
        apkUsbIcon.setFocusableInTouchMode(true);
        apkUsbIcon.setOnClickListener(this);
        apkUsbIcon.setOnFocusChangeListener(this);

        allUsbIcon = findViewById(R.id.allusb);
        allUsbIcon.setOnClickListener(this);
        allUsbIcon.setOnFocusChangeListener(this);
    }

    public    boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back gets no special handling and falls through to the default behaviour.
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void    onClick(View v) {
        switch (v.getId()) {
            case R.id.apkusb:
                intent = new Intent(PopUsbActivity.this, InstallPackageManageActivity.class);
                intent.putExtra("key", UsbRegister.usbPath);
                Log.d("jdk", "PopUsbActivity00===usbpath==" + UsbRegister.usbPath);
                startActivity(intent);
                // 跳转到管理U盘里面安装包
                break;
            case R.id.allusb:
                // 跳转到管理U盘里面所有资源
                intent = new Intent(PopUsbActivity.this, AllManageActivity.class);
                intent.putExtra("key", UsbRegister.usbPath);
                Log.d("jdk", "PopUsbActivity11===usbpath==" + UsbRegister.usbPath); //U盘目录
                startActivity(intent);
                break;

        }
    }

    @Override
    public void    onFocusChange(View v, boolean hasFocus) {
        cursorWidth = cursorIcon.getWidth();
        switch (v.getId()) {
            case R.id.apkusb:
                if (hasFocus) {
                    // Focus on the install-package icon slides the cursor from one width right
                    // back to 0, and focus on the all-files icon slides it from 0 to one width
                    // right; losing focus does nothing.
                    animateCursor(cursorWidth, 0);
                }

                break;
            case R.id.allusb:
                if (hasFocus) {
                    animateCursor(0, cursorWidth);
                }
                break;
        }

    }

    private void    animateCursor(int fromXDelta, int toXDelta) {
        animation = new TranslateAnimation(fromXDelta, toXDelta, 0, 0);
        // Keeps the cursor at the end position after the 150 ms slide, because a translate
        // animation does not move the view itself.
        animation.setFillAfter(true);
        animation.setDuration(150);
        cursorIcon.startAnimation(animation);
    }

    public void    onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                // An empty result array means the request was interrupted, and it is treated like
                // a refusal.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    initViews();
                } else {
                    ToastUtils.showToast(this, "权限获取失败,无法读取文件!");
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A newer instance may already have replaced the reference, so only this activity's own
        // entry is cleared.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.pop_usb;
    }
}

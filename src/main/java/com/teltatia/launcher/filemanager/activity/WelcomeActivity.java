/*
 * Splash screen that makes sure the USB service is running, asks for external storage read
 * permission, and after a one-second delay opens the next screen. A path saved in the "usb"
 * preferences, or else a readable "usb" entry found under /mnt, leads to ChooseActivity with that
 * path as the "key" extra; otherwise FileManagerActivity opens. If the permission is denied, the
 * screen stays put and shows a message. Back must be pressed twice within three seconds to leave.
 */
package com.teltatia.launcher.filemanager.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.teltatia.launcher.base.BaseActivity;
import com.teltatia.launcher.adapter2.ButtonStyler;
import com.teltatia.launcher.filemanager.service.UsbService;
import com.teltatia.launcher.util.ToastUtils;
import com.wuleiyun.yzm.R;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @description: 欢迎Activity
 */
public class WelcomeActivity extends BaseActivity {

    /**
     * Written on the Timer thread and read on the main thread, hence volatile; true during the
     * three seconds after a first Back press.
     */
    private volatile boolean exitPending = false;

    private Intent targetIntent; // 进入的下一个界面Intent

    private String usbPath; //取出U盘路径

    private void startUsbService(){
        // Starts UsbService only if it is not already running, matching it by its class name
        // string.
        if (!ButtonStyler.isServiceRunning(this,"com.teltatia.launcher.filemanager.service.UsbService")){
            startService(new Intent(this, UsbService.class));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startUsbService();
        //申请读取权限
        if (ContextCompat.checkSelfPermission(
                this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // Request code 1 is what onRequestPermissionsResult checks before moving on.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        } else {
            enterNextScreen();
        }
    }

    /**
     * 跳转至下一个界面
     */
    private void enterNextScreen() {
        // Created on the main thread, so the delayed task runs there too and can start activities.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The user may have left with Back during the wait.
                if (isFinishing()) {
                    return;
                }
                String isUsbExist = getSharedPreferences("usb", Activity.MODE_PRIVATE).getString("usbkey", "");
                String path = getSharedPreferences("usb", Activity.MODE_PRIVATE).getString("usbpath", "");
                Log.d("jdk","isUsbExist=="+isUsbExist+",usbPath=="+path);
                // A stored "yes" skips the /mnt scan and uses the stored path as it is.
                if (isUsbExist.equals("yes")){
                    targetIntent  = new Intent(WelcomeActivity.this,ChooseActivity.class);
                    targetIntent.putExtra("key",path);
                    UsbService.usbFlag = 222 ;
                }else {
                    usbPath = findUsbPath();//获取U盘路径
                    Log.d("jdk","startUsb=="+usbPath);
                    if (usbPath == null){
                        targetIntent = new Intent(WelcomeActivity.this, FileManagerActivity.class); // U盘没插入 默认进入文件管理界面
                    }else {
                        File usb = new File(usbPath);
                        // A path that is found but cannot be read falls back to the file manager.
                        if (!usb.canRead()){
                            targetIntent = new Intent(WelcomeActivity.this, FileManagerActivity.class); //取得U盘路径跳转至文件管理界面
                        }else {
                            targetIntent=new Intent(WelcomeActivity.this,ChooseActivity.class);   //跳转应用界面
                            targetIntent.putExtra("key",usbPath);
                            UsbService.usbFlag = 222 ;
                        }
                    }
                }
                startActivity(targetIntent);
                finish();
            }
        }, 1000);
    }


    /**
     * Returns the first entry under /mnt whose absolute path contains "usb" (case-sensitive) and
     * differs from the primary external storage path, e.g. "/mnt/usb_storage" beside
     * "/mnt/sdcard". Among several matches the order follows listFiles, which is unspecified.
     * Returns null when nothing matches or /mnt cannot be listed.
     */
    public static String findUsbPath() {
        File rootfile=new File("/mnt");
        File[] files=rootfile.listFiles();
        // 目录不可读时 listFiles 返回 null
        if (files == null) {
            return null;
        }
        String std=Environment.getExternalStorageDirectory().getAbsolutePath();

        for (File file : files){
            String path = file.getAbsolutePath();

            if (!path.equalsIgnoreCase(std) && path.contains("usb")){
                return path;// 返回USB磁盘路径
            }
        }
        return null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The first press only warns and sets exitPending; a second press within 3000 ms falls
            // through to super, which handles Back normally.
            if (!exitPending) {
                exitPending = true;
                ToastUtils.showToast(this, R.string.exit_app);
                // 3秒内再次按返回键才退出
                final Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // Runs on the Timer thread, not the main thread; cancelling ends that thread.
                        exitPending = false;
                        timer.cancel();
                    }
                }, 3000);
                return true;
            }
            // Hides the warning before leaving.
            ToastUtils.cancel();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1) {
            // On denial the splash stays open with a message; enterNextScreen runs only when the
            // permission is granted.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                enterNextScreen();
            } else {
                ToastUtils.showLong(this, "权限获取失败,无法读取文件!");
            }
        }
    }
    @Override
    public int getLayoutId(){
        return R.layout.activity_welcome;
    }
}

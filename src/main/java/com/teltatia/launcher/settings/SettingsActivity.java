/*
 * Settings hub of nine tiles. Clicking a tile opens one of this app's screens or the system
 * settings. A tile that gains focus draws the flying highlight over it. onCreate runs
 * initFocusLayer before bindFocusListeners, so focusLayer is set by the time onFocusChange can
 * move it.
 */
package com.teltatia.launcher.settings;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.teltatia.launcher.activity.AboutActivity;
import com.teltatia.launcher.activity.AppDirectActivity;
import com.teltatia.launcher.base.BaseActivity;
import com.teltatia.launcher.utils.AppUtils2;
import com.teltatia.launcher.settings.bootmanager.BootManagerActivity;
import com.teltatia.launcher.settings.fastkey.FastKeyActivity;
import com.teltatia.launcher.settings.network.NetworkDiagnoseActivity;
import com.teltatia.launcher.view.focus2.FlyingFocusView;
import com.wuleiyun.yzm.R;

/**
 * 设置界面
 */
@SuppressLint("NonConstantResourceId")
public class SettingsActivity extends BaseActivity implements View.OnFocusChangeListener {

    /**
     * Not annotation-bound: assigned in initFocusLayer and read on every focus gain.
     */
    FlyingFocusView focusLayer;
    @BindView(R.id.settings_layout)
    LinearLayout settingsLayout;
    @BindView(R.id.layout_fast_key)
    FrameLayout fastKeyView;
    @BindView(R.id.layout_clean_memory)
    FrameLayout cleanMemoryView;
    @BindView(R.id.layout_launch_app)
    FrameLayout launchAppView;
    @BindView(R.id.layout_general_manage)
    FrameLayout generalManageView;
    @BindView(R.id.layout_network_diagnose)
    FrameLayout networkDiagnoseView;
    @BindView(R.id.layout_about_us)
    FrameLayout aboutView;
    @BindView(R.id.layout_network_speed)
    FrameLayout layoutNetworkSpeedView;
    @BindView(R.id.layout_remote_install)
    FrameLayout layoutRemoteInstallView;
    @BindView(R.id.layout_remote_keys)
    FrameLayout remoteKeysView;

    private void initFocusLayer() {
        focusLayer = FlyingFocusView.attach(this);
        focusLayer.setFlyingDrawable(getResources().getDrawable(R.drawable.bg_focus_horizontal));
        // Offsets come from dimension resources; the four arguments follow left, top, right,
        // bottom order.
        focusLayer.setPadding(getResources().getDimensionPixelOffset(R.dimen.px_minus_5), //L
                getResources().getDimensionPixelOffset(R.dimen.px_minus_2), //T
                getResources().getDimensionPixelOffset(R.dimen.px_minus_5), //R
                getResources().getDimensionPixelOffset(R.dimen.px_minus_2)); //B
    }


    /**
     * A view that already has a size gets focus at once. Otherwise a layout listener waits for the
     * first pass that gives it nonzero width and height, then makes it focusable and requests
     * focus.
     */
    public static void requestViewFocus(final View view) {
        if (view.getWidth() > 0 && view.getHeight() > 0) {
            view.requestFocus();
        } else {
            view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int w = view.getWidth();
                    int h = view.getHeight();
                    if (w > 0 && h > 0) {
                        // Removed before focusing so later layout passes do not pull focus back to
                        // this view.
                        view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        view.setFocusable(true);
                        view.requestFocus();
                    }
                }
            });
        }
    }

    public void bindFocusListeners() {
        networkDiagnoseView.setOnFocusChangeListener(this);
        fastKeyView.setOnFocusChangeListener(this);
        launchAppView.setOnFocusChangeListener(this);
        cleanMemoryView.setOnFocusChangeListener(this);
        generalManageView.setOnFocusChangeListener(this);
        aboutView.setOnFocusChangeListener(this);
        layoutNetworkSpeedView.setOnFocusChangeListener(this);
        layoutRemoteInstallView.setOnFocusChangeListener(this);
        remoteKeysView.setOnFocusChangeListener(this);

        // On API 28 and up the diagnose tile is made unfocusable and handed to requestViewFocus,
        // whose layout branch restores focusability once the tile has a size, so it receives the
        // initial focus.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
            networkDiagnoseView.setFocusable(false);
            requestViewFocus(networkDiagnoseView);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initFocusLayer();
        bindFocusListeners();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only a gain moves the layer; a loss needs no action because the next tile's gain moves
        // it.
        if (hasFocus) {
            focusLayer.moveTo(v, 1.0f, 1.0f, 0.0f);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_settings;
    }

    /**
     * One id per tile. Each branch either starts an explicit intent for a screen in this app or,
     * for general manage, launches a system settings component.
     */
    @OnClick({R.id.layout_about_us, R.id.layout_clean_memory, R.id.layout_fast_key, R.id.layout_general_manage, R.id.layout_launch_app, R.id.layout_network_diagnose, R.id.layout_network_speed,R.id.layout_remote_install, R.id.layout_remote_keys})
    public void onViewClicked(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.layout_about_us:
                intent.setClass(this, AboutActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_clean_memory:
                intent.setClass(this, ClearMemoryActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_fast_key:
                intent.setClass(this, AppDirectActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_general_manage:
                // Prefers the TV settings main screen when that package is installed, otherwise
                // the standard settings screen; the prepared intent is not used here.
                if (AppUtils2.isPackageInstalled(this, "com.android.tv.settings")){
                    AppUtils2.startAppByComponent("com.android.tv.settings", "com.android.tv.settings.MainSettings", this);
                }else {
                    AppUtils2.startAppByComponent("com.android.settings", "com.android.settings.Settings", this);
                }
                break;
            case R.id.layout_launch_app:
                // The class is resolved against the application context here; it shares this app's
                // package, so the same activity starts.
                intent.setClass(getApplicationContext(), BootManagerActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_network_diagnose:
                intent.setClass(this, NetworkDiagnoseActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_network_speed:
                intent.setClass(this, NetworkSpeedActivity.class);
                startActivity(intent);
                break;
                case R.id.layout_remote_install:
                intent.setClass(this, SettingRemoteActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_remote_keys:
                intent.setClass(this, FastKeyActivity.class);
                startActivity(intent);
                break;
        }
    }
}

/*
 * Lets the user bind twelve remote keys to launchable apps: the digits 0 to 9 plus the live and
 * VOD buttons. onCreate finds the KeyItem views and gives each its keycode, which makes the item
 * show any app already stored for it in FastKeyManager. It then registers this activity as each
 * item's focus, click and long-click listener. A click opens AppSelectDialog with the already
 * bound packages excluded, and the chosen package is written back to the manager and shown on the
 * key. A long click clears the binding, and a broadcast receiver closes the screen on a home or
 * recent-apps press.
 */
package com.teltatia.launcher.settings.fastkey;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.teltatia.launcher.base.BaseActivity;
import com.teltatia.launcher.settings.fastkey.data.AppInfo;
import com.teltatia.launcher.settings.fastkey.data.AppItem;
import com.teltatia.launcher.settings.fastkey.data.AppRef;
import com.teltatia.launcher.settings.fastkey.data.FastKeyManager;
import com.teltatia.launcher.settings.fastkey.view.AppSelectDialog;
import com.teltatia.launcher.settings.fastkey.view.KeyItem;
import com.teltatia.launcher.view.focus2.FlyingFocusView;
import com.wuleiyun.yzm.R;

import java.util.ArrayList;
import java.util.List;

public class FastKeyActivity extends BaseActivity implements View.OnFocusChangeListener, View.OnClickListener, View.OnLongClickListener {
    //快捷键管理类
    public static FastKeyManager keyManager;

    @BindView(R.id.layout_view)
    LinearLayout rootLayout;

    //自定义的焦点移动效果
    FlyingFocusView focusView;

    //数字快捷键的数组
    KeyItem[] keyItems = new KeyItem[12];

    //按键操作提示文字
    private TextView selectTip;

    @Override
    public int getLayoutId() {
        return R.layout.activity_fast_key;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initFocusView();
        keyManager = FastKeyManager.getInstance(this);

        // All slots must be filled before the setKeycode calls and listener loop below, which
        // dereference every one.
        keyItems[0] = findViewById(R.id.key_1);
        keyItems[1] = findViewById(R.id.key_2);
        keyItems[2] = findViewById(R.id.key_3);
        keyItems[3] = findViewById(R.id.key_4);
        keyItems[4] = findViewById(R.id.key_5);
        keyItems[5] = findViewById(R.id.key_6);
        keyItems[6] = findViewById(R.id.key_7);
        keyItems[7] = findViewById(R.id.key_8);
        keyItems[8] = findViewById(R.id.key_9);
        keyItems[9] = findViewById(R.id.key_0);
        keyItems[10] = findViewById(R.id.key_tv);//直播
        keyItems[11] = findViewById(R.id.key_vod);//VOD

        // setKeycode also looks up the stored package for the code and shows that app's icon, so
        // it must run after keyManager is assigned above.
        keyItems[0].setKeycode(KeyEvent.KEYCODE_1);
        keyItems[1].setKeycode(KeyEvent.KEYCODE_2);
        keyItems[2].setKeycode(KeyEvent.KEYCODE_3);
        keyItems[3].setKeycode(KeyEvent.KEYCODE_4);
        keyItems[4].setKeycode(KeyEvent.KEYCODE_5);
        keyItems[5].setKeycode(KeyEvent.KEYCODE_6);
        keyItems[6].setKeycode(KeyEvent.KEYCODE_7);
        keyItems[7].setKeycode(KeyEvent.KEYCODE_8);
        keyItems[8].setKeycode(KeyEvent.KEYCODE_9);
        keyItems[9].setKeycode(KeyEvent.KEYCODE_0);
        keyItems[10].setKeycode(242);//直播键的遥控器键值
        keyItems[11].setKeycode(173);//VOD键的遥控器键值

        selectTip = findViewById(R.id.select_tip);

        // Only KeyItems get this activity as listener, which is why the callbacks below can cast
        // the View to KeyItem.
        for (int i = 0; i < keyItems.length; i++) {
            keyItems[i].setOnFocusChangeListener(this);
            keyItems[i].setOnClickListener(this);
            keyItems[i].setOnLongClickListener(this);
        }
        //监听Home键广播
        IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(homeKeyReceiver, filter);

        //for Android P
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            keyItems[0].setFocusable(false);
            requestViewFocus(keyItems[0]);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != homeKeyReceiver) {
            unregisterReceiver(homeKeyReceiver);
        }
    }

    /**
     * Sets up the moving highlight that onFocusChange later moves onto each focused key, with its
     * drawable and paddings taken from resources.
     */
    private void initFocusView() {
        focusView = FlyingFocusView.attach(this);
        focusView.setFlyingDrawable(getResources().getDrawable(R.drawable.bg_focus_horizontal));
        focusView.setPadding(
                getResources().getDimensionPixelOffset(R.dimen.px_minus_7),
                getResources().getDimensionPixelOffset(R.dimen.px_minus_10),
                getResources().getDimensionPixelOffset(R.dimen.px_minus_7),
                getResources().getDimensionPixelOffset(R.dimen.px_minus_10)
        );
    }

    /**
     * View已有宽高时直接请求焦点，否则等布局完成后再请求
     *
     * @param view 需要获取焦点的View
     */
    public static void requestViewFocus(final View view) {
        if (view.getWidth() > 0 && view.getHeight() > 0) {
            view.requestFocus();
        } else {
            view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int width = view.getWidth();
                    int height = view.getHeight();
                    if (width > 0 && height > 0) {
                        // The listener removes itself after the first layout that gives the view a
                        // size, so focus is requested once and not on every later layout.
                        view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        view.setFocusable(true);
                        view.requestFocus();
                    }
                }
            });
        }
    }

    /**
     * Collects the package bound to each key, skipping keys with none; the AppItem id 0 and null
     * third argument only carry the package name for exclusion matching. Example: if only keys 1
     * and 5 are bound, the list has two entries in key order.
     */
    public List<AppRef> getAssignedApps() {
        List<AppRef> assignedApps = new ArrayList<>();

        for (KeyItem keyItem : keyItems) {
            String packageName = keyManager.getPackage(keyItem.getKeycode());
            if (null != packageName) {
                assignedApps.add(new AppItem(0L, packageName, null));
            }
        }
        return assignedApps;
    }

    public void showAppPicker(final KeyItem item) {
        List<AppRef> assignedApps = getAssignedApps();

        // Exclusions must be set before show(), because the dialog builds its list in its
        // onCreate, which runs on the first show.
        AppSelectDialog dialog = new AppSelectDialog(this);
        dialog.setExcludedApps(assignedApps);

        dialog.setOnAppSelectListener(new AppSelectDialog.OnAppSelectListener() {
            @Override
            public void onAppSelected(AppItem appItem) {
                // The dialog offers a placeholder with package "add" when no app is available;
                // selecting it changes nothing.
                if (!appItem.getPackageName().equals("add")) {
                    AppInfo app = AppLookup.lookup(FastKeyActivity.this, appItem.getPackageName());
                    // The icon is updated first, then the binding is stored under the key's code.
                    item.setApplication(app);
                    keyManager.setPackage(item.getKeycode(), appItem.getPackageName());

                }
            }
        });

        dialog.show();
    }

    @Override
    public void onClick(View v) {
        showAppPicker((KeyItem) v);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        KeyItem item = (KeyItem) v;
        String packageName = keyManager.getPackage(item.getKeycode());

        if (hasFocus) {
            focusView.moveTo(v, 1, 1, 0);

            // An unbound key shows the add image and the add hint while focused; a bound key keeps
            // its app icon and shows the remove hint.
            if (null == packageName) {
                item.setImage(R.drawable.key_add);
                selectTip.setText(getResources().getString(R.string.add_keytip));
            } else {
                selectTip.setText(getResources().getString(R.string.remove_keytip));
            }
        } else {
            // When focus leaves an unbound key, the default image from its numberImage attribute
            // comes back.
            if (null == packageName) {
                item.setImage(item.defaultImageRes);
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        KeyItem item = (KeyItem) v;
        // Replaces the icon with the add image and deletes the stored binding; returning true
        // consumes the long press.
        item.clearKey();
        return true;
    }

    //监听Home键广播
    private BroadcastReceiver homeKeyReceiver = new BroadcastReceiver() {
        String reasonExtra = "reason";
        String homeKeyReason = "homekey";
        String recentAppsReason = "recentapps";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(reasonExtra);
                if (TextUtils.equals(reason, homeKeyReason)) {
                    FastKeyActivity.this.finish();
                } else if (TextUtils.equals(reason, recentAppsReason)) {
                    FastKeyActivity.this.finish();
                }
            }
        }
    };
}

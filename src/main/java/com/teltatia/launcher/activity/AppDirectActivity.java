/*
 * Shows a five-column grid of app slots backed by AppData records kept in AppDataStore. On the
 * first run the default slots are written to the store; later runs read the store back and reverse
 * the list. Clicking a type 2 slot launches its package; if that throws, or the slot is type 1, an
 * AppDialog lets the user pick a package. The chosen package is written into the slot, saved, and
 * bound to the slot's key code through FastKeyManager. The menu callback either empties a slot or
 * opens the same picker, and focus changes move or hide a ShadowView highlight.
 */
package com.teltatia.launcher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.leanback.widget.VerticalGridView;

import com.teltatia.launcher.adapter.AppGridAdapter;
import com.teltatia.launcher.base.BaseActivity;
import com.teltatia.launcher.bean.AppData;
import com.teltatia.launcher.bean.PackageHolder;
import com.teltatia.launcher.db.AppDataStore;
import com.teltatia.launcher.listener.ClickListener;
import com.teltatia.launcher.listener.FocusListener;
import com.teltatia.launcher.settings.fastkey.data.FastKeyManager;
import com.teltatia.launcher.util.AppDataLoader;
import com.teltatia.launcher.util.LogUtil;
import com.teltatia.launcher.view.AppDialog;
import com.teltatia.launcher.view.TvProgressBar;
import com.teltatia.launcher.view.focus2.ShadowView;
import com.blankj.utilcode.util.SPUtils;
import com.wuleiyun.yzm.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public  class AppDirectActivity extends BaseActivity  implements ClickListener<AppData>, FocusListener<AppData> ,
    AppGridAdapter.MenuActionListener{

    private VerticalGridView gridView;
    private List<AppData> apps;
    private AppGridAdapter adapter;
    private ShadowView shadowView;
    /**
     * Created during construction, so it posts to the activity's thread; it is used to schedule
     * and cancel hideShadowTask.
     */
    private Handler handler = new Handler();
    private AppDataStore dataStore;
    public FastKeyManager keyManager;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gridView = findViewById(R.id.verticalGridView);
        shadowView = findViewById(R.id.shadow);
        dataStore = new AppDataStore(this,AppData.class);
        apps = new ArrayList<>();
        keyManager = FastKeyManager.getInstance(this);


        // The flag defaults to true, so the seeding branch runs until the flag is first written.
        // After seeding it is set to false, and the store is the source on every later launch.
        if(SPUtils.getInstance().getBoolean("FIRST_INIT_DB",true)){//首次安装，获取配置信息
            apps = AppDataLoader.getDefaultApps();
            dataStore.clear();
            dataStore.insertAll(apps);
            SPUtils.getInstance().put("FIRST_INIT_DB",false);
        }else { //非首次安装
            apps=dataStore.loadAll(this);
            // Stored records are shown in reverse order, and every position used below
            // (replaceApp, onItemMenuSelected) indexes into this reversed list.
            Collections.reverse(apps);
        }



        gridView.setItemAnimator(new GridItemAnimator());

        gridView.setNumColumns(5);
        // The activity is passed as each of the four remaining arguments, after the list.
        adapter = new AppGridAdapter(apps,this,this,this,this);
        gridView.setAdapter(adapter);

        shadowView.setup(getResources().getDimensionPixelOffset(R.dimen.px61), 200);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_app_direct;
    }


    //创建一个runnable，隐藏焦点框
    private Runnable hideShadowTask = new Runnable() {
        @Override
        public void run() {
            shadowView.setVisibility(View.INVISIBLE);
        }
    };
    /**
     * Turns the slot into type 2, the type onItemClick launches directly, with the picked package.
     * It then refreshes only that cell and persists the record. A null entry at the position is
     * left unchanged.
     */
    private void replaceApp(PackageHolder pkg, int position) {
        AppData data = apps.get(position);
        LogUtil.d("psqiu", "oldApp===" + data);
        if(data!=null){
            data.setPackageName(pkg.getPackageName());
            data.setType(2);

            apps.set(position,data);
            adapter.updateItem(position);
            dataStore.save(data);
        }
        LogUtil.d("psqiu","mApps==="+dataStore.loadAll(this));
    }


    public void showAppDialog(AppData data,int position) { //显示应用列表展现
        AppDialog appDialog = new AppDialog(this);
        appDialog.setOnAppDialogListener(new AppDialog.AppDialogListener() {
            @Override
            public void onAppSelected(PackageHolder pkg) {
                // The slot is updated and saved first; then the slot's key code is pointed at the
                // chosen package.
                replaceApp(pkg,position);
                //更新key
                keyManager.setPackage(data.getKeyCode(),pkg.getPackageName());
            }
        });
        appDialog.show();
    }


    @Override
    public void onItemFocusChange(View v, int position, AppData item, boolean hasFocus) {
        // Gaining focus cancels any pending hide and moves the highlight onto the view. Losing
        // focus schedules a hide 16 ms later, so if another cell gains focus within that delay the
        // hide is cancelled and the highlight only moves.
        if (hasFocus) {
            if (gridView.getFocusedChild() != null) {
                handler.removeCallbacks(hideShadowTask);
                shadowView.moveTo(v);
            }
        } else {
            handler.postDelayed(hideShadowTask, 16);
        }
    }

    @Override
    public void onItemClick(View view, TvProgressBar progressBar, int position, AppData item) {
        if (item==null) return;
        switch (item.getType()){
            case 2:
                Intent intent=null;
                // Any exception while resolving or starting the package's launch intent falls back
                // to the picker, so the slot can be reassigned.
                try {
                    intent=getPackageManager().getLaunchIntentForPackage(item.getPackageName());
                    startActivity(intent);
                }catch (Exception e){
                    e.printStackTrace();
                    showAppDialog(item,position);
                }
                break;
            case 1:
                showAppDialog(item,position);
                break;
            // Slots of any other type do nothing when clicked.
            default:
                break;
        }
    }

    @Override
    public void onItemMenuSelected(int position, int type) {
        AppData data = apps.get(position);
        // Type 0 empties the slot: the package name becomes "" and the type returns to 1, and its
        // remote key is unbound. Any other type opens the picker to replace the app.
        if(type==0){
            data.setPackageName("");
            data.setType(1);

            apps.set(position,data);
            adapter.clearItem(position);
            dataStore.save(data);
            keyManager.removeKey(data.getKeyCode());
        }else {
            showAppDialog(data,position);
        }
    }
}

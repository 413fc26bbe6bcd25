/*
 * Runs the launcher's start screen. On each resume it asks the server for this device's update and
 * registration data, then offers an upgrade, shows an error screen, or moves on to HomeActivity.
 * The request is an RxJava Observable subscribed on an IO thread and observed on the main thread.
 * Its Disposable is kept in one field, so pausing, destroying or a newer request cancels the
 * earlier one. The latest data version is saved in SharedPreferences and in MyApplication, which
 * lets a later failed request still go home.
 */
package com.teltatia.launcher.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.teltatia.launcher.base.BaseActivity;
import com.teltatia.launcher.base.MyApplication;
import com.teltatia.launcher.bean.Constants;
import com.teltatia.launcher.bean.MainBean;
import com.teltatia.launcher.download.DownLoadService;
import com.teltatia.launcher.utils.DeviceUtils;
import com.teltatia.launcher.util.LogUtil;
import com.teltatia.launcher.util.ToastUtils;
import com.teltatia.launcher.network.Result;
import com.teltatia.launcher.network.Retrofit2Source;
import com.teltatia.launcher.network.RetryWhen;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ServiceUtils;
import com.blankj.utilcode.util.StringUtils;
import com.wuleiyun.yzm.R;

import retrofit2.http.GET;
import retrofit2.http.Query;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class MainActivity extends BaseActivity {
    @BindView(R.id.btn_main_refresh)
    Button btnRefresh;
    @BindView(R.id.btn_main_set)
    Button btnSettings;
    @BindView(R.id.tv_main_msg)
    TextView msg;


    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The download service is started on every creation of this screen, before any server data
        // has arrived.
        ServiceUtils.startService(DownLoadService.class);
        // Loads the cached data version. The default 0 means no successful response has been
        // stored yet, and handleMainBean treats that as having no usable data.
        MyApplication.dataVersion = SPUtils.getInstance().getInt("KEY_DATA_VERSION", 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unSubscribe();
        mainApi = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // onPause cancels any pending request and onResume starts a new one, so each return to the
        // screen checks again.
        unSubscribe();
    }

    @Override
    public void onResume() {
        super.onResume();
        checkVersion();
    }

    
    private Disposable disposable;

    private void checkVersion() {
        // The Retrofit service is created lazily and reused until onDestroy sets it back to null.
        if (mainApi == null) mainApi = Retrofit2Source.getInstance().createByGson(MainApi.class);
        mainApi.fetchMainData(DeviceUtils.getMac(),  MyApplication.getAppType(), Constants.BRAND_ID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onTerminateDetach()
                .retryWhen(new RetryWhen(0, 0))
                .subscribe(new Observer<Result<MainBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        Log.d("psqiu", "disposable000====" + disposable + ",d===" + d);
                        // A still-running earlier request is disposed before the new Disposable is
                        // stored, so the older response no longer reaches handleMainBean.
                        if (null != disposable && !disposable.isDisposed()) {
                            disposable.dispose();
                            disposable = null;
                        }
                        disposable = d;
                    }

                    @Override
                    public void onNext(Result<MainBean> result) {
                        Log.d("psqiu", "result==" + result.getData() + ",isSuccessful==" + result.isSuccessful());
                        MainBean mainBean = null;
                        // An unsuccessful result or empty data is passed on as null, which is
                        // treated the same as an error in onError.
                        if (result.isSuccessful() && result.getData() != null) {
                            mainBean = result.getData();
                        }
                        handleMainBean(mainBean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.e(e);
                        ToastUtils.showToast(MainActivity.this, R.string.request_fail);
                        // Passing null sends handleMainBean down its path for when no server data
                        // is available.
                        handleMainBean(null);
                    }

                    @Override
                    public void onComplete() {
                        LogUtils.d("onComplete");
                    }
                });
    }

    /**
     * 检查更新信息
     */
    private void handleMainBean(MainBean mainBean) {
        LogUtil.d("psqiu", "mainBean===" + mainBean);
        LogUtil.d("psqiu", "App.dataVersion==" + MyApplication.dataVersion);
        LogUtil.d("psqiu", "msg==" + msg + ",btnRefresh==" + btnRefresh + ",btnSettings==" + btnSettings);
        // Example with installed version code 5: if the update's app or brand version code is 6,
        // the upgrade branch runs. There, register "false" opens ErrActivity instead of the
        // dialog; otherwise the app file URL is offered first, and the brand file URL only when
        // the app URL is empty. If both codes are 5 or less, only the register value decides
        // between ErrActivity and HomeActivity.
        if (mainBean != null) {
            MyApplication.dataVersion = mainBean.getAppDataVersion();
            // The version is saved so that a later creation reads a non-zero value even if that
            // request fails.
            SPUtils.getInstance().put("KEY_DATA_VERSION", MyApplication.dataVersion);
            if (AppUtils.getAppVersionCode() < mainBean.getUpdate().getAppVersionCode() || AppUtils.getAppVersionCode() < mainBean.getUpdate().getBrandVersionCode()) {
                ToastUtils.showToast(MainActivity.this, R.string.get_new_version);
                if ("false".equals(mainBean.getRegister())) {
                    ErrActivity.startErrActivity(MainActivity.this);
                } else if (!StringUtils.isEmpty(mainBean.getUpdate().getAppFileUrl())) {
                    UpgradeDialog.showUpdate(mainBean, mainBean.getUpdate().getAppFileUrl(), this);
                } else if (!StringUtils.isEmpty(mainBean.getUpdate().getBrandappFileUrl())) {
                    UpgradeDialog.showUpdate(mainBean, mainBean.getUpdate().getBrandappFileUrl(), this);
                }
            } else {
                if ("false".equals(mainBean.getRegister())) {
                    ErrActivity.startErrActivity(MainActivity.this);
                } else {
                    ActivityUtils.startActivity(HomeActivity.class);
                }
            }
        } else {
            // Without server data, any stored version other than 0 is enough to go home. With 0
            // stored, home opens only while all three bound views are still set.
            if (MyApplication.dataVersion != 0) {
                ActivityUtils.startActivity(HomeActivity.class);
            } else {
                if (null != msg && null != btnSettings && null != btnRefresh) {
                    ActivityUtils.startActivity(HomeActivity.class);
                }
            }
        }
    }

    private void unSubscribe() {
        if (null != disposable && !disposable.isDisposed()) {
            disposable.dispose();
            disposable = null;
        }
    }

    private MainActivity.MainApi mainApi;

    /**
     * Retrofit turns fetchMainData into a GET on the update endpoint, sending mac, type and
     * brand_id as query parameters.
     */
    public static interface MainApi {
        @GET("/api/launcher/getUpData.php")
        Observable<Result<MainBean>> fetchMainData(
                @Query("mac") String mac,
                @Query("type") int type,
                @Query("brand_id") String brand_id
        );
    }

    /**
     * Refresh calls recreate(), which runs the pause, destroy, create and resume callbacks again
     * and so repeats the version check.
     */
    @OnClick({R.id.btn_main_set, R.id.btn_main_refresh})
    public void click(View view) {
        if (view.getId() == R.id.btn_main_set) {
            try {
                Intent intent = new Intent();
                // First tries the TV settings activity by explicit component. If nothing resolves
                // for it, the generic settings action is added. If starting the activity throws, a
                // plain settings intent is started instead.
                intent.setComponent(ComponentName.unflattenFromString("com.android.tv.settings"
                        + "/com.android.tv.settings.MainSettings"));
                if (null == intent.resolveActivity(getPackageManager())) {
                    intent.setAction("android.settings.SETTINGS");
                }
                startActivity(intent);
            } catch (Exception e) {
                startActivity(new Intent("android.settings.SETTINGS"));
            }
        } else if (view.getId() == R.id.btn_main_refresh) {
            //刷新操作
            recreate();
        }
    }

}

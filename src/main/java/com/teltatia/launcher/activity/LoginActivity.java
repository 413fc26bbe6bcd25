/*
 * Collects a brand number, a password and the device MAC on a login screen and sends them to the
 * server's brand-setting endpoint. onCreate prefills the MAC field. The click handler checks that
 * all three fields are filled, then runs the Retrofit call synchronously on a background thread.
 * Each message from that thread goes to messageHandler, which shows it as a toast. On code 200 a
 * second thread waits half a second and opens HomeActivity.
 */
package com.teltatia.launcher.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.teltatia.launcher.base.BaseActivity;
import com.teltatia.launcher.utils.DeviceUtils;
import com.teltatia.launcher.util.ToastUtils;
import com.teltatia.launcher.network.Result;
import com.teltatia.launcher.network.Retrofit2Source;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.StringUtils;
import com.wuleiyun.yzm.R;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

import java.io.IOException;

public class LoginActivity extends BaseActivity {

    @BindView(R.id.et_brand_no)
    EditText et_brand_no;
    @BindView(R.id.et_pwd)
    EditText et_pwd;
    @BindView(R.id.et_mac)
    EditText et_mac;

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The MAC is prefilled so the user normally only types brand and password. The field stays
        // editable, and its current text is what gets sent.
        et_mac.setText(DeviceUtils.getMac());
    }

    @OnClick({R.id.btn_login})
    public void onViewClicked(View view) {
        if (view.getId() == R.id.btn_login) {
            // If any of the three fields is blank, a toast is shown and no request is sent.
            if (StringUtils.isEmpty(et_brand_no.getText().toString()) || StringUtils.isEmpty(et_pwd.getText().toString())
                    || StringUtils.isEmpty(et_mac.getText().toString())
            ) {
                ToastUtils.showToast(this, "内容不能为空!");
                return;
            }


            // execute() blocks, so the call runs off the main thread, and results come back as
            // Messages through messageHandler.
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    Result<String> login = null;
                    try {
                        login = Retrofit2Source.getInstance().createByGson(LoginApi.class).login(et_mac.getText().toString(),
                                et_brand_no.getText().toString(),
                                et_pwd.getText().toString()).execute().body();
                    } catch (IOException e) {
                        // After a network failure login stays null, so only the network error
                        // toast appears and the success branch is skipped.
                        e.printStackTrace();
                        Message msg = new Message();
                        msg.obj = getString(R.string.error_net);
                        messageHandler.sendMessage(msg);
                    }
                    if (login != null) {
                        Message msg = new Message();
                        // The server's message is toasted for every parsed response, whether or
                        // not the code is 200.
                        msg.obj = login.getMsg();
                        messageHandler.sendMessage(msg);

                        if (login.getCode() == 200) {
                            new Thread() {
                                @Override
                                public void run() {
                                    super.run();
                                    try {
                                        // The 500 ms pause gives the toast time to appear before
                                        // HomeActivity opens.
                                        sleep(500);
                                        ActivityUtils.startActivity(HomeActivity.class);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }.start();

                        }

                    }
                }
            }.start();
            
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The no-argument Handler uses the looper of the thread that builds the activity, and it
     * treats every message's obj as the toast text.
     */
    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            ToastUtils.showToast(LoginActivity.this, (String) msg.obj);
        }
    };

    public interface LoginApi {
        @GET("/api/launcher/getSetBrand.php")
        Call<Result<String>> login(@Query("mac") String mac,
                                    @Query("brand_id") String cn_brand_no,
                                    @Query("pw") String cn_pwd
        );
    }

    
}

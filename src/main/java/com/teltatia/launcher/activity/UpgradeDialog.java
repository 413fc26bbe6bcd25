/*
 * Shows an upgrade prompt as a dialog fragment and, once confirmed, downloads the APK and starts
 * installing it. showUpdate stores the update data and URL in static fields before showing a new
 * instance, because onCreateView reads them from there and not from fragment arguments. onDestroy
 * clears the update data again. FileDownLoader's listener callbacks become Messages for a Handler,
 * which updates the progress views or dismisses the dialog.
 */
package com.teltatia.launcher.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.teltatia.launcher.base.BaseActivity;
import com.teltatia.launcher.bean.MainBean;
import com.teltatia.launcher.download.FileDownLoader;
import com.teltatia.launcher.util.LogUtil;
import com.teltatia.launcher.utils.NetworkUtils;
import com.teltatia.launcher.util.ToastUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.StringUtils;
import com.wuleiyun.yzm.R;

import java.io.File;

public class UpgradeDialog extends DialogFragment implements View.OnClickListener {
    private Button confirmButton;
    private Button cancelButton;
    private TextView titleView;
    private TextView contentView;
    private String content;
    private View rootView;

    private LinearLayout buttonLayout;
    private LinearLayout progressLayout;
    
    private ProgressBar progressBar;
    private TextView progressText;

    /**
     * These are static so the static showUpdate can hand them to the instance it creates. They are
     * written before show and read when the view is built.
     */
    private static MainBean.Update update;
    private static String apkUrl;

    public static void showUpdate(MainBean mainBean, String url, BaseActivity baseActivity) {
        // Without update data, no dialog is shown.
        if (mainBean.getUpdate() == null)
            return;
        UpgradeDialog.update = mainBean.getUpdate();
        apkUrl = url;
        LogUtil.d("mUrl===" + apkUrl + ",apkUrl==" + url);
        // show needs the activity's support FragmentManager, which is why a BaseActivity is passed
        // in.
        new UpgradeDialog().show(baseActivity.getSupportFragmentManager(), "");
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCancel:
                dismiss();
                break;
            case R.id.btnConfirm:
                // Swapping the button row for the progress row stops the buttons from being
                // pressed again during the download.
                buttonLayout.setVisibility(View.GONE);
                progressLayout.setVisibility(View.VISIBLE);
                downloadApk(apkUrl);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Removing the title and making the window background transparent leaves only the
        // dialog_upgrade layout visible.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable( new ColorDrawable(Color.TRANSPARENT));

        rootView = inflater.inflate(R.layout.dialog_upgrade, container, false);
        confirmButton = rootView.findViewById(R.id.btnConfirm);
        cancelButton = rootView.findViewById(R.id.btnCancel);
        titleView = rootView.findViewById(R.id.tvTitle);
        contentView = rootView.findViewById(R.id.tvContent);
        progressBar = rootView.findViewById(R.id.pb_download);
        progressText = rootView.findViewById(R.id.tv_progress);
        buttonLayout = rootView.findViewById(R.id.layout_btn);
        progressLayout = rootView.findViewById(R.id.layout_btn_progress);

        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        if (update != null) {
            content = update.getContent();
            // With no release notes, the title shows the plain update message and the content view
            // is hidden. Otherwise the update title is shown and the notes appear below it.
            if (TextUtils.isEmpty(content)) {
                titleView.setText(R.string.dialog_update_message);
                contentView.setVisibility(View.GONE);
            } else {
                titleView.setText(R.string.dialog_update_title);
                contentView.setVisibility(View.VISIBLE);
            }
            contentView.setText(content);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the static update means a later dialog only shows data passed to a new
        // showUpdate call.
        if (update != null) {
            update = null;
        }
    }

   
    private void installApk(File apkFile) {
        try {
            //修改文件访问权限
            String[] command = {"chmod", "-R", "755", apkFile.getParent()};
            // Gives the download directory and its contents mode 755, then hands the file to the
            // installer through AppUtils.installApp. Any exception is only printed.
            Runtime.getRuntime().exec(command);
            AppUtils.installApp(apkFile);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Message codes: 3 carries the percent in arg1, 1 is a failure with its text in obj, and 4 is
     * a finished download. Any other code is ignored.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3:
                    progressText.setText(msg.arg1 + "%");
                    // With arg1 = 42, the label reads "42%" and the bar is set to 42.
                    progressBar.setProgress((msg.arg1 * 100) / 100);
                    break;
                case 1:
                    ToastUtils.showToast(getActivity(), (String) msg.obj);
                    dismiss();
                    break;
                case 4:
                    dismiss();
                    break;
            }
        }
    };

    private void downloadApk(String url) {


        // Without a network connection, a toast is shown and the dialog closes before any download
        // starts. An empty URL closes it silently.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            ToastUtils.showToast(getActivity(), R.string.error_net);
            dismiss();
            return;
        }
        if (StringUtils.isEmpty(url)) {
            dismiss();
            return;
        }
        FileDownLoader.getDownLoader(getActivity()).download(url, new FileDownLoader.AsyncLoaderListener() {
            @Override
            public void onStart() {
                handler.sendEmptyMessage(2);
            }

            @Override
            public void onFailed(String msg) {
                LogUtil.e("下载失败--FileDownLoader:" + msg);
                Message message = new Message();
                message.what = 1;
                message.arg1 = 0;
                message.obj = msg;
                handler.sendMessage(message);
            }

            @Override
            public void onDownLoading(int progress, String path, String name) {
                Message message = new Message();
                message.what = 3;
                message.arg1 = progress;
                handler.sendMessage(message);
            }

            @Override
            public void onSuccess(File file) {
                LogUtil.d("FileDownLoader:onSuccess");
                Message message = new Message();
                message.what = 4;
                message.arg1 = 0;
                handler.sendMessage(message);
                // installApk runs on the callback's thread right after the dismiss message is
                // queued, so closing the dialog and launching the installer overlap.
                installApk(file);
            }

        });
    }
}

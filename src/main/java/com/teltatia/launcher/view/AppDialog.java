/*
 * Shows a dialog that lists every app with a launcher activity, found through PackageManager, in a
 * TvRecyclerView with a flying focus frame. The adapter's focus callback moves the frame to the
 * focused item or hides it. Its click callback passes the chosen PackageHolder to the listener, if
 * one is set, then dismisses the dialog. The listener is read only at click time, so it can be set
 * after construction.
 */
package com.teltatia.launcher.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;

import com.teltatia.launcher.adapter.PackageAdapter;
import com.teltatia.launcher.bean.PackageHolder;
import com.teltatia.launcher.listener.ClickListener;
import com.teltatia.launcher.listener.FocusListener;
import com.teltatia.launcher.view.focus2.FlyingFocusView;
import com.teltatia.launcher.view.recyclerview.TvRecyclerView;
import com.wuleiyun.yzm.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A picker of the launchable apps: a click hands the chosen package to the listener and closes.
 */
public class AppDialog extends Dialog {
    private AppDialogListener listener;

    public interface AppDialogListener {
        void onAppSelected(PackageHolder pkg);
    }

    public AppDialog(Context context) {
        super(context, R.style.AppDialog_Alert);
        setContentView(R.layout.app_select_window);
        TvRecyclerView list = findViewById(R.id.trv_select_app);
        // The focus frame is attached to the dialog's root layout, padded by the px_minus_35
        // dimension and drawn with bg_app_focus.
        final FlyingFocusView focusView = FlyingFocusView.forLayout(findViewById(R.id.layout));
        focusView.setPadding(context.getResources().getDimensionPixelOffset(R.dimen.px_minus_35));
        focusView.setFlyingDrawable(context.getResources().getDrawable(R.drawable.bg_app_focus));

        PackageAdapter adapter = new PackageAdapter(context, new FocusListener<PackageHolder>() {
            @Override
            public void onItemFocusChange(View view, int position, PackageHolder item, boolean hasFocus) {
                if (hasFocus) {
                    focusView.moveTo(view, 1, 1, 0);
                } else {
                    focusView.setVisibility(View.INVISIBLE);
                }
            }
        }, new ClickListener<PackageHolder>() {
            @Override
            public void onItemClick(View view, TvProgressBar progressBar, int position, PackageHolder item) {
                if (listener != null) {
                    listener.onAppSelected(item);
                }
                dismiss();
            }
        });
        // The list is loaded once, synchronously, when the dialog is built, so apps installed
        // later only appear in a new dialog.
        adapter.setData(loadLaunchableApps(context));
        list.setAdapter(adapter);
        list.setSelectedItemAtCentered(true);
    }

    public void setOnAppDialogListener(AppDialogListener listener) {
        this.listener = listener;
    }

    public static List<PackageHolder> loadLaunchableApps(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<PackageHolder> apps = new ArrayList<>();
        // One PackageHolder is added per launcher activity, so an app with two launcher activities
        // appears twice. The order is whatever PackageManager returns.
        for (ResolveInfo info : context.getPackageManager().queryIntentActivities(intent, 0)) {
            apps.add(new PackageHolder(info.activityInfo.packageName));
        }
        return apps;
    }
}

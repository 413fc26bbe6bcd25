/*
 * Binds PackageHolder entries into app_item tiles, looking up each package's label and icon in
 * PackageManager every time a tile is bound. Focus and clicks on item_iv_bg are forwarded with the
 * position and getItem(position), and clicks pass null for the progress bar.
 */
package com.teltatia.launcher.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.teltatia.launcher.bean.PackageHolder;
import com.teltatia.launcher.listener.ClickListener;
import com.teltatia.launcher.listener.FocusListener;
import com.wuleiyun.yzm.R;

public class PackageAdapter extends BaseItemAdapter<PackageHolder> {
    private FocusListener<PackageHolder> focusListener;
    private ClickListener<PackageHolder> clickListener;

    /**
     * Held separately from the base class and used only for PackageManager lookups.
     */
    private Context context;

    public PackageAdapter(Context context, FocusListener<PackageHolder> focusListener, ClickListener<PackageHolder> clickListener) {
        super(context);
        this.context = context;
        this.focusListener = focusListener;
        this.clickListener = clickListener;
    }

    /**
     * A package that is not installed logs the exception and yields null, so setImageDrawable
     * receives a null drawable.
     */
    private Drawable loadAppIcon(String pkgName) {
        Drawable drawable;
        try {
            PackageManager pm = context.getPackageManager();
            drawable = pm.getApplicationInfo(pkgName, 0).loadIcon(pm);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            drawable = null;
        }
        return drawable;
    }

    /**
     * Same lookup for the label. An unknown package leaves the label null, and that null is passed
     * to setText.
     */
    private String loadAppLabel(String pkgName) {
        String label = null;
        PackageManager pm = context.getPackageManager();
        try {
            label = pm.getApplicationInfo(pkgName, 0).loadLabel(pm).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return label;
    }

    @Override
    public void bindData(ViewHolder holder, final PackageHolder item, final int position) {
        // Each bind makes two getApplicationInfo calls for the same package, one for the label and
        // one for the icon, on the thread doing the binding.
        holder.getViewHelper().setText(R.id.item_tv_name, loadAppLabel(item.getPackageName()));
        holder.getViewHelper().setImageDrawable(R.id.item_iv_icon, loadAppIcon(item.getPackageName()));
        holder.getViewHelper().getView(R.id.item_iv_bg).setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                focusListener.onItemFocusChange(v, position, getItem(position), hasFocus);
            }
        });
        holder.getViewHelper().getView(R.id.item_iv_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onItemClick(v, null, position, getItem(position));
            }
        });
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.app_item;
    }
}

/*
 * Binds AppRef entries into app_item tiles on top of BaseItemAdapter, using the base class's
 * mContext. Type 2 entries take their name from the record and their icon from its URL, loaded by
 * Glide. Any other type gets its icon and label from the installed package through
 * FastKeyIconHelper. Focus and clicks on the tile background go to the listeners along with the
 * position and getItem(position).
 */
package com.teltatia.launcher.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.teltatia.launcher.listener.ClickListener;
import com.teltatia.launcher.listener.FocusListener;
import com.teltatia.launcher.settings.fastkey.data.AppRef;
import com.teltatia.launcher.settings.fastkey.data.FastKeyIconHelper;
import com.bumptech.glide.Glide;
import com.wuleiyun.yzm.R;

public class FastKeyAdapter extends BaseItemAdapter<AppRef> {
    private FocusListener<AppRef> focusListener;
    private ClickListener<AppRef> clickListener;


    public FastKeyAdapter(Context context, FocusListener<AppRef> focusListener, ClickListener<AppRef> clickListener) {
        super(context);
        this.focusListener = focusListener;
        this.clickListener = clickListener;
    }

    @Override
    public void bindData(ViewHolder holder, final AppRef item, final int position) {
        String pkgName = item.getPackageName();

        // 类型2：用Glide加载图标
        if (item.getType() == 2) {
            holder.getViewHelper()
                    .setText(R.id.item_tv_name, item.getName());
            Glide.with(mContext)
                    .load(item.getIconUrl())
                    .into((ImageView) holder.getViewHelper().getView(R.id.item_iv_icon));
        } else {
            holder.getViewHelper()
                    .setImageDrawable(R.id.item_iv_icon, FastKeyIconHelper.getIcon(mContext, pkgName));
            holder.getViewHelper()
                    .setText(R.id.item_tv_name, FastKeyIconHelper.getLabel(mContext, pkgName));
        }

        // Focus and clicks are taken from item_iv_bg, not from the icon view.
        holder.getViewHelper().getView(R.id.item_iv_bg).setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                focusListener.onItemFocusChange(v, position, getItem(position), hasFocus);
            }
        });
        holder.getViewHelper().getView(R.id.item_iv_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This adapter has no progress bar, so ClickListener implementations receive null
                // for that argument.
                clickListener.onItemClick(v, null, position, getItem(position));
            }
        });
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.app_item;
    }
}

/*
 * RecyclerView adapter for a row of App tiles; it forwards focus and clicks to listeners and runs
 * a per-tile pop-up menu driven by remote keys. Each bind fills the tile: the add placeholder for
 * a type 1 tile titled add_app, an installed-package icon for other type 1 tiles, and a
 * Glide-loaded URL for other types. Each bind also attaches a key listener to the icon. The menu
 * key opens a two-state menu, up and down switch between replace (tag 1) and delete (tag 0), and
 * center or enter reports the choice to MenuActionListener. Pressing down with no menu open asks
 * HomeActivity to switch fragments.
 */
package com.teltatia.launcher.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.teltatia.launcher.activity.HomeActivity;
import com.teltatia.launcher.bean.App;
import com.teltatia.launcher.listener.ClickListener;
import com.teltatia.launcher.listener.FocusListener;
import com.teltatia.launcher.settings.fastkey.data.FastKeyIconHelper;
import com.teltatia.launcher.util.LogUtil;
import com.teltatia.launcher.view.RoundImageView;
import com.teltatia.launcher.view.TvProgressBar;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.wuleiyun.yzm.R;

import java.util.List;

public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.AppViewHolder> {
    private List<App> items;
    private Context context;
    private FocusListener<App> focusListener;
    /**
     * Set to the tile's position on every focus change, whether focus is gained or lost.
     */
    private int focusedPosition;
    private ClickListener<App> clickListener;
    private MenuActionListener menuListener;


    public AppListAdapter(List<App> items, Context context, FocusListener<App> focusListener,
                          ClickListener<App> clickListener, MenuActionListener menuListener) {
        this.items = items;
        this.context = context;
        this.focusListener = focusListener;
        this.clickListener = clickListener;
        this.menuListener = menuListener;
    }


    //绑定应用数据
    private void bindAppItem(AppViewHolder holder, final int position) {
        App item = items.get(position);
        if (position < items.size()) {
            // Type 1 tiles are drawn from local data: the add tile when the title equals the
            // add_app string, otherwise the package's icon from FastKeyIconHelper with the title
            // as the label.
            if (item.getType() == 1) {
                if (item.getTitle().equals(context.getResources().getString(R.string.add_app))) {
                    holder.focusBgView.setVisibility(View.GONE);
                    holder.nameView.setText(R.string.add_app);
                    holder.iconView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_app_add));
                } else {
                    // focusBgView is made visible again because the other branches hide it and
                    // this holder may be reused.
                    holder.focusBgView.setVisibility(View.VISIBLE);
                    holder.iconView.setVisibility(View.VISIBLE);
                    holder.nameView.setVisibility(View.VISIBLE);
                    holder.iconView.setImageDrawable(FastKeyIconHelper.getIcon(context, item.getPackageName()));
                    holder.nameView.setText(item.getTitle());
                }
            } else {
                // Other types load their icon from getIconUrl with Glide, showing ic_app_add while
                // loading and when the load fails.
                holder.focusBgView.setVisibility(View.GONE);
                holder.iconView.setVisibility(View.VISIBLE);
                Glide.with(context)
                        .load(item.getIconUrl())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.ic_app_add)
                        .error(R.drawable.ic_app_add)
                        .into(holder.iconView);
                holder.nameView.setText(items.get(position).getTitle());
            }
        } else {
            holder.focusBgView.setVisibility(View.GONE);
            holder.nameView.setText(R.string.add_app);
            holder.iconView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_app_add));
        }

    }

    /**
     * 按键处理：菜单键弹出替换/删除菜单
     */
    private void bindKeyListener(AppViewHolder holder, final int position) {
        // onBindViewHolder only receives positions below getItemCount, so del is true for every
        // bound tile and each one gets the key listener.
        boolean del = items.size() > 0 && position < items.size();
        if (del) {
            holder.iconView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // While the menu is open, left and right are consumed for both down and up
                    // events, so focus cannot leave the tile.
                    if (holder.menuView.getVisibility() == View.VISIBLE && (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ||
                            keyCode == KeyEvent.KEYCODE_DPAD_LEFT)) {
                        return true;
                    }
                    // Past this point only the first ACTION_DOWN of a press is handled; repeats
                    // and key-up events are not consumed.
                    if (event.getRepeatCount() != 0 || event.getAction() != KeyEvent.ACTION_DOWN)
                        return false;
                    if (v.isFocused() && holder.menuView.getVisibility() == View.VISIBLE) {//删除按键以及替换按键是否被点击
                        // Back closes the menu and its backdrop and resets the replace highlight,
                        // but returns false so the back event still reaches the host.
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            holder.menuView.setBackgroundResource(R.drawable.icon_app_replace_focus);
                            holder.menuView.setBackgroundResource(R.drawable.icon_app_replace_focus);
                            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                                holder.menuView.setVisibility(View.GONE);
                                holder.appBgView.setVisibility(View.GONE);
                            }
                            return false;
                        } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                            // The tag records the highlighted entry, 1 for replace and 0 for
                            // delete, and enter reads it back.
                            holder.menuView.setTag(1);
                            holder.menuView.setBackgroundResource(R.drawable.icon_app_replace_focus);
                            return true;
                        } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                            holder.menuView.setTag(0);
                            holder.menuView.setBackgroundResource(R.drawable.icon_app_del_focus);
                            return true;
                        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                            return true;
                        } else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                            // The menu is only made visible in the menu-key branch below, which
                            // also sets the tag. So the tag holds an Integer here: 0 is reported
                            // as type 0, and any other value as type 1.
                            Integer type = (Integer) holder.menuView.getTag();//菜单项选择
                            LogUtil.d("type==" + type);
                            if (type == 0) {
                                menuListener.onItemMenuSelected(position, 0);
                            } else {
                                menuListener.onItemMenuSelected(position, 1);
                            }
                            holder.menuView.setVisibility(View.GONE);
                            holder.appBgView.setVisibility(View.GONE);
                            return true;
                        } else if (keyCode == KeyEvent.KEYCODE_MENU) {//菜单键隐藏菜单
                            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                                holder.menuView.setVisibility(View.GONE);
                                holder.appBgView.setVisibility(View.GONE);
                            }
                            return true;
                        }
                    } else if (keyCode == KeyEvent.KEYCODE_MENU) {//菜单键显示菜单
                        // The menu opens only for tiles not labelled add_app, whose progress bar
                        // is not showing, and whose type is neither 4 nor 5. Replace is
                        // highlighted first; otherwise the key falls through unhandled.
                        if (!holder.nameView.getText().toString().equals(context.getResources().getString(R.string.add_app))) {
                            if (holder.progressBar.getVisibility() != View.VISIBLE && items.get(position).getType() != 4 && items.get(position).getType() != 5) {
                                holder.appBgView.setVisibility(View.VISIBLE);
                                holder.menuView.setVisibility(View.VISIBLE);
                                holder.menuView.setBackgroundResource(R.drawable.icon_app_replace_focus);
                                holder.menuView.setTag(1);
                                return true;
                            }
                        }
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && holder.menuView.getVisibility() == View.GONE) {
                        ((HomeActivity) context).switchFragmentByTag("mHome", "mApp");
                    }
                    return false;
                }
            });
        }

    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final AppViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        bindAppItem(holder, position);
        // The listeners are replaced on every bind, and each one captures the position as it was
        // at bind time.
        holder.iconView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // getItem yields null past the end of the list, so listeners must accept a null
                // item.
                focusListener.onItemFocusChange(v, position, getItem(position), hasFocus);
                focusedPosition = position;
            }
        });
        holder.iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onItemClick(v, holder.progressBar, position, getItem(position));
            }
        });
        bindKeyListener(holder, position);
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AppViewHolder(LayoutInflater.from(parent.getContext()).
                inflate(R.layout.item_layout_apps, parent, false));
    }

    /**
     * Rebinds one tile through notifyItemChanged.
     */
    public void refreshItem(int pos) {
        Log.d("psqiu", "position===" + pos);
        notifyItemChanged(pos);
    }


    /**
     * Returns null instead of throwing for positions at or past the list size.
     */
    public App getItem(int position) {
        if (position < items.size())
            return items.get(position);
        else
            return null;
    }

    static class AppViewHolder extends RecyclerView.ViewHolder {
        ImageView focusBgView;
        TextView nameView;
        RoundImageView iconView;
        /**
         * A single image whose background switches between the replace and delete highlights,
         * while its tag holds the current choice.
         */
        ImageView menuView;
        View appBgView;
        TvProgressBar progressBar;

        public AppViewHolder(View itemView) {
            super(itemView);
            focusBgView = itemView.findViewById(R.id.item_iv_bg);
            nameView = itemView.findViewById(R.id.item_tv_name);
            iconView = itemView.findViewById(R.id.item_iv_icon);
            appBgView = itemView.findViewById(R.id.app_view_bg);
            menuView = itemView.findViewById(R.id.app_img_menu);
            progressBar = itemView.findViewById(R.id.progressbar);
        }
    }

    public interface MenuActionListener {
        void onItemMenuSelected(int position, int type);
    }
}

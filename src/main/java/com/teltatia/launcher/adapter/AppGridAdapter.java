/*
 * Binds each AppData of a shared list to a grid slot and routes the slot's focus, click and key
 * events to the listeners given at construction. The list is held as passed, so a caller changes
 * an entry in it and then calls updateItem or clearItem to redraw that slot. Each slot has an
 * in-place menu opened with MENU. While the menu is shown, the slot's key listener takes the keys
 * and finally reports the chosen action to menuListener.
 */
package com.teltatia.launcher.adapter;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.teltatia.launcher.bean.AppData;
import com.teltatia.launcher.listener.ClickListener;
import com.teltatia.launcher.listener.FocusListener;
import com.teltatia.launcher.settings.fastkey.data.FastKeyIconHelper;
import com.wuleiyun.yzm.R;

import java.util.List;

/**
 * The shortcut grid's slots: an app slot (type 2) shows its app, any other the add image. MENU on
 * an app slot opens a menu of replace (UP) and delete (DOWN); OK reports the choice, MENU or BACK
 * closes it.
 */
public class AppGridAdapter extends RecyclerView.Adapter<AppGridAdapter.SlotHolder> {
    /**
     * Not copied: the caller's list is read again on each bind.
     */
    private final List<AppData> apps;
    private final Context context;
    private final FocusListener<AppData> focusListener;
    private final ClickListener<AppData> clickListener;
    private final MenuActionListener menuListener;

    /** type is 0 for delete and 1 for replace. */
    public interface MenuActionListener {
        void onItemMenuSelected(int position, int type);
    }

    public AppGridAdapter(List<AppData> apps, Context context, FocusListener<AppData> focusListener,
                          ClickListener<AppData> clickListener, MenuActionListener menuListener) {
        this.apps = apps;
        this.context = context;
        this.focusListener = focusListener;
        this.clickListener = clickListener;
        this.menuListener = menuListener;
    }

    /**
     * Both updateItem and clearItem only redraw the slot from the list's current entry; neither
     * changes the list.
     */
    public void updateItem(int position) {
        notifyItemChanged(position);
    }

    public void clearItem(int position) {
        notifyItemChanged(position);
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    @Override
    public SlotHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SlotHolder(LayoutInflater.from(context).inflate(R.layout.item_app_grid, parent, false));
    }

    @Override
    public void onBindViewHolder(final SlotHolder holder, int position) {
        final AppData item = apps.get(position);
        // Type 2 draws the package's icon and label; any other type, including 1, draws the add
        // image and text.
        if (item.getType() == 2) {
            holder.icon.setImageDrawable(FastKeyIconHelper.getIcon(context, item.getPackageName()));
            holder.name.setText(FastKeyIconHelper.getLabel(context, item.getPackageName()));
        } else {
            holder.icon.setImageResource(R.drawable.key_add);
            holder.name.setText(R.string.app_direct_add);
        }
        // Hidden on every bind, so a recycled holder never shows a menu left open for another
        // slot.
        holder.menu.setVisibility(View.GONE);
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // getAdapterPosition is read when the event fires, so the position stays current
                // after items move, while item is the entry bound at this time.
                focusListener.onItemFocusChange(v, holder.getAdapterPosition(), item, hasFocus);
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null is passed as the second argument because a slot has no view of that kind.
                clickListener.onItemClick(v, null, holder.getAdapterPosition(), item);
            }
        });
        holder.itemView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() != KeyEvent.ACTION_DOWN) {
                    // Key-up and other actions are consumed while the menu is shown, so they don't
                    // reach the grid; otherwise they pass on.
                    return holder.menu.getVisibility() == View.VISIBLE;
                }
                if (holder.menu.getVisibility() != View.VISIBLE) {
                    // MENU opens the menu only on an app slot, with replace selected first; on an
                    // empty slot the key passes on.
                    if (keyCode == KeyEvent.KEYCODE_MENU && item.getType() == 2) {
                        holder.select(true);
                        holder.menu.setVisibility(View.VISIBLE);
                        return true;
                    }
                    return false;
                }
                // UP selects replace and DOWN selects delete; for example, MENU, DOWN, OK reports
                // type 0.
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    holder.select(keyCode == KeyEvent.KEYCODE_DPAD_UP);
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                    holder.menu.setVisibility(View.GONE);
                    // Reports 1 if replace is selected and 0 otherwise, matching
                    // MenuActionListener.
                    menuListener.onItemMenuSelected(holder.getAdapterPosition(), holder.replace.isSelected() ? 1 : 0);
                } else if (keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_BACK) {
                    holder.menu.setVisibility(View.GONE);
                }
                // While the menu is open every key-down is consumed, the arrows included, so focus
                // stays on this slot until OK, MENU or BACK closes the menu.
                return true;
            }
        });
    }

    static class SlotHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;
        final View menu;
        final View replace;
        final View delete;

        SlotHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.item_iv_icon);
            name = itemView.findViewById(R.id.item_tv_name);
            menu = itemView.findViewById(R.id.app_menu);
            replace = itemView.findViewById(R.id.menu_replace);
            delete = itemView.findViewById(R.id.menu_delete);
        }

        void select(boolean replaceSelected) {
            // After each call exactly one of the two options is selected, and that is the state OK
            // reads.
            replace.setSelected(replaceSelected);
            delete.setSelected(!replaceSelected);
        }
    }
}

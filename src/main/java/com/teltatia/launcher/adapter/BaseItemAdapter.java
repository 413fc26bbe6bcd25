/*
 * Adapter base over a list. onCreateViewHolder inflates the layout the subclass names for the view
 * type, and onBindViewHolder hands the item at the position to bindData. Each ViewHolder owns a
 * ViewHelper that caches its item's views by id, so bindData can set text and images without
 * repeated lookups.
 */
package com.teltatia.launcher.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter over a list: a subclass names each item's layout and binds its data
 * through the holder's view helper.
 */
public abstract class BaseItemAdapter<T> extends RecyclerView.Adapter<BaseItemAdapter.ViewHolder> {
    protected Context mContext;
    /**
     * Starts empty, so the count is 0 until setData is called.
     */
    private List<T> data = new ArrayList<>();

    public BaseItemAdapter(Context context) {
        mContext = context;
    }

    public abstract void bindData(ViewHolder holder, T item, int position);

    public abstract int getLayoutId(int viewType);

    public void setData(List<T> data) {
        // The list is kept as given, not copied, and every row is redrawn.
        this.data = data;
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        // A position outside 0 to size minus 1 throws from List.get.
        return data.get(position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(getLayoutId(viewType), parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        bindData(holder, getItem(position), position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final ViewHelper viewHelper;

        public ViewHolder(View itemView) {
            super(itemView);
            viewHelper = new ViewHelper(itemView);
        }

        public ViewHelper getViewHelper() {
            return viewHelper;
        }
    }

    /** Finds the item's views once and sets what they show. */
    public static class ViewHelper {
        private final View itemView;
        private final SparseArray<View> views = new SparseArray<>();

        ViewHelper(View itemView) {
            this.itemView = itemView;
        }

        public View getView(int id) {
            // Each id is searched once per holder. A view that isn't found is stored as null,
            // which reads back as missing, so it is searched again on the next call.
            View view = views.get(id);
            if (view == null) {
                view = itemView.findViewById(id);
                views.put(id, view);
            }
            return view;
        }

        public ViewHelper setText(int id, CharSequence text) {
            ((TextView) getView(id)).setText(text);
            return this;
        }

        public ViewHelper setImageDrawable(int id, Drawable drawable) {
            ((ImageView) getView(id)).setImageDrawable(drawable);
            return this;
        }
    }
}

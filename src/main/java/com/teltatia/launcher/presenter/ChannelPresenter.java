/*
 * A Leanback presenter for channel rows. Binding writes the Live's sort number and title and
 * stores the Live in the row's tag. The click listener is attached once per holder and reads that
 * tag, so it reports whichever channel the recycled row currently shows.
 */
package com.teltatia.launcher.presenter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.Presenter;

import com.teltatia.launcher.bean.Live;
import com.wuleiyun.yzm.R;

/** A row of the channel list: the channel's number and title; a click goes to the listener. */
public class ChannelPresenter extends Presenter {
    private final OnItemViewClickedListener listener;

    public ChannelPresenter(OnItemViewClickedListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_channel, parent, false);
        ViewHolder holder = new ViewHolder(view);
        // The row and row view holder arguments are passed as null, and the item is read from the
        // tag at click time.
        view.setOnClickListener(v -> listener.onItemClicked(holder, v.getTag(), null, null));
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        Live live = (Live) item;
        viewHolder.view.setTag(live);
        ((TextView) viewHolder.view.findViewById(R.id.tv_channel_num)).setText(String.valueOf(live.getSort()));
        ((TextView) viewHolder.view.findViewById(R.id.tv_channel_title)).setText(live.getChannelTitle());
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
        // After unbinding, a click on this view reports a null item.
        viewHolder.view.setTag(null);
    }
}

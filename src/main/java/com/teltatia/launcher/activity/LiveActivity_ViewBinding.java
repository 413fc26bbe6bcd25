/*
 * ButterKnife binding for LiveActivity. The constructor looks up the marquee, channel list, video
 * view, loading layout and channel-number text by id and assigns each to the matching target
 * field, so each of these views must exist in the layout with the expected type. unbind nulls all
 * five fields and detaches the target.
 */
package com.teltatia.launcher.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.leanback.widget.VerticalGridView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.teltatia.launcher.view.FullVideoView;
import com.teltatia.launcher.view.MarqueeView;
import com.wuleiyun.yzm.R;

public class LiveActivity_ViewBinding implements Unbinder {
    private LiveActivity target;

    public LiveActivity_ViewBinding(LiveActivity target, View source) {
        this.target = target;
        target.marqueeView = Utils.findRequiredViewAsType(source, R.id.mv_live, "field 'marqueeView'", MarqueeView.class);
        target.vg_live = Utils.findRequiredViewAsType(source, R.id.vg_live, "field 'vg_live'", VerticalGridView.class);
        target.videoView = Utils.findRequiredViewAsType(source, R.id.fv_live, "field 'videoView'", FullVideoView.class);
        target.mLoadingLayout = Utils.findRequiredViewAsType(source, R.id.rl_loading, "field 'mLoadingLayout'", RelativeLayout.class);
        target.tvShowNum = Utils.findRequiredViewAsType(source, R.id.tv_shownum, "field 'tvShowNum'", TextView.class);
    }

    @Override
    public void unbind() {
        LiveActivity target = this.target;
        // unbind can run only once: after the target is detached, a second call throws
        // IllegalStateException.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.marqueeView = null;
            target.vg_live = null;
            target.videoView = null;
            target.mLoadingLayout = null;
            target.tvShowNum = null;
        }
    }
}

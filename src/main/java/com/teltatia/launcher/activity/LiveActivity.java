/*
 * Full-screen live TV player. Channels arrive from LivePresenter (or from the static cache)
 * through onChannelsLoaded and fill rowAdapter, which backs the vertical channel list. playChannel
 * and playLive pick a channel, show its number and subtitle, save its index and URL in SPUtils,
 * and start FullVideoView. The list hides itself 5 seconds after the last key release: onKeyDown
 * cancels the pending hide and onKeyUp posts it again. Playback errors move on to the next
 * channel, and Back pressed twice within 2 seconds stops playback and leaves.
 */
package com.teltatia.launcher.activity;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;
import androidx.leanback.widget.VerticalGridView;

import butterknife.BindView;

import com.teltatia.launcher.base.BaseActivity;
import com.teltatia.launcher.base.MyApplication;
import com.teltatia.launcher.bean.Live;
import com.teltatia.launcher.contract.LiveBasePresenter;
import com.teltatia.launcher.contract.LiveView;
import com.teltatia.launcher.presenter.ChannelPresenter;
import com.teltatia.launcher.presenter.LivePresenter;
import com.teltatia.launcher.util.ToastUtils;
import com.teltatia.launcher.view.FullVideoView;
import com.teltatia.launcher.view.MarqueeView;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AdaptScreenUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.wuleiyun.yzm.R;

import java.util.List;

public class LiveActivity extends BaseActivity implements LiveView, OnItemViewClickedListener {
    /**
     * Time of the first Back press. A second press before this plus 2000 ms counts as confirmed.
     */
    private long lastBackTime;
    /**
     * Static so startWithIndex can set it before the activity exists. onCreate passes it to
     * loadChannels.
     */
    private static int startIndex;
    private LivePresenter presenter;
    /**
     * Created only when a non-empty channel list arrives. Until then the key handlers skip
     * scheduling and cancelling.
     */
    private Runnable hideListTask;
    @BindView(R.id.mv_live)
    MarqueeView marqueeView;
    @BindView(R.id.vg_live)
    VerticalGridView vg_live;
    @BindView(R.id.fv_live)
    FullVideoView videoView;
    @BindView(R.id.rl_loading)
    RelativeLayout mLoadingLayout;
    @BindView(R.id.tv_shownum)
    TextView tvShowNum;
    /**
     * Position in rowAdapter of the playing channel. The key and error handlers step from it,
     * wrapping at both ends.
     */
    private int currentIndex = 0;
    private ArrayObjectAdapter rowAdapter;
    private ItemBridgeAdapter bridgeAdapter;
    /**
     * Checked in onCreate and nulled in onDestroy.
     */
    private static List<Live> cachedChannels;

    /**
     * A negative pos, or a pos where pos + 1 exceeds rowAdapter.size(), first plays channel 0. An
     * exception is printed and leaves currentIndex unchanged.
     */
    private void playChannel(int pos) {
        if (pos < 0 || pos + 1 > rowAdapter.size()) {
            playChannel(0);
        }
        try {
            Live live = (Live) rowAdapter.get(pos);
            showSubtitle(live.getSubtitle());
            playLive(live);
            currentIndex = pos;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void playLive(Live live) {
        // Any of these cases returns before currentIndex or the saved preferences are touched.
        if (live == null || videoView==null || StringUtils.isEmpty(live.getChannelVideoUrl())) return;
        showChannelNumber(String.valueOf(live.getSort()));
        // The index comes from the adapter, so it matches the row that was actually played.
        currentIndex = rowAdapter.indexOf(live);
        // Index and URL are saved before playback starts, so onChannelsLoaded resumes from
        // KEY_LIVE_INDEX on a later launch even if this stream fails.
        SPUtils.getInstance().put("KEY_LIVE_INDEX", currentIndex);
        SPUtils.getInstance().put("KEY_CURRENT_LIVE_URL", live.getChannelVideoUrl());
        // Keeps the list's selection on the playing row, so reopening the list lands on it.
        vg_live.setSelectedPosition(currentIndex);
        Log.d("psqiu", "channel_url====" + live.getChannelVideoUrl());
        videoView.setUrl(live.getChannelVideoUrl());
        videoView.start();
    }

    private void showSubtitle(String text) {
        // Only null is skipped. An empty string is still posted and clears the marquee.
        if (text != null) {
            marqueeView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    marqueeView.setText(text);
                }
            }, 250);

        }
    }

    private void showChannelNumber(String str) {
        if (str != null) {
            tvShowNum.setText(str);
            tvShowNum.setVisibility(View.VISIBLE);
            // The number is hidden one second after it is shown.
            tvShowNum.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (tvShowNum.getVisibility() == View.VISIBLE)
                        tvShowNum.setVisibility(View.INVISIBLE);
                }
            }, 1000);

        }
    }

    public static void startWithIndex(int index) {
        // The index is stored before the launch because the new instance reads it in onCreate.
        startIndex = index;
        ActivityUtils.startActivity(LiveActivity.class);
    }

    @Override
    public void onChannelsLoaded(final List<?> channels) {

        // A null or empty list returns here, leaving the adapter and the playback unchanged.
        if (channels != null && channels.size() > 0) {
            hideListTask = new Runnable() {
                @Override
                public void run() {
                    if (vg_live.getVisibility() == View.VISIBLE) {
                        vg_live.setVisibility(View.INVISIBLE);
                    }
                }
            };
            // Cleared right away, while refilling is posted to the list's UI queue.
            rowAdapter.clear();
            vg_live.post(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < channels.size(); i++) {
                        Live live = (Live) channels.get(i);
                        // Sort numbers are 1-based in list order: the third channel gets 3, which
                        // playLive shows as the channel number.
                        live.setSort(i + 1);
                        rowAdapter.add(live);
                    }
                    // Resumes the last saved channel, defaulting to 0. An index past the end is
                    // handled by playChannel.
                    currentIndex=SPUtils.getInstance().getInt("KEY_LIVE_INDEX", 0);
                    playChannel(currentIndex);
                    // The list starts visible and hides 5 seconds after the channels load.
                    vg_live.postDelayed(hideListTask, 5000);
                }
            });
        }
    }

    public void initViews() {
        //焦点条目待偏移位置高度
        vg_live.setClipToPadding(false);
        //焦点条目的上下偏移距离
        vg_live.setVerticalSpacing(AdaptScreenUtils.pt2Px(10));
        // ChannelPresenter renders each Live row. The ItemBridgeAdapter hands rowAdapter's items
        // to the grid.
        ChannelPresenter channelPresenter=new ChannelPresenter(this);
        rowAdapter = new ArrayObjectAdapter(channelPresenter);
        bridgeAdapter = new ItemBridgeAdapter(rowAdapter);
        vg_live.setAdapter(bridgeAdapter);
        // On a playback error, shows a toast and plays the next channel, wrapping from size() - 1 to
        // 0. common_bg shows until rendering starts. Returning true marks the error as handled.
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                ToastUtils.showToast(LiveActivity.this, R.string.program_auto_play);
                if (currentIndex == rowAdapter.size() - 1) {
                    playChannel(0);
                } else {
                    playChannel(currentIndex + 1);
                }
                videoView.setBackgroundResource(R.drawable.common_bg);
                return true;
            }
        });
        // Clears the background set by the error handler once the first frame renders. Returning
        // false reports the info as not handled.
        videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    videoView.setBackgroundColor(Color.TRANSPARENT);
                }
                return false;
            }
        });
    }

    @Override
    public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object obj, RowPresenter.ViewHolder rowViewHolder, Row row) {

                //当前频道已在播放且列表隐藏时，只显示列表
                if (currentIndex == rowAdapter.indexOf(obj) && vg_live.getVisibility() == View.INVISIBLE) {
                    vg_live.setVisibility(View.VISIBLE);
                    return;
                }
                playLive((Live) obj);
                    // After playLive, currentIndex is read from the grid's selected position,
                    // which playLive set to the played row.
                    currentIndex = vg_live.getSelectedPosition();
                ToastUtils.showToast(this, R.string.program_loading);

    }

    @Override
    public void setPresenter(LiveBasePresenter basePresenter) {
        // The cast requires a LivePresenter to be passed.
        presenter = (LivePresenter) basePresenter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_live;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // presenter is assigned only in setPresenter, and the else branch below dereferences it.
        // initViews must run before onChannelsLoaded, which uses rowAdapter and vg_live.
        new LivePresenter(this);
        initViews();
        if (cachedChannels != null) {
            onChannelsLoaded(cachedChannels);
        } else {
            presenter.loadChannels(MyApplication.appContext, startIndex);
        }
    }

    @Override
    public void onDestroy() {
        // A pending hide is removed so it does not run on a torn-down list.
        if (hideListTask != null) {
            vg_live.removeCallbacks(hideListTask);
        }
        cachedChannels = null;
        rowAdapter = null;
        bridgeAdapter = null;
        super.onDestroy();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //处理列表显示或隐藏
        if (hideListTask != null) {
            vg_live.removeCallbacks(hideListTask);
        }
        // With the list hidden, every key except Back is consumed. UP and CHANNEL_UP play the next
        // channel. DOWN and CHANNEL_DOWN play the previous one. Any other key shows the list at the
        // current channel.
        if (vg_live.getVisibility() == View.INVISIBLE && keyCode != KeyEvent.KEYCODE_BACK) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_CHANNEL_UP){
                if (currentIndex == rowAdapter.size() - 1) {
                    // Setting -1 makes the + 1 below give 0. For example, with size() at 10 and
                    // currentIndex at 9, the next channel played is 0.
                    currentIndex = -1;
                }
                playChannel(currentIndex + 1);
            }else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_CHANNEL_DOWN){
                if (currentIndex == 0) {
                    // Setting size() makes the - 1 below give size() - 1. For example, 0 wraps to 9 when
                    // size() is 10.
                    currentIndex = rowAdapter.size() ;
                }
                playChannel(currentIndex - 1);
            }else {
                vg_live.setVisibility(View.VISIBLE);
                vg_live.setSelectedPosition(currentIndex);
            }
            return true;
        }
        // With the list visible, UP and DOWN wrap the selection. For example, with 10 rows, UP at
        // row 0 selects row 9. Channel keys switch channels with the same wrap used when the list
        // is hidden.
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                if (vg_live.getSelectedPosition() == 0) {
                    vg_live.setSelectedPosition(rowAdapter.size() - 1);
                }
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (vg_live.getSelectedPosition() == rowAdapter.size() - 1) {
                    vg_live.setSelectedPosition(0);
                }
                break;
            case KeyEvent.KEYCODE_CHANNEL_UP:
                if (currentIndex == rowAdapter.size() - 1) {
                    currentIndex = -1;
                }
                playChannel(currentIndex + 1);
                break;
            case KeyEvent.KEYCODE_CHANNEL_DOWN:
                if (currentIndex == 0) {
                    currentIndex = rowAdapter.size() ;
                }
                playChannel(currentIndex - 1);
                break;
        }

        // Back first hides a visible list. Only with the list hidden does it count toward the
        // two-press exit.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (vg_live.getVisibility() == View.VISIBLE) {
                vg_live.setVisibility(View.INVISIBLE);
                return true;
            }
            // Example: a press at t=0 shows the toast, a press at 1.5 s stops playback and goes to
            // default handling, and a press at 2.5 s counts as a new first press.
            if (System.currentTimeMillis() < lastBackTime + 2000) {
                if (videoView.isPlaying()) {
                    videoView.stopPlayback();
                }
            } else {
                lastBackTime = System.currentTimeMillis();
                ToastUtils.showToast(this, R.string.exit_tv_live);
                return true;
            }
        }
        // Keys not consumed above, including a confirmed Back, reach the default Activity
        // handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Every key release schedules the hide again, so together with the removal in onKeyDown
        // the list hides 5 seconds after the last key.
        if (hideListTask != null) {
            vg_live.postDelayed(hideListTask, 5000);
        }
        return super.onKeyUp(keyCode, event);
    }

}

/*
 * Lists the audio files found directly inside the directory given by the "path" extra, and lets
 * the user open them or delete a selection. onCreate shows a blocking loading dialog and starts
 * loadMusicFiles. Its background thread fills musicFiles and then messages handler, which builds a
 * single five-column GridView with a MusicAdapter and dismisses the dialog. Edit mode is toggled
 * by the delete button, Cancel, Back or a long press, and it switches item clicks from opening a
 * file to checking it. Checked state lives in the FileItem lists of the static FileCache.pageItems
 * map, which showFiles recreates and which selectAll, toggleEditMode, deleteSelected and the click
 * listener all walk.
 */
package com.teltatia.launcher.filemanager.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltatia.launcher.base.BaseActivity;
import com.teltatia.launcher.adapter2.ButtonStyler;
import com.teltatia.launcher.adapter2.MusicAdapter;
import com.teltatia.launcher.files.model.FileItem;
import com.teltatia.launcher.files.util.ApkInstaller;
import com.teltatia.launcher.files.cache.FileCache;
import com.teltatia.launcher.filemanager.view.LoadingProgressBar;
import com.teltatia.launcher.filemanager.view.ScrollLayout;
import com.teltatia.launcher.util.ToastUtils;
import com.wuleiyun.yzm.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class MusicManageActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemLongClickListener, View.OnFocusChangeListener {

    private GridView gridView;

    private List<GridView> pageViews;

    /**
     * Filled on the scan thread by scanDirectory and read by the handler only after that thread
     * has sent its message.
     */
    private List<File> musicFiles;

    private LayoutInflater inflater;

    private ScrollLayout scrollLayout;

    private Button cancelButton, deleteButton, deleteOkButton, selectAllButton;

    private MusicAdapter adapter;

    /**
     * Set in showFiles from the file count divided by pageSize, rounded up.
     */
    private int pageCount;// 页面的个数。

    /**
     * A float so that files.size() / pageSize keeps its fraction for Math.ceil: 23 files give 2.3
     * and so 3 pages, where integer division would give 2.
     */
    private float pageSize = 10;// 每页应该显示的行数。

    /**
     * True means the next press of the select-all button checks every item, and false means it
     * clears them; leaving edit mode sets it back to true.
     */
    private boolean selectAllFlag = true;// 选择全部按钮的标志。

    /**
     * normalMode and editMode are set together in toggleEditMode and always hold opposite values;
     * onKeyDown reads normalMode to decide whether Back finishes the activity.
     */
    private boolean normalMode = true;// 正常情况

    private boolean editMode = false;// 编辑模式

    private Dialog loadingDialog;

    LoadingProgressBar loadingBar;

    /**
     * Passed to each new MusicAdapter; nothing in this class changes it from false.
     */
    private boolean showSelected = false;

    private TextView countText;// 音乐文件数量

    private LinearLayout deleteLayout = null;

    private RelativeLayout lumpLayout;

    private TextView titleText = null;

    /**
     * The highest page number passed to adapter.appendPage by the item-selected listener; it only
     * grows until deleteSelected resets it to 0.
     */
    private int maxPage = 0;

    /**
     * The directory to scan, taken from the intent; when it is null no scan runs and the empty
     * state is shown.
     */
    private String path = null;

    // 1 为打开模式，2 为选择模式
    int mode = 1;

    /**
     * Created on the main thread with the no-argument constructor, so handleMessage runs there
     * even though loadMusicFiles sends from a background thread; the message carries no data and
     * only signals that the scan has ended.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void    handleMessage(Message msg) {
            countText.setText("\t" + String.valueOf(musicFiles.size()) + "\t");
            Log.i("apkha", "apkha--------->" + musicFiles.size());
            showFiles(musicFiles);
            // The dialog is not cancelable, so this is the only place in the class that closes it.
            loadingDialog.dismiss();
        }

    };

    @Override
    public void    onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        path = getIntent().getStringExtra("path");

        if (FileCache.fileList != null) {
            FileCache.fileList.clear();
        }
        // Must be set before initViews, because showLoadingDialog inflates the wait layout with
        // it.
        inflater = LayoutInflater.from(this);
        initViews();
    }

    /**
     * 初始化组件
     */
    private void initViews() {

        loadingBar = this.findViewById(R.id.gda_loading_pb);

        titleText = this.findViewById(R.id.music_title);
        titleText.setText("< 音乐|");

        deleteButton = this.findViewById(R.id.music_delete);
        deleteButton.setOnClickListener(this);
        // Stays unclickable until showFiles finds at least one file.
        deleteButton.setClickable(false);
        deleteButton.setOnFocusChangeListener(this);

        deleteLayout = this.findViewById(R.id.ll_delete);

        cancelButton = this.findViewById(R.id.music_cancel);
        cancelButton.setOnClickListener(this);
        cancelButton.setOnFocusChangeListener(this);

        selectAllButton = this.findViewById(R.id.music_select_all);
        selectAllButton.setOnClickListener(this);
        selectAllButton.setOnFocusChangeListener(this);

        deleteOkButton = this.findViewById(R.id.music_delete_ok);
        deleteOkButton.setOnClickListener(this);
        deleteOkButton.setOnFocusChangeListener(this);

        countText = this.findViewById(R.id.image_num);
        scrollLayout = this.findViewById(R.id.ScrollLayoutTest);
        lumpLayout = this.findViewById(R.id.lumpMUSIC);
        pageViews = new ArrayList<GridView>();

        // 显示加载框
        showLoadingDialog();
        // Loading starts only after the dialog is shown, so the handler always has a dialog to
        // dismiss.
        loadMusicFiles();
    }

    /**
     * Swaps each action button's background between its focused and unfocused drawable; views with
     * any other id are left alone.
     */
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.music_delete:
                if (hasFocus) {
                    ButtonStyler.setBackground(deleteButton, R.drawable.btn_delete_f);
                } else {
                    ButtonStyler.setBackground(deleteButton, R.drawable.btn_delete_bg);
                }
                break;
            case R.id.music_cancel:
                if (hasFocus) {
                    ButtonStyler.setBackground(cancelButton, R.drawable.cancel_f);
                } else {
                    ButtonStyler.setBackground(cancelButton, R.drawable.cancel_bg);
                }
                break;
            case R.id.music_select_all:
                if (hasFocus) {
                    ButtonStyler.setBackground(selectAllButton, R.drawable.select_all_f);
                } else {
                    ButtonStyler.setBackground(selectAllButton, R.drawable.select_all_bg);
                }
                break;
            case R.id.music_delete_ok:
                if (hasFocus) {
                    ButtonStyler.setBackground(deleteOkButton, R.drawable.delete_ok_f);
                } else {
                    ButtonStyler.setBackground(deleteOkButton, R.drawable.delete_ok_bg);
                }
                break;
            default:
                break;
        }
    }

    /***
     * 全选的方法
     */
    private void selectAll() {
        // The first press checks every FileItem on every page and marks it in the adapter; the
        // next press unchecks them all and clears the adapter's selection.
        if (selectAllFlag) {
            // Cleared first, so the toggles below select every item, also one already checked.
            adapter.clearSelection();
            Iterator<Integer> it = FileCache.pageItems.keySet().iterator();
            while (it.hasNext()) {
                Integer next = it.next();
                List<FileItem> items = FileCache.pageItems.get(next);

                for (int i = 0; i < items.size(); i++) {
                    items.get(i).checked = (true);
                    items.get(i).checkView.setBackgroundResource(R.drawable.gou_se);
                    // toggleSelection takes the index within the page list, the same position the
                    // click listener passes.
                    adapter.toggleSelection(i);
                }
            }
            selectAllFlag = false;
        } else {
            Iterator<Integer> it = FileCache.pageItems.keySet().iterator();
            while (it.hasNext()) {
                Integer next = it.next();
                List<FileItem> items = FileCache.pageItems.get(next);
                for (int i = 0; i < items.size(); i++) {
                    items.get(i).checked = (false);
                    items.get(i).checkView.setBackgroundResource(R.drawable.gou);
                }
            }
            adapter.clearSelection();
            selectAllFlag = true;
        }
    }

    /***
     * 切换条目是否为可见的
     */
    private void toggleEditMode() {
        // Leaving edit mode hides and unchecks every check view and resets mode, the adapter
        // selection and selectAllFlag, so the next entry starts with nothing checked; entering
        // only shows the check views with the unchecked image.
        if (editMode) {
            normalMode = true;
            deleteLayout.setVisibility(View.GONE);
            deleteButton.setVisibility(View.VISIBLE);

            Iterator<Integer> it = FileCache.pageItems.keySet().iterator();
            while (it.hasNext()) {
                Integer next = it.next();
                List<FileItem> items = FileCache.pageItems.get(next);
                for (int i = 0; i < items.size(); i++) {
                    items.get(i).checkView.setVisibility(View.GONE);
                    items.get(i).checked = false;
                }
            }
            editMode = false;
            mode = 1;
            adapter.clearSelection();/// 取消选择操作的效果
            selectAllFlag = true;
        } else {
            normalMode = false;
            deleteLayout.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.GONE);

            Iterator<Integer> it = FileCache.pageItems.keySet().iterator();
            while (it.hasNext()) {
                Integer next = it.next();
                List<FileItem> items = FileCache.pageItems.get(next);
                for (int i = 0; i < items.size(); i++) {
                    items.get(i).checkView.setVisibility(View.VISIBLE);
                    items.get(i).checkView.setBackgroundResource(R.drawable.gou);
                }
            }
            editMode = true;
            mode = 2;
        }
    }

    /***
     * 加载音乐文件
     */
    private void loadMusicFiles() {
        // A fresh list on each call, so a reload after deletion does not keep files from the
        // earlier scan.
        musicFiles = new ArrayList<File>();
        new Thread() {
            @Override
            public    void run() {
                if (path != null) {
                    scanDirectory(new File(path));
                }
                Message msg = new Message();
                // Sent even when path is null, so the dialog is still dismissed and the empty
                // state shown.
                handler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * 扫描指定路径下的文件
     */
    private void    scanDirectory(File dir) {
        // Only the direct children of dir are read, and subdirectories are not entered; listFiles
        // gives null when dir is not a readable directory, which leaves musicFiles empty.
        File[] dirfiles = dir.listFiles();
        if (dirfiles == null) { return; }
        for (int i = 0; i < dirfiles.length; i++) {
            File f = dirfiles[i];
            if (f.isFile()) {
                if (!isMusicFile(f.getPath())) continue;
                // Files of zero length are skipped.
                if (f.length() > 0) {
                    musicFiles.add(f);
                }
            }
        }
    }

    /**
     * 判断是否是音乐
     */
    public boolean isMusicFile(String picPath) {
        // Tests the lowercased path against a fixed list of suffixes, so "SONG.MP3" matches but a
        // name with ".mp3" only in the middle does not.
        return picPath.toLowerCase().endsWith(".mp3") || picPath.toLowerCase().endsWith(".wma")
                || picPath.toLowerCase().endsWith(".wav") || picPath.toLowerCase().endsWith(".ogg")
                || picPath.toLowerCase().endsWith(".wave") || picPath.toLowerCase().endsWith(".midi")
                || picPath.toLowerCase().endsWith(".mp2") || picPath.toLowerCase().endsWith(".aac")
                || picPath.toLowerCase().endsWith(".amr") || picPath.toLowerCase().endsWith(".ape")
                || picPath.toLowerCase().endsWith(".flac") || picPath.toLowerCase().endsWith(".m4a");
    }

    /**
     * 初始化页面展示的样式及条目信息。
     */
    @SuppressWarnings("deprecation")
    private    void    showFiles(List<File> files) {

        if (FileCache.fileList != null) {
            FileCache.fileList.clear();
        }
        scrollLayout.removeAllViews();
        // With no files the content area stays hidden and the delete button is not clickable.
        if (files == null || files.size() <= 0) {
            loadingBar.setVisibility(View.GONE);
            lumpLayout.setVisibility(View.GONE);
            deleteButton.setClickable(false);
        } else {
            loadingBar.setVisibility(View.GONE);
            lumpLayout.setVisibility(View.VISIBLE);
            deleteButton.setClickable(true);
        }
        Log.i("mData.size()", "-------------" + files.size());
        // 页面的数量
        pageCount = (int) Math.ceil(files.size() / pageSize);
        Log.i("pageNo", "pageNo------>" + pageCount);
        // A new map on each call, holding one empty list under page key 0; the adapter below is
        // also given 0, and the click listener reads the page key back from each item's tag.
        FileCache.pageItems = new HashMap<Integer, List<FileItem>>();
        gridView = new GridView(this);
        FileCache.pageItems.put(0, new ArrayList<FileItem>());
        // Five columns, so the item-selected listener's blocks of 15 positions are three rows.
        gridView.setNumColumns(5);
        gridView.setVerticalScrollBarEnabled(false);
        gridView.setOnItemClickListener(itemClickListener);
        gridView.setOnItemSelectedListener(itemSelectedListener);
        gridView.setOnItemLongClickListener(this);
        // 解决ListView和其View获取焦点
        gridView.setFocusable(true);
        gridView.setFocusableInTouchMode(true);
        gridView.setVerticalScrollBarEnabled(false);
        gridView.setVerticalSpacing(10);
        gridView.setHorizontalSpacing(10);
        // 取消GridView中Item选中时默认的背景色
        gridView.setPadding(20, 0, 20, 0);
        gridView.setSelector(R.drawable.myapp_item_bg);
        adapter = new MusicAdapter(files, this, 0, showSelected);
        gridView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        scrollLayout.addView(gridView);
        // 加载进来的所以item项
        pageViews.add(gridView);
        // 整个页面是可以获取焦点的。
        scrollLayout.requestFocus();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.music_delete:
                // This button only ever enters edit mode, because entering hides it.
                toggleEditMode();
                break;
            case R.id.music_cancel:
                // 取消
                toggleEditMode();// 设置为非编辑状态
                break;
            case R.id.music_delete_ok:
                // 删除
                deleteSelected();
                break;
            case R.id.music_select_all:
                // 全选
                selectAll();
                break;
            default:
                break;
        }
    }

    /***
     * 删除选中的条目
     */
    private void deleteSelected() {
        // Files are deleted while the checked flags are still set, because toggleEditMode, called
        // next, clears them.
        Iterator<Integer> it = FileCache.pageItems.keySet().iterator();
        while (it.hasNext()) {
            Integer next = it.next();
            List<FileItem> items = FileCache.pageItems.get(next);

            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).checked) {
                    // The result of delete is not read; the rescan below shows whatever is still
                    // on disk.
                    new File(items.get(i).path).delete();
                }
            }
        }
        toggleEditMode();
        // 回收能回收的图片
        adapter.recycleBitmaps();
        // Rescans without showing the loading dialog again; the handler then rebuilds the grid
        // with a new adapter.
        loadMusicFiles();
        // This reset comes before the rebuild, because the handler's message is handled on this
        // same main thread only after this method returns.
        maxPage = 0;
        mode = 1;
    }

    /**
     * 初始化每一个条目的事件
     */
    public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @SuppressWarnings("unchecked")
        public void    onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The item view's tag is a list: index 1 holds the file list and index 2 holds the
            // page key into FileCache.pageItems. The same position indexes both that file list and
            // the page's FileItem list.
            List<Object> tag = (List<Object>) view.getTag();
            int index = (Integer) tag.get(2);
            List<File> files = (List<File>) tag.get(1);
            File file = new File(files.get(position).getAbsolutePath());
            // In mode 1 the file is opened through the intent from ApkInstaller.getInstallIntent,
            // and any exception from starting it shows a toast instead.
            if (mode == 1) {
                try {
                    // 调用系统中的应用程序打开音乐文件
                    startActivity(ApkInstaller.getInstallIntent(MusicManageActivity.this, file));
                } catch (Exception e) {
                    ToastUtils.showToast(MusicManageActivity.this, "没有找到可以打开该文件的应用程序");
                }
            } else if (mode == 2) {
                // Only the page whose key equals the tag's index is touched; the checked flag, the
                // check image and the adapter selection are flipped together so they stay in step.
                Iterator<Integer> key = FileCache.pageItems.keySet().iterator();
                while (key.hasNext()) {
                    Integer nextPage = key.next();
                    if (nextPage == index) {
                        List<FileItem> fileList = FileCache.pageItems.get(nextPage);
                        if (fileList.get(position).checked) {
                            fileList.get(position).checked = false;

                            fileList.get(position).checkView.setBackgroundResource(R.drawable.gou);
                            adapter.toggleSelection(position);
                        } else {
                            fileList.get(position).checked = true;
                            fileList.get(position).checkView.setBackgroundResource(R.drawable.gou_se);
                            adapter.toggleSelection(position);
                        }
                    }
                }
            }

        }
    };

    public AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {

        public void    onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Works only outside edit mode. position + 1 is split into blocks of 15: a remainder
            // of 0 or above 10 gives a page count, and a remainder of 1 to 10 gives 0. Position 10
            // gives temp 11, remainder 11 and count 1; position 14 gives temp 15, remainder 0 and
            // count 1; position 29 gives count 2.
            if (!editMode) {
                int count = 0;
                int size = 15;
                int temp = position + 1;
                int remainder = temp % size;
                int divisor = temp / size;

                if (remainder == 0) {
                    count = divisor;
                } else if (remainder > 10) {
                    count = divisor + 1;
                }

                // maxPage only rises, so each count reaches appendPage once until deleteSelected
                // resets it.
                if (maxPage < count) {
                    maxPage = count;
                    adapter.appendPage(maxPage);
                    adapter.notifyDataSetChanged();
                }
            }
        }

        public void    onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * 长按进入编辑模式。长按退出编辑模式。
     */
    public boolean onItemLongClick(AdapterView<?> arg0, View view, int position, long arg3) {
        // Returning true consumes the long press, so no click follows it.
        toggleEditMode();
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_music_manage;
    }

    /***
     * 显示加载dialog
     */
    private void    showLoadingDialog() {
        // Builds a full-screen dialog around the wait layout, dims what is behind it to 0.55 and
        // ignores Back, so the user waits until the handler dismisses it.
        WindowManager.LayoutParams lp;
        LinearLayout waitLayout = (LinearLayout) inflater.inflate(R.layout.wait_layout, null);
        loadingDialog = new Dialog(MusicManageActivity.this, R.style.FullScreenDialog);
        lp = loadingDialog.getWindow().getAttributes();
        lp.dimAmount = 0.55f;
        loadingDialog.getWindow().setAttributes(lp);
        loadingDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        loadingDialog.setContentView(waitLayout);
        loadingDialog.setCancelable(false);
        loadingDialog.show();
    }

    public    boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // In normal mode Back frees the shared map and the bitmaps before finishing.
                // Otherwise it only leaves edit mode.
                if (normalMode) {
                    if (FileCache.pageItems != null) {
                        FileCache.pageItems.clear();
                    }
                    // 回收能回收的图片
                    adapter.recycleBitmaps();
                    this.finish();
                    return super.onKeyDown(keyCode, event);
                } else {
                    toggleEditMode();
                    return true;
                }
        }

        // Keys other than Back get the default handling.
        return super.onKeyDown(keyCode, event);
    }

}

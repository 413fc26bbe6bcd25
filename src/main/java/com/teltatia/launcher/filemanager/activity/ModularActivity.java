/*
 * Lists, in a five-column grid, the folders at or below a starting folder that hold media files of
 * one kind, and lets the user open such a folder or delete its media. onCreate reads the starting
 * path and the media type from the launching intent, and getModel picks the size filter and the
 * activity to open. initView then calls scanFiles, whose background thread walks the tree to fill
 * folderList and then messages handler, which shows the count and builds the grid through
 * showFiles. A click opens a folder in normal mode or toggles its check mark in edit mode, and
 * long click, the delete button, cancel and back switch modes through toggleEditMode. Check state
 * is kept in the static FileCache.filePageItems map, keyed by page, and in the FileAdapter
 * selection, which the click, select-all and edit-mode code update together.
 */
package com.teltatia.launcher.filemanager.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltatia.launcher.base.BaseActivity;
import com.teltatia.launcher.filemanager.view.LoadingProgressBar;
import com.teltatia.launcher.filemanager.view.ScrollLayout;
import com.teltatia.launcher.files.model.FileItem;
import com.teltatia.launcher.files.cache.FileCache;
import com.teltatia.launcher.adapter2.ButtonStyler;
import com.teltatia.launcher.adapter2.FileAdapter;
import com.wuleiyun.yzm.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The anonymous Handler below holds a reference to this activity, and the annotation silences the
 * lint warning about that.
 */
@SuppressLint("HandlerLeak")
public class ModularActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemLongClickListener, View.OnFocusChangeListener {
    /**
     * Replaced by a new GridView on every showFiles call, so it always refers to the grid
     * currently inside scrollLayoutImg.
     */
    private GridView gridView;
    private FileAdapter fileAdapter = null;
    LoadingProgressBar loadingProgressBar = null;
    private ImageView emptyImage;
    /**
     * True means the next select-all press checks every folder, and false means it clears them
     * all.
     */
    private boolean selectAll = true;
    /**
     * False only while edit mode is on; the back key reads it to decide between leaving edit mode
     * and closing the activity.
     */
    private boolean normal = true;
    private boolean isEdit = false;
    /**
     * Passed to every new FileAdapter, and nothing in this class changes it from false.
     */
    private boolean checkable = false;
    /**
     * Root folder of the scan, taken from the "key" extra.
     */
    private String path = null;
    /**
     * Written by the scan thread and read by handler only after that thread's message arrives.
     */
    private List<File> folderList = null;

    private ScrollLayout scrollLayoutImg;
    private RelativeLayout lump;
    private LinearLayout deleteLine = null;
    private Button deleteBtn;
    private Button cancelBtn;
    private Button selectAllBtn;
    private Button delBtn;
    private TextView text;

    private TextView pictitle = null;

    /**
     * Highest page already appended to the adapter. It starts at 0, and the page loading below
     * only moves it upward.
     */
    private int loadedPage;

    /**
     * One Intent reused for every folder click, so each click overwrites its "path" extra before
     * starting the activity.
     */
    private Intent intent = null;

    /**
     * 0图片 1音乐 2视频
     */
    private int type = 0;
    /**
     * 1 means a click opens the folder and 2 means a click toggles its check mark.
     */
    int mode = 1;

    /**
     * 完成扫描
     */
    private Handler handler = new Handler() {

        // The Handler was built with the no-argument constructor while the activity was being
        // created, so it is bound to the main looper, and the view changes here run on the UI
        // thread.
        @Override
        public void handleMessage(Message msg) {
            // An empty result removes the old grid, shows the empty image and hides the delete
            // button, so edit mode can't be entered.
            if (folderList.size() < 1) {
                scrollLayoutImg.removeAllViews();
                emptyImage.setVisibility(View.VISIBLE);
                deleteBtn.setVisibility(View.GONE);
                text.setText("\t0\t");
            } else {
                text.setText("\t" + String.valueOf(folderList.size()) + "\t");
                showFiles(folderList);
            }
            // The loading bar is hidden on both paths, empty or not.
            loadingProgressBar.setVisibility(View.GONE);
        }

    };
    private int size = 0;

    /**
     * 扫描文件夹
     */
    private void scanFiles() {
        // folderList is replaced before the thread starts, and the handler reads it only after the
        // thread's message arrives. Any message is treated as "scan finished".
        final File f = new File(path);
        folderList = new ArrayList<File>();
        new Thread() {
            public void run() {
                findAllFiles(f);
                // The message carries no what or payload, because handler never inspects it.
                handler.sendMessage(new Message());
            }
        }.start();
    }

    /**
     * 删除选中文件
     */
    private void deleteSelected() {
        // Every page in the map is visited, so folders ticked on any loaded page get deleted.
        for (Integer key : FileCache.filePageItems.keySet()) {
            List<FileItem> list = FileCache.filePageItems.get(key);
            for (int j = 0; j < list.size(); j++) {
                //遍历文件确定选中
                if (list.get(j).checked) {
                    // Each checked item's stored path is rebuilt as a File, and only the matching
                    // media files directly inside it are removed.
                    deleteFiles(new File(list.get(j).path));
                }
            }
        }
        // Leaves edit mode and clears the selection flags before the rescan replaces the grid and
        // FileCache.filePageItems.
        toggleEditMode();

        scanFiles();
        mode = 1;
        // Paging restarts from the first page, because the rescan builds a fresh grid and a fresh
        // adapter.
        loadedPage = 0;
    }

    /**
     * 删除文件夹中符合类型的文件
     *
     * @param f
     */
    private void deleteFiles(File f) {
        // Only the folder's own files are examined, with no recursion into subfolders, so media in
        // deeper folders survives. No size check is made here, so for images, files at or below
        // the scan's size limit are deleted too. A failed delete is ignored and the loop moves on.
        if (f.isDirectory()) {
            File[] flist = f.listFiles();
            for (int i = 0; flist != null && i < flist.length; i++) {
                final File child = flist[i];
                if (child.isFile()) {
                    final String name = child.getPath();
                    if (isMediaFile(name)) {
                        child.delete();
                    }
                }
            }
        }
    }

    /**
     * 遍历获取包含指定类型文件的文件夹
     *
     * @param file
     */
    private void findAllFiles(File file) {
        final File[] files = file.listFiles();
        File f = null;
        // Depth-first walk in listFiles order. A null listing, as for an unreadable folder, yields
        // no entries.
        for (int i = 0; files != null && i < files.length; i++) {
            final File child = files[i];
            if (child.isFile()) {
                // f holds the current folder once it has been added, so further qualifying files
                // don't add it again. Subfolders recurse before later files are read, so a
                // subfolder can be listed ahead of its parent.
                if (f != file) {
                    final String name = child.getPath();

                    if (isMediaFile(name)) {
                        // 过滤文件大小 大于指定大小的文件
                        if (child.length() > size) {
                            folderList.add(file);
                            f = file;
                        }
                    }
                }
            } else if (child.isDirectory()) {
                // Subfolders go through findSubfolderFiles, which recurses on itself, so every
                // level below path is scanned.
                findSubfolderFiles(child);
            }
        }
    }

    /**
     * 遍历获取包含指定类型文件的文件夹
     *
     * @param folder
     */
    private void findSubfolderFiles(File folder) {
        // Same rule as findAllFiles, one folder level at a time: a folder is added once, on its
        // first media file that is larger than size.
        final File[] files = folder.listFiles();
        File f = null;
        for (int i = 0; files != null && i < files.length; i++) {
            final File child = files[i];
            if (child.isFile()) {
                if (f != folder) {
                    final String name = child.getPath();

                    if (isMediaFile(name)) {
                        // 过滤文件大小 大于指定大小的文件
                        if (child.length() > size) {
                            folderList.add(folder);
                            f = folder;
                        }
                    }
                }
            } else if (child.isDirectory()) {
                findSubfolderFiles(child);
            }
        }
    }

    /**
     * 判断获取指定文件类型
     *
     * @param name 文件路径
     */
    public boolean isMediaFile(String name) {
        // Case-insensitive suffix match on the whole path. A type outside 0 to 2 matches nothing,
        // so the scan finds no folders.
        switch (type) {
            case 0:

                // For example, "/sdcard/DCIM/A.JPG" lowercases to a path ending in ".jpg", so it
                // matches.
                return name.toLowerCase().endsWith(".jpg") || name.toLowerCase().endsWith(".png")
                        || name.toLowerCase().endsWith(".jpeg") || name.toLowerCase().endsWith(".gif")
                        || name.toLowerCase().endsWith(".bmp");

            case 1:

                return name.toLowerCase().endsWith(".mp3") || name.toLowerCase().endsWith(".wma")
                        || name.toLowerCase().endsWith(".wav") || name.toLowerCase().endsWith(".ogg")
                        || name.toLowerCase().endsWith(".wave") || name.toLowerCase().endsWith(".midi")
                        || name.toLowerCase().endsWith(".mp2") || name.toLowerCase().endsWith(".aac")
                        || name.toLowerCase().endsWith(".amr") || name.toLowerCase().endsWith(".ape")
                        || name.toLowerCase().endsWith(".flac") || name.toLowerCase().endsWith(".m4a");

            case 2:

                // For example, "clip.TS" matches ".ts", while "clip.rmvb" matches through its own
                // ".rmvb" entry, not ".rm".
                return name.toLowerCase().endsWith(".avi") || name.toLowerCase().endsWith(".mp4")
                        || name.toLowerCase().endsWith(".rmvb") || name.toLowerCase().endsWith(".3gp")
                        || name.toLowerCase().endsWith(".wmv") || name.toLowerCase().endsWith(".flv")
                        || name.toLowerCase().endsWith(".f4v") || name.toLowerCase().endsWith(".mpg")
                        || name.toLowerCase().endsWith(".rm") || name.toLowerCase().endsWith(".mkv")
                        || name.toLowerCase().endsWith(".vob") || name.toLowerCase().endsWith(".ts")
                        || name.toLowerCase().endsWith(".m2p") || name.toLowerCase().endsWith(".asf")
                        || name.toLowerCase().endsWith(".mpeg") || name.toLowerCase().endsWith(".m4v")
                        || name.toLowerCase().endsWith(".mov") || name.toLowerCase().endsWith(".tp")
                        || name.toLowerCase().endsWith(".rt") || name.toLowerCase().endsWith(".ram")
                        || name.toLowerCase().endsWith(".vod");

            default:
                return false;
        }
    }

    /**
     * 获取媒体文件类型
     */
    private void getModel() {
        // A missing "type" extra falls back to 0, which means images.
        type = getIntent().getIntExtra("type", 0);
        switch (type) {
            case 0:
                // Images must be larger than 102400 bytes to count. Music and video keep size at
                // 0, so any non-empty file counts.
                size = 102400;
                intent = new Intent(this, ImageManageActivity.class);
                break;
            case 1:
                intent = new Intent(this, MusicManageActivity.class);
                break;
            case 2:
                intent = new Intent(this, VideoManageActivity.class);
                break;
            // For any other type, no target activity is set, but isMediaFile then matches nothing,
            // so no folder is ever listed to be clicked.
            default:
                break;
        }
    }

    private void showFiles(List<File> folders) {
        if (FileCache.items != null) {
            FileCache.items.clear();
        }
        scrollLayoutImg.removeAllViews();

        // With no folders the lump area is hidden. Otherwise the delete button, which initView
        // made unclickable, is enabled.
        if (folders == null || folders.size() <= 0) {
            lump.setVisibility(View.GONE);
        } else {
            lump.setVisibility(View.VISIBLE);
            deleteBtn.setClickable(true);
        }


        // 对GridView 进行设置
        FileCache.filePageItems = new HashMap<Integer, List<FileItem>>();
        gridView = new GridView(ModularActivity.this);
        FileCache.filePageItems.put(0, new ArrayList<FileItem>());
        gridView.setNumColumns(5);
        gridView.setVerticalScrollBarEnabled(false);
        gridView.setOnItemClickListener(itemClickListener);
        gridView.setOnItemSelectedListener(itemSelectedListener);
        gridView.setOnItemLongClickListener(ModularActivity.this);
        gridView.setFocusable(true);
        gridView.setFocusableInTouchMode(true);
        gridView.setVerticalScrollBarEnabled(false);
        gridView.setVerticalSpacing(30);
        gridView.setHorizontalSpacing(10);
        gridView.setPadding(20, 0, 20, 0);

        //点击时的背景
        gridView.setSelector(R.drawable.myapp_item_bg);
        final FileAdapter adapter = new FileAdapter(folders, ModularActivity.this, 0, checkable);
        gridView.setAdapter(adapter);

        // Kept in the field so the click, paging, select-all and edit-mode code all act on the
        // adapter of the grid now on screen.
        fileAdapter = adapter;
        adapter.notifyDataSetChanged();
        scrollLayoutImg.addView(gridView);
        // Moves focus to the layout that holds the new grid.
        scrollLayoutImg.requestFocus();
    }

    private void initView() {
        loadingProgressBar = this.findViewById(R.id.gda_loading_pb);
        pictitle = this.findViewById(R.id.pic_title);
        pictitle.setText("< 文件夹|");

        emptyImage = this.findViewById(R.id.all_no);
        // 设置删除按钮
        deleteBtn = this.findViewById(R.id.modular_delete);
        deleteBtn.setOnClickListener(this);
        deleteBtn.setOnFocusChangeListener(this);

        // 删除选中线性布局
        deleteLine = this.findViewById(R.id.ll_delete);

        // 取消按钮
        cancelBtn = this.findViewById(R.id.cancel);
        cancelBtn.setOnClickListener(this);
        cancelBtn.setOnFocusChangeListener(this);

        // 全选按钮
        selectAllBtn = this.findViewById(R.id.select_all);

        selectAllBtn.setOnFocusChangeListener(this);
        selectAllBtn.setOnClickListener(this);

        // 删除按钮
        delBtn = this.findViewById(R.id.delete_ok);
        delBtn.setOnFocusChangeListener(this);
        delBtn.setOnClickListener(this);

        text = this.findViewById(R.id.image_num);

        lump = this.findViewById(R.id.lump);

        scrollLayoutImg = this.findViewById(R.id.ScrollLayoutIMG);
        // Stays unclickable until showFiles finds at least one folder.
        deleteBtn.setClickable(false);
        // Started last, so every view that handler and showFiles touch has already been looked up.
        scanFiles();
    }

    public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // The tag list holds the page's folder list at index 1 and its page number at index 2,
            // and position indexes into that folder list.
            List groupFileList = (List) view.getTag();
            int page = (Integer) groupFileList.get(2);
            File f = new File(((File) ((List) groupFileList.get(1)).get(position)).getAbsolutePath());

            // mode is 1 outside edit mode (click opens the folder) and 2 inside it (click toggles the
            // check mark).
            switch (mode) {
                //点击进入文件夹或打开文件
                case 1:
                    intent.putExtra("path", f.toString());
                    startActivity(intent);
                    break;
                case 2:
                    //点击选择文件
                    for (Integer key : FileCache.filePageItems.keySet()) {
                        // key is an Integer and page is an int, so == unboxes the key and compares
                        // values, not references.
                        if (key == page) {
                            List<FileItem> list = FileCache.filePageItems.get(key);
                            //遍历文件确定选中
                            if (list.get(position).checked) {
                                list.get(position).checked = false;
                                // gou is the unchecked icon and gou_se the checked one. In both
                                // branches the adapter's selection is toggled, so it stays in step
                                // with the checked flag.
                                list.get(position).checkView.setBackgroundResource(R.drawable.gou);
                                fileAdapter.toggleSelection(position);
                            } else {
                                list.get(position).checked = true;
                                list.get(position).checkView.setBackgroundResource(R.drawable.gou_se);
                                fileAdapter.toggleSelection(position);
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
            // Paging runs only outside edit mode, so appendPage here always receives false.
            if (!isEdit) {
                //加载图片分页
                int num = (position + 1) % 18;
                int num1 = (position + 1) / 18;
                int ceiling = 0;
                if (num == 0) {
                    ceiling = num1;
                } else if (num > 12) {
                    ceiling = num1 + 1;
                }
                // loadedPage only grows, so each page is appended once; deleteSelected resets it to 0
                // after a rescan.
                if (loadedPage < ceiling) {
                    loadedPage = ceiling;
                    fileAdapter.appendPage(loadedPage, isEdit);
                    fileAdapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
        }

    };

    /**
     * 全选操作
     */
    private void selectAll() {

        if (selectAll) {
            // Starts from no selection, so the toggles below select folders ticked before too.
            fileAdapter.clearSelection();
            for (Integer key : FileCache.filePageItems.keySet()) {
                List<FileItem> list = FileCache.filePageItems.get(key);
                for (int j = 0; j < list.size(); j++) {
                    list.get(j).checked = true;
                    list.get(j).checkView.setBackgroundResource(R.drawable.gou_se);
                    fileAdapter.toggleSelection(j);
                }
            }
            selectAll = false;
        } else {
            // The clearing branch resets both the per-item flags and the adapter's selection, and
            // sets selectAll back to true so the next press selects everything again.
            for (Integer key : FileCache.filePageItems.keySet()) {
                List<FileItem> list = FileCache.filePageItems.get(key);
                for (int j = 0; j < list.size(); j++) {
                    list.get(j).checked = false;
                    list.get(j).checkView.setBackgroundResource(R.drawable.gou);
                }
            }
            fileAdapter.clearSelection();
            selectAll = true;

        }
    }

    /**
     * isEdit, normal and mode always change together: editing means normal is false and mode is 2.
     */
    private void toggleEditMode() {
        // Leaving edit mode hides every check mark, clears every flag and the adapter's selection,
        // and makes select-all start by selecting again.
        if (isEdit) {
            normal = true;
            deleteLine.setVisibility(View.GONE);
            deleteBtn.setVisibility(View.VISIBLE);
            for (Integer key : FileCache.filePageItems.keySet()) {
                List<FileItem> list = FileCache.filePageItems.get(key);
                for (int j = 0; j < list.size(); j++) {
                    list.get(j).checkView.setVisibility(View.GONE);
                    list.get(j).checked = false;
                }
            }
            isEdit = false;
            mode = 1;
            selectAll = true;
            fileAdapter.clearSelection();

        } else {
            // Entering edit mode shows every check mark as unchecked and swaps the delete button
            // for the bar with select-all, delete and cancel.
            normal = false;
            deleteLine.setVisibility(View.VISIBLE);
            deleteBtn.setVisibility(View.GONE);

            for (Integer key : FileCache.filePageItems.keySet()) {
                List<FileItem> list = FileCache.filePageItems.get(key);
                for (int j = 0; j < list.size(); j++) {
                    list.get(j).checkView.setVisibility(View.VISIBLE);
                    list.get(j).checkView.setBackgroundResource(R.drawable.gou);
                }
            }
            isEdit = true;
            mode = 2;

        }
    }

    @Override
    public void onClick(View v) {
        // select_all, delete_ok and cancel sit in the bar that is shown only in edit mode, and
        // modular_delete is shown only outside it, so both cancel and modular_delete simply flip
        // the mode.
        switch (v.getId()) {
            case R.id.select_all://全选
                selectAll();
                break;
            case R.id.delete_ok://删除
                deleteSelected();
                break;
            case R.id.cancel://取消
                toggleEditMode();
                break;
            case R.id.modular_delete:
                toggleEditMode();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        path = getIntent().getStringExtra("key");

        // Must run before initView: initView starts the scan, which depends on type and size.
        getModel();
        // The shared item cache is emptied before the new scan fills the screen.
        if (FileCache.items != null) {
            FileCache.items.clear();
        }

        initView();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_modular;
    }


    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Each button swaps between its focused (_f) and normal (_bg) background as focus arrives
        // or leaves.
        switch (view.getId()) {
            case R.id.select_all:
                if (hasFocus) {
                    ButtonStyler.setBackground(selectAllBtn, R.drawable.select_all_f);
                } else {
                    ButtonStyler.setBackground(selectAllBtn, R.drawable.select_all_bg);
                }
                break;
            case R.id.modular_delete:
                if (hasFocus) {
                    ButtonStyler.setBackground(deleteBtn, R.drawable.btn_delete_f);
                } else {
                    ButtonStyler.setBackground(deleteBtn, R.drawable.btn_delete_bg);
                }
                break;
            case R.id.delete_ok:
                if (hasFocus) {
                    ButtonStyler.setBackground(delBtn, R.drawable.delete_ok_f);
                } else {
                    ButtonStyler.setBackground(delBtn, R.drawable.delete_ok_bg);
                }
                break;
            case R.id.cancel:
                if (hasFocus) {
                    ButtonStyler.setBackground(cancelBtn, R.drawable.cancel_f);
                } else {
                    ButtonStyler.setBackground(cancelBtn, R.drawable.cancel_bg);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        toggleEditMode();
        // Returning false reports the long press as not consumed.
        return false;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // In edit mode, back only leaves edit mode and consumes the key.
            if (!normal) {
                toggleEditMode();
                return true;
            } else {
                // Outside edit mode, back drops the shared page map before closing, so a later
                // screen doesn't see these items.
                if (FileCache.filePageItems != null) {
                    FileCache.filePageItems.clear();
                }
                this.finish();
            }
        }
        // Keys other than back go straight to the default handling.
        return super.onKeyDown(keyCode, event);
    }


}

/*
 * Lists the APK files found under a folder named in the launching intent as a five-column grid,
 * and lets the user install or delete them one at a time or in batches. A background thread scans
 * the folder, then the main-thread handler rebuilds the grid, and the adapter is given further
 * pages as focus moves down. The field mode decides what a tap does: 1 opens an install or delete
 * prompt for one package, 2 ticks files for batch deletion, and 3 ticks cells below appCount for
 * batch install. Tick state lives in the shared FileCache.pageItems map, which buildGrid replaces,
 * the tap and select-all handlers update, and the batch actions read before exitEditMode clears
 * it. The flags editing, normalMode, selectAll and mode must change together, which enterEditMode
 * and exitEditMode do.
 */
package com.teltatia.launcher.filemanager.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltatia.launcher.adapter2.AppListAdapter;
import com.teltatia.launcher.adapter2.ButtonStyler;
import com.teltatia.launcher.settings.fastkey.data.AppInfo;
import com.teltatia.launcher.files.model.FileItem;
import com.teltatia.launcher.files.util.ApkInstaller;
import com.teltatia.launcher.files.cache.FileCache;
import com.teltatia.launcher.base.BaseActivity;
import com.teltatia.launcher.filemanager.view.LoadingProgressBar;
import com.teltatia.launcher.filemanager.view.ScrollLayout;
import com.teltatia.launcher.util.LogUtil;
import com.teltatia.launcher.util.ToastUtils;
import com.blankj.utilcode.util.FileUtils;
import com.wuleiyun.yzm.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class InstallPackageManageActivity extends BaseActivity implements OnItemSelectedListener, OnClickListener, View.OnFocusChangeListener {
    /**
     * Batch-install ticks: maps a grid position to itself, so a key being present is what marks
     * the cell; installSelected reads the values as indexes into appList.
     */
    private HashMap<Integer, Integer> selectedPositions = null;
    /**
     * Uninstalled-package count from ButtonStyler, taken when install selection opens; in mode 3
     * only positions below it can be ticked.
     */
    private int appCount = 0;
    /**
     * True when the next select-all press should tick items, false when it should clear them;
     * leaving a selection mode sets it back to true.
     */
    private boolean selectAll = true;
    /**
     * False while either selection bar is shown; the back key uses it to leave a mode instead of
     * closing the screen.
     */
    private boolean normalMode = true;
    /**
     * Set while mode 2 or 3 is on; it stops page appending on focus moves and tells a new adapter
     * to draw check marks.
     */
    private boolean editing = false;
    /**
     * Set once an installer has been started from the single-package prompt, so onResume rescans
     * the folder; this class never sets it back to false, so every later resume rescans too.
     */
    private boolean needRefresh = false;
    private String rootPath = null;
    private LoadingProgressBar loadingBar;
    private ScrollLayout scrollLayout;
    private Button deleteButton, cancelButton, selectAllButton, deleteOkButton, pushDeleteButton,
            installAllButton;
    private LinearLayout easyLayout, easyContentLayout;
    private ImageView emptyImage;
    private TextView numberText, titleText = null;
    /**
     * Highest page already handed to adapter.appendPage; reset to 0 when a batch action reloads
     * the list, so paging starts over.
     */
    private int loadedPage = 0;
    private LayoutInflater inflater;
    private GridView gridView;
    boolean checked;
    private AppListAdapter adapter;
    private List<AppInfo> items;
    List<String> deletePaths;
    private List<AppInfo> appList;
    /**
     * Paths queued by a tap for the single-package install prompt; it is created in onResume,
     * which runs before any tap can reach it.
     */
    List<String> installPaths;
    /**
     * What a grid tap does: 1 opens a prompt for one package, 2 ticks files for deletion, 3 ticks
     * packages for installing.
     */
    int mode = 1;
    private ProgressDialog progressDialog;
    /**
     * Created while the activity is built on the main thread, so its messages run there; loadApps
     * posts 1 once appList has been filled on a worker thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Message 1 means a fresh scan is in appList, so the grid or the empty view is rebuilt
            // from it.
            if (msg.what == 1) {
                loadingBar.setVisibility(View.GONE);
                scrollLayout.setVisibility(View.VISIBLE);
                refreshList();
            }
            // Any other message only swaps the loading bar for the grid.
            loadingBar.setVisibility(View.GONE);
            scrollLayout.setVisibility(View.VISIBLE);
        }

    };

    /**
     * Handles a tap according to mode, reading the tapped cell's data from its view tag.
     */
    public OnItemClickListener itemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // tag holds: [0] marker, [1] item list, [2] checked flag, [3] file path, [4] page index
            List<Object> tag = (List<Object>) view.getTag();
            // The page number picks which FileCache.pageItems list holds the tapped cell in modes
            // 2 and 3.
            int currentPage = (Integer) tag.get(4);
            Log.d("jdk", "tag====" + mode);
            switch (mode) {
                case 1:
                    // A tag whose first entry is an Integer marks a different kind of cell, which
                    // is handled by position below instead of as a package.
                    if (!(tag.get(0) instanceof Integer)) {
                        items = (List<AppInfo>) tag.get(1);
                        checked = (Boolean) tag.get(2);
                        String apkPath = (String) tag.get(3);
                        checked = !checked;
                        // Installed packages get the delete prompt for their file; the rest get
                        // the install prompt.
                        if (items.get(position).isInstalled()) {
                            showDeleteDialog(items.get(position).getName(), apkPath,
                                    items.get(position).getIcon());
                        } else {
                            // The queue holds only the package this prompt shows, so a confirm
                            // starts its installer alone.
                            installPaths.clear();
                            installPaths.add(apkPath);
                            showInstallDialog(items.get(position).getName(), items.get(position).getIcon());
                        }
                    } else {
                        // Only position 1 acts here: it shows a progress dialog whose content is
                        // then set to progressdialog_layout.
                        if (position == 0) {

                        } else if (position == 1) {
                            View layout = inflater.inflate(R.layout.progressdialog_layout, null);
                            progressDialog = new ProgressDialog(InstallPackageManageActivity.this);
                            progressDialog.show();
                            progressDialog.setContentView(layout);
                        }

                    }
                    break;
                case 2:
                    // The page's FileItem list is indexed by the grid position, and each tap flips
                    // the item's flag, its check image and the adapter's selection together, so
                    // the three stay in step.
                    for (Integer key : FileCache.pageItems.keySet()) {
                        if (key.intValue() == currentPage) {
                            List<FileItem> fileItems = FileCache.pageItems.get(key);
                            if (fileItems.get(position).checked) {
                                fileItems.get(position).checked = false;
                                fileItems.get(position).checkView.setBackgroundResource(R.drawable.gou);
                                adapter.toggleSelection(position);
                            } else {
                                fileItems.get(position).checked = true;
                                fileItems.get(position).checkView.setBackgroundResource(R.drawable.gou_se);
                                adapter.toggleSelection(position);
                            }
                        }
                    }
                    break;
                case 3:
                    for (Integer key : FileCache.pageItems.keySet()) {
                        if (key.intValue() == currentPage) {
                            List<FileItem> fileItems = FileCache.pageItems.get(key);
                            // Only positions below appCount toggle: with appCount 3, taps on
                            // positions 0 to 2 tick or untick, and a tap on position 5 does
                            // nothing. The position is also flipped in selectedPositions, which
                            // installSelected reads.
                            if (position < appCount) {
                                if (fileItems.get(position).checked) {
                                    fileItems.get(position).checked = false;
                                    fileItems.get(position).checkView.setBackgroundResource(R.drawable.gou);
                                    adapter.toggleSelection(position);
                                    toggleSelectedPosition(position);
                                } else {
                                    fileItems.get(position).checked = true;
                                    fileItems.get(position).checkView.setBackgroundResource(R.drawable.gou_se);
                                    adapter.toggleSelection(position);
                                    toggleSelectedPosition(position);
                                }
                            }

                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * A long press toggles delete selection through exitEditMode: it leaves a mode that is on, or
     * enters mode 2 when none is.
     */
    public OnItemLongClickListener itemLongClickListener = new OnItemLongClickListener() {

        @Override
        public boolean onItemLongClick(AdapterView<?> adapterview, View view, int position, long id) {
            exitEditMode();
            // Returning false reports the long press as not consumed.
            return false;
        }

    };

    /**
     * Hands the adapter further pages as focus moves down the grid, so a long list is filled a
     * page at a time; nothing is appended while a selection mode is on.
     */
    public OnItemSelectedListener itemSelectedListener = new OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            if (!editing) {
                // pages hold 15 items; the next page is loaded once the selection passes the 10th item of a page
                position = position + 1;
                // Worked: selecting index 11 gives position 12, remainder 12 > 10, page 1; index
                // 14 gives 15, remainder 0, page 1; index 9 gives 10, remainder 10, page 0, so
                // nothing loads. Remainders 1 to 10 always give page 0, which never passes
                // loadedPage.
                int i = position % 15;
                int page = 0;
                if (i != 0) {
                    if (i > 10) {
                        page = position / 15 + 1;
                    }
                } else {
                    page = position / 15;
                }

                // Only a page beyond the highest one appended is added, so moving back up never
                // appends a page twice.
                if (loadedPage < page) {
                    loadedPage = page;
                    adapter.appendPage(loadedPage, editing);
                    adapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_install_package_manage;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        rootPath = intent.getStringExtra("key");

        inflater = LayoutInflater.from(InstallPackageManageActivity.this);
        initViews();
    }

    /**
     * Wires every bar button to this activity for clicks and focus, shows the loading bar and
     * starts the background scan; the grid appears once the handler gets the result.
     */
    private void initViews() {
        selectedPositions = new HashMap<Integer, Integer>();
        titleText = findViewById(R.id.ma_tip);
        titleText.setText("< 安装包    |");
        emptyImage = findViewById(R.id.all_no);
        deleteButton = findViewById(R.id.apk_delete);
        deleteButton.setOnClickListener(this);
        deleteButton.setOnFocusChangeListener(this);
        pushDeleteButton = findViewById(R.id.apk_pulsh_delete);
        pushDeleteButton.setOnFocusChangeListener(this);
        pushDeleteButton.setOnClickListener(this);
        easyLayout = findViewById(R.id.ll_easy);
        easyContentLayout = findViewById(R.id.ll_easy_cont);
        cancelButton = findViewById(R.id.apk_cancel);
        cancelButton.setOnClickListener(this);
        cancelButton.setOnFocusChangeListener(this);
        selectAllButton = findViewById(R.id.apk_select_all);
        selectAllButton.setOnClickListener(this);
        selectAllButton.setOnFocusChangeListener(this);
        deleteOkButton = findViewById(R.id.apk_delete_ok);
        deleteOkButton.setOnClickListener(this);
        deleteOkButton.setOnFocusChangeListener(this);
        installAllButton = findViewById(R.id.apk_install_all);
        installAllButton.setOnClickListener(this);
        installAllButton.setOnFocusChangeListener(this);
        scrollLayout = findViewById(R.id.ScrollLayoutAPK);
        loadingBar = findViewById(R.id.gda_loading_pb);
        numberText = findViewById(R.id.ma_numb);
        scrollLayout.setVisibility(View.VISIBLE);
        loadingBar.setVisibility(View.VISIBLE);
        // Both delete buttons stay unclickable until buildGrid finds at least one package.
        pushDeleteButton.setClickable(false);
        deleteButton.setClickable(false);
        loadApps();
    }

    /**
     * Asks whether to delete one package file; on confirm the file is removed, the folder is
     * rescanned on the calling thread and the grid is rebuilt.
     */
    private void showDeleteDialog(String name, final String path, Drawable icon) {
        final Dialog dialog = new Dialog(this, R.style.Transparent);
        RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.install_item_layout,
                null);
        Button confirmButton = layout.findViewById(R.id.submit);
        confirmButton.setBackgroundResource(R.drawable.uninstall);
        Button cancelButton = layout.findViewById(R.id.cancel);
        cancelButton.setBackgroundResource(R.drawable.quxiao);
        TextView textView = layout.findViewById(R.id.apkname);
        textView.setText(name);
        TextView tipsTV = layout.findViewById(R.id.tv_tip);
        tipsTV.setText(R.string.delete_apk_tip);
        ImageView tipsIV = layout.findViewById(R.id.intallico);
        tipsIV.setImageDrawable(icon);
        // Dims the screen behind the dialog to 0.55; both the amount and FLAG_DIM_BEHIND are set.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.dimAmount = 0.55f;
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ButtonStyler.deleteFile(path);
                deletePaths = new ArrayList<String>();
                // Rescans on the main thread, unlike loadApps, so the grid rebuilt next already
                // leaves out the deleted file.
                appList = ButtonStyler.loadApkList(InstallPackageManageActivity.this, rootPath);
                if (appList.size() < 1) {

                    buildGrid();
                } else {
                    buildGrid();
                }
                dialog.dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(layout);
        dialog.show();
        // Focus starts on the confirm button, so keys act on it first.
        confirmButton.requestFocus();
    }

    /**
     * An empty list removes the old grid, shows the empty image, hides both delete buttons and
     * sets the count to 0.
     */
    private void refreshList() {
        if (appList.size() < 1) {
            scrollLayout.removeAllViews();
            emptyImage.setVisibility(View.VISIBLE);
            pushDeleteButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
            numberText.setText("0");
        } else {
            buildGrid();
        }
    }

    /**
     * Asks whether to install the package queued in installPaths, showing the given name and icon;
     * confirm hands each queued path to the system installer.
     */
    private void showInstallDialog(String name, Drawable icon) {
        Log.d("psqiu", "name===" + name);

        final Dialog dialog = new Dialog(this, R.style.Transparent);
        RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.install_item_layout,
                null);
        Button confirmButton = layout.findViewById(R.id.submit);
        Button cancelButton = layout.findViewById(R.id.cancel);
        TextView textView = layout.findViewById(R.id.apkname);
        ImageView tipsIV = layout.findViewById(R.id.intallico);
        tipsIV.setImageDrawable(icon);
        TextView tipsTV = layout.findViewById(R.id.tv_tip);
        tipsTV.setText(R.string.install_apk_tip);
        textView.setText(name);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.dimAmount = 0.55f;
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancel only drops the queued package, keeping its file, and then reloads the list.
                installPaths = new ArrayList<String>();
                appList = ButtonStyler.loadApkList(InstallPackageManageActivity.this, rootPath);
                if (appList.size() < 1) {
                    buildGrid();
                } else {
                    buildGrid();
                }
                dialog.dismiss();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Each queued file gets its own installer intent; if one cannot be started a toast
                // is shown and the loop goes on to the next.
                if (installPaths.size() >= 0) {
                    for (int i = 0; i < installPaths.size(); i++) {
                        File file = FileUtils.getFileByPath(installPaths.get(i));
                        try {
                            Log.d("psqiu", "path3.get(i)===" + installPaths.get(i));
                            Log.d("psqiu", "file===" + file);
                            startActivity(ApkInstaller.getInstallIntent(InstallPackageManageActivity.this, file));

                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtils.showToast(InstallPackageManageActivity.this, "没有找到可以打开该文件的应用程序");
                        }
                        // Set whether or not the start succeeded, so the list is rescanned on the
                        // next resume either way.
                        needRefresh = true;
                    }
                }
                dialog.dismiss();
            }
        });
        dialog.setContentView(layout);
        dialog.show();
        confirmButton.requestFocus();
    }

    /**
     * Starts an installer for every package ticked in mode 3, then leaves the mode and rescans;
     * with nothing ticked it only shows a toast.
     */
    private void installSelected() {
        if (selectedPositions.size() > 0) {
            // Each map value is an index into appList, so with ticks {0, 2} the first and third
            // scanned packages are installed; a failed start shows a toast and moves on.
            for (Object col : selectedPositions.keySet()) {
                try {
                    File file = FileUtils.getFileByPath(appList
                            .get(selectedPositions.get(col).intValue())
                            .getPath());
                    LogUtil.d("psqiu", "path===" + appList
                            .get(selectedPositions.get(col).intValue())
                            .getPath());
                    LogUtil.d("psqiu", "file===" + file);
                    startActivity(ApkInstaller.getInstallIntent(this, file));
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showToast(this, "没有找到可以打开该文件的应用程序");
                }

            }
            selectedPositions.clear();
            // exitEditMode runs before loadApps so editing is already false when the grid is
            // rebuilt, and the new adapter draws no check marks.
            exitEditMode();
            loadApps();
            loadedPage = 0;
            mode = 1;
        } else {
            ToastUtils.showToast(this, "请选择要安装的应用");
        }
    }

    /**
     * Toggles between ticking and clearing; in mode 3 only the first appCount items of each page
     * list are ticked and added to selectedPositions, while mode 2 ticks every item. Worked:
     * appCount 2 over a page of 5 ticks positions 0 and 1 and leaves selectedPositions as {0, 1}.
     */
    private void selectAll() {
        if (selectAll) {
            // Starts from no selection, so the toggles below select items ticked before too.
            selectedPositions.clear();
            adapter.clearSelection();
            Iterator<Integer> iter = FileCache.pageItems.keySet().iterator();
            while (iter.hasNext()) {
                int key = iter.next();
                List<FileItem> val = FileCache.pageItems.get(key);
                if (mode == 3) {
                    for (int i = 0; i < appCount && i < val.size(); i++) {
                        val.get(i).checked = true;
                        val.get(i).checkView.setBackgroundResource(R.drawable.gou_se);
                        adapter.toggleSelection(i);
                        toggleSelectedPosition(i);
                    }
                } else {
                    for (int i = 0; i < val.size(); i++) {
                        val.get(i).checked = true;
                        val.get(i).checkView.setBackgroundResource(R.drawable.gou_se);
                        adapter.toggleSelection(i);
                    }
                }
            }

            selectAll = false;
        } else {
            // Clearing unticks every item on every page, then empties the adapter selection below.
            Iterator<Integer> iter = FileCache.pageItems.keySet().iterator();
            while (iter.hasNext()) {
                int key = iter.next();
                List<FileItem> val = FileCache.pageItems.get(key);
                for (int i = 0; i < val.size(); i++) {
                    val.get(i).checked = false;
                    val.get(i).checkView.setBackgroundResource(R.drawable.gou);
                }
            }

            // Only mode 3 keeps its ticks in selectedPositions, so only then is the map emptied.
            if (mode == 3) {
                selectedPositions.clear();
            }

            adapter.clearSelection();
            selectAll = true;
        }
    }

    /**
     * Opens install selection (mode 3): drops earlier ticks, swaps the normal bar for the edit bar
     * with the install button, and shows unticked marks on the first appCount items. Does nothing
     * if a mode is already on.
     */
    private void enterEditMode() {
        if (!editing) {
            if (selectedPositions.size() > 0) {
                selectedPositions.clear();
            }
            normalMode = false;
            easyContentLayout.setVisibility(View.VISIBLE);
            easyLayout.setVisibility(View.GONE);
            deleteOkButton.setVisibility(View.GONE);
            installAllButton.setVisibility(View.VISIBLE);
            Iterator<Integer> iter = FileCache.pageItems.keySet().iterator();
            while (iter.hasNext()) {
                int key = iter.next();
                List<FileItem> val = FileCache.pageItems.get(key);
                // A page list holds only the items shown so far, which may be fewer than appCount.
                for (int i = 0; i < appCount && i < val.size(); i++) {
                    val.get(i).checkView.setVisibility(View.VISIBLE);
                    val.get(i).checkView.setBackgroundResource(R.drawable.gou);
                }
            }

            editing = true;
            mode = 3;
        }

    }

    /**
     * Flips one position in selectedPositions: if absent it is added, mapped to itself; if present
     * it is removed. Toggling 4 twice leaves the map as it was.
     */
    private void toggleSelectedPosition(int position) {
        if (selectedPositions.get(Integer.valueOf(position)) == null) {
            selectedPositions.put(Integer.valueOf(position), Integer.valueOf(position));
        } else {
            selectedPositions.remove(Integer.valueOf(position));
        }
    }

    /**
     * Scans rootPath on a new thread so the screen is not held up, then posts message 1 to the
     * handler, which rebuilds the grid on the main thread.
     */
    private void loadApps() {
        new Thread() {
            @Override
            public void run() {
                try {
                    appList = ButtonStyler.loadApkList(
                            InstallPackageManageActivity.this, rootPath);
                    handler.sendEmptyMessage(1);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }.start();
    }

    /**
     * A toggle: with a mode on it leaves it, hiding and unticking every mark and resetting mode,
     * selectAll and the adapter selection; with none on it opens delete selection (mode 2).
     */
    private void exitEditMode() {
        if (editing) {
            easyContentLayout.setVisibility(View.GONE);
            easyLayout.setVisibility(View.VISIBLE);
            normalMode = true;
            Iterator<Integer> iter = FileCache.pageItems.keySet().iterator();
            while (iter.hasNext()) {
                int key = iter.next();
                List<FileItem> val = FileCache.pageItems.get(key);
                for (int i = 0; i < val.size(); i++) {
                    val.get(i).checkView.setVisibility(View.GONE);
                    val.get(i).checked = false;
                }
            }
            editing = false;
            mode = 1;
            selectAll = true;
            adapter.clearSelection();
        } else {
            // Unlike install selection, every item on every page gets a mark here, and the
            // delete-confirm button replaces the install button.
            normalMode = false;
            easyContentLayout.setVisibility(View.VISIBLE);
            easyLayout.setVisibility(View.GONE);
            installAllButton.setVisibility(View.GONE);
            deleteOkButton.setVisibility(View.VISIBLE);
            Iterator<Integer> iter = FileCache.pageItems.keySet().iterator();
            while (iter.hasNext()) {
                int key = iter.next();
                List<FileItem> val = FileCache.pageItems.get(key);
                for (int i = 0; i < val.size(); i++) {
                    val.get(i).checkView.setVisibility(View.VISIBLE);
                    val.get(i).checkView.setBackgroundResource(R.drawable.gou);
                }
            }

            editing = true;
            mode = 2;
        }

    }

    /**
     * Deletes every file ticked on any page, then leaves the mode and rescans in the background
     * behind the loading bar.
     */
    private void deleteSelectedApks() {
        loadingBar.setVisibility(View.VISIBLE);
        scrollLayout.setVisibility(View.GONE);

        Iterator<Integer> iter = FileCache.pageItems.keySet().iterator();

        while (iter.hasNext()) {
            int key = iter.next();
            List<FileItem> val = FileCache.pageItems.get(key);
            // Ticks must be read here, before exitEditMode runs, since that call clears every
            // checked flag.
            for (int i = 0; i < val.size(); i++) {
                if (val.get(i).checked) {
                    new File(val.get(i).path).delete();
                }
            }
        }
        // Paging restarts from page 0 for the grid the rescan will rebuild.
        loadedPage = 0;
        mode = 1;
        exitEditMode();
        loadApps();
    }

    /**
     * Replaces the grid with a new five-column GridView over appList, wiring the tap, long-press
     * and focus listeners; appList must be filled before this is called.
     */
    public void buildGrid() {
        scrollLayout.removeAllViews();
        // The count is padded with a tab on each side.
        numberText.setText("\t" + appList.size() + "\t");
        // A fresh page map with an empty page 0 drops every tick from the previous grid, since
        // ticks live in the FileItem objects inside this map.
        FileCache.pageItems = new HashMap<Integer, List<FileItem>>();
        FileCache.pageItems.put(0, new ArrayList<FileItem>());
        gridView = new GridView(this);
        // The adapter shows check marks while a selection mode is on, as appendPage is told.
        adapter = new AppListAdapter(appList, this, 0, editing);
        gridView.setAdapter(adapter);
        gridView.setNumColumns(5);
        gridView.setVerticalSpacing(10);
        gridView.setHorizontalSpacing(10);
        gridView.setOnItemClickListener(itemClickListener);
        gridView.setOnItemLongClickListener(itemLongClickListener);
        gridView.setOnItemSelectedListener(itemSelectedListener);
        gridView.setFocusable(true);
        gridView.setSelector(R.drawable.myapp_item_bg);
        gridView.setFocusableInTouchMode(true);
        gridView.setVerticalScrollBarEnabled(false);
        scrollLayout.addView(gridView);
        scrollLayout.requestFocus();
        // Enables both delete buttons once there is something to delete; this method does not
        // disable them again.
        if (appList != null && appList.size() > 0) {
            pushDeleteButton.setClickable(true);
            deleteButton.setClickable(true);
        }

    }

    /**
     * Left empty: the grid reports focus moves to itemSelectedListener, not to the activity.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Routes bar buttons: the delete button and Cancel both call exitEditMode, so delete toggles
     * delete selection and Cancel leaves whichever mode is on.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.apk_pulsh_delete:
                // Install selection opens only when ButtonStyler counts at least one uninstalled
                // package; otherwise a toast is shown.
                appCount = ButtonStyler.countUninstalled();
                if (appCount > 0) {
                    enterEditMode();
                } else {
                    ToastUtils.showToast(this, "所有应用已安装");

                }
                break;
            case R.id.apk_cancel:
                exitEditMode();
                break;
            case R.id.apk_select_all:
                selectAll();
                break;
            case R.id.apk_install_all:
                installSelected();
                break;
            case R.id.apk_delete:
                exitEditMode();
                break;
            case R.id.apk_delete_ok:
                deleteSelectedApks();
                break;
        }
    }

    /**
     * Swaps each bar button's background between its focused drawable and its normal one as focus
     * arrives or leaves.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.apk_cancel:
                if (hasFocus) {
                    ButtonStyler.setBackground(cancelButton, R.drawable.cancel_f);
                } else {
                    ButtonStyler.setBackground(cancelButton, R.drawable.cancel_bg);
                }
                break;
            case R.id.apk_select_all:
                if (hasFocus) {
                    ButtonStyler.setBackground(selectAllButton, R.drawable.select_all_f);
                } else {
                    ButtonStyler.setBackground(selectAllButton, R.drawable.select_all_bg);
                }
                break;
            case R.id.apk_install_all:
                if (hasFocus) {
                    ButtonStyler.setBackground(installAllButton, R.drawable.install_ok_f);
                } else {
                    ButtonStyler.setBackground(installAllButton, R.drawable.install_ok_bg);
                }
                break;
            case R.id.apk_delete:
                if (hasFocus) {
                    ButtonStyler.setBackground(deleteButton, R.drawable.btn_delete_f);
                } else {
                    ButtonStyler.setBackground(deleteButton, R.drawable.btn_delete_bg);
                }
                break;
            case R.id.apk_delete_ok:
                if (hasFocus) {
                    ButtonStyler.setBackground(deleteOkButton, R.drawable.delete_ok_f);
                } else {
                    ButtonStyler.setBackground(deleteOkButton, R.drawable.delete_ok_bg);
                }
                break;
            case R.id.apk_pulsh_delete:
                if (hasFocus) {
                    ButtonStyler.setBackground(pushDeleteButton, R.drawable.btn_delete_pulsh_f);
                } else {
                    ButtonStyler.setBackground(pushDeleteButton, R.drawable.btn_delete_pulsh_bg);
                }
                break;
        }
    }

    /**
     * Back leaves a selection mode and consumes the key; otherwise it empties the shared page map
     * and finishes the activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!normalMode) {
                exitEditMode();
                return true;
            } else {

                // FileCache.pageItems is static and outlives this screen, so it is emptied before
                // leaving.
                if (FileCache.pageItems != null) {
                    FileCache.pageItems.clear();
                }
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rescans once an installer has been started from the single-package prompt, since coming
        // back here is the first point where that install may have changed the list.
        if (needRefresh) {
            appList = ButtonStyler.loadApkList(this, rootPath);
            refreshList();
        }
        // A new empty queue on every resume, so the next single-package prompt starts from
        // nothing.
        installPaths = new ArrayList<String>();
    }

}

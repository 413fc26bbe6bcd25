/*
 * Lists image files found directly inside the directory given by the "path" extra in a five-column
 * grid and lets the user select and delete them. findViews binds the views and starts loadImages,
 * whose background thread fills the static imageFiles list and then signals handler, which shows
 * the count and builds a fresh grid through displayImages. Selection lives both in
 * FileCache.pageItems, as per-page FileItem checked flags and check views, and in the adapter's
 * own selection, and the two are updated together. Item clicks, long clicks, the bar buttons and
 * back all route through toggleEditMode, which flips editMode, actionMode, normalMode and the bar
 * visibility as one.
 */
package com.teltatia.launcher.filemanager.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltatia.launcher.base.BaseActivity;
import com.teltatia.launcher.adapter2.ButtonStyler;
import com.teltatia.launcher.adapter2.ImageFileAdapter;
import com.teltatia.launcher.files.model.FileItem;
import com.teltatia.launcher.files.util.ApkInstaller;
import com.teltatia.launcher.files.cache.FileCache;
import com.teltatia.launcher.filemanager.view.LoadingProgressBar;
import com.teltatia.launcher.filemanager.view.ScrollLayout;
import com.teltatia.launcher.util.LogUtil;
import com.teltatia.launcher.util.ToastUtils;
import com.wuleiyun.yzm.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ImageManageActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemLongClickListener,
		View.OnFocusChangeListener {
	private ImageFileAdapter imageAdapter = null;
	LoadingProgressBar loadingBar = null;
	/**
	 * A new list replaces it on each loadImages before the thread starts; the thread fills it and
	 * the handler reads it on the main thread afterwards.
	 */
	private static List<File> imageFiles;

	private Button imgDeleteButton, selectAllButton, deleteButton, cancelButton;
	/**
	 * Direction of the next select-all press; reset to true whenever edit mode ends.
	 */
	private boolean selectAllNext = true;
	private ScrollLayout scrollLayout;
	private GridView gridView;
	private RelativeLayout lumpLayout;
	/**
	 * Decides what back does: true finishes the screen, false leaves edit mode.
	 */
	private boolean normalMode = true;

	/**
	 * While true the check marks are shown and onItemSelected appends no pages.
	 */
	private boolean editMode = false;
	private boolean checkable = false;
	private LinearLayout deleteBar = null;
	private TextView imageCountView;
	/**
	 * Highest page already appended to the adapter; reset to 0 after a delete.
	 */
	private int currentPage = 0;
	private String scanPath = null;

	private TextView titleView = null;

	/**
	 * Runs on the main thread after the loader thread finishes; the message content is not read.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			imageCountView.setText("\t" + String.valueOf(imageFiles.size())
					+ "\t");
			displayImages(imageFiles);
			loadingBar.setVisibility(View.GONE);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		scanPath = getIntent().getStringExtra("path");
		// FileCache is static shared state, so items left by an earlier grid are dropped before
		// this screen builds its own.
		if (FileCache.fileItems != null) {
			FileCache.fileItems.clear();
		}
		findViews();
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_image_manage;
	}

	private void loadImages() {
		// A new list per call keeps a rescan from appending to the earlier results.
		imageFiles = new ArrayList<File>();
		new Thread() {
			public void run() {
				if (scanPath != null) {
					scanDirectory(new File(scanPath));
				}
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				handler.sendMessage(new Message());
			}
		}.start();
	}

	/**
	 * Only direct children are checked, with no recursion into subfolders; a null listFiles result
	 * yields no files, and images of 1024 bytes or less are skipped, so an 800-byte .png is not
	 * listed.
	 */
	private void scanDirectory(File file) {
		File[] files = file.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			File filetmp = files[i];
			if (filetmp.isFile()) {
				String filePath = filetmp.getPath();
				if (isImageFile(filePath) && filetmp.length() > 1024) {
					imageFiles.add(filetmp);
				}
			}
		}
	}

	/**
	 * Case-insensitive suffix test: "PHOTO.JPG" passes, "a.webp" does not.
	 */
	public static boolean isImageFile(String filePath) {
		return filePath.toLowerCase().endsWith(".jpg")
				|| filePath.toLowerCase().endsWith(".png")
				|| filePath.toLowerCase().endsWith(".jpeg")
				|| filePath.toLowerCase().endsWith(".gif")
				|| filePath.toLowerCase().endsWith(".bmp");
	}

	/**
	 * Drops the previous grid and the whole pageItems map, then builds a new grid whose page 0
	 * entry starts empty; lumpLayout shows and the delete button is clickable only for at least
	 * one image.
	 */
	private void displayImages(List<File> datas) {
		if (FileCache.fileItems != null) {
			FileCache.fileItems.clear();
		}
		scrollLayout.removeAllViews();
		if (datas != null && datas.size() > 0) {
			lumpLayout.setVisibility(View.VISIBLE);
			imgDeleteButton.setClickable(true);
		} else {
			lumpLayout.setVisibility(View.GONE);
			imgDeleteButton.setClickable(false);
		}
		FileCache.pageItems = new HashMap<Integer, List<FileItem>>();
		gridView = new GridView(this);

		List<FileItem> items = new ArrayList<FileItem>();
		FileCache.pageItems.put(0, items);
		gridView.setNumColumns(5);
		gridView.setVerticalScrollBarEnabled(false);
		gridView.setOnItemClickListener(itemClickListener);
		gridView.setOnItemSelectedListener(itemSelectedListener);
		gridView.setOnItemLongClickListener(this);
		gridView.setFocusable(true);
		gridView.setFocusableInTouchMode(true);
		gridView.setVerticalScrollBarEnabled(false);
		gridView.setVerticalSpacing(10);
		gridView.setHorizontalSpacing(10);
		gridView.setPadding(20, 0, 20, 0);
		gridView.setSelector(R.drawable.myapp_item_bg);
		imageAdapter = new ImageFileAdapter(datas, this, 0, checkable);
		gridView.setAdapter(imageAdapter);
		imageAdapter.notifyDataSetChanged();
		scrollLayout.addView(gridView);
		scrollLayout.requestFocus();
	}

	private void findViews() {
		loadingBar = findViewById(R.id.gda_loading_pb);
		titleView = findViewById(R.id.pic_title);
		titleView.setText("< 图片|");
		imageCountView = findViewById(R.id.image_num);
		imgDeleteButton = findViewById(R.id.img_delete);
		imgDeleteButton.setOnClickListener(this);
		imgDeleteButton.setClickable(false);
		imgDeleteButton.setOnFocusChangeListener(this);

		deleteBar = findViewById(R.id.ll_delete);
		cancelButton = findViewById(R.id.img_cancel);
		cancelButton.setOnFocusChangeListener(this);
		cancelButton.setOnClickListener(this);

		selectAllButton = findViewById(R.id.all_sel);
		selectAllButton.setOnFocusChangeListener(this);
		selectAllButton.setOnClickListener(this);

		deleteButton = findViewById(R.id.delete);
		deleteButton.setOnFocusChangeListener(this);
		deleteButton.setOnClickListener(this);

		lumpLayout = findViewById(R.id.lumpIMG);
		scrollLayout = findViewById(R.id.ScrollLayoutIMG);
		loadImages();
	}

	@SuppressLint("NonConstantResourceId")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_delete:
			normalMode = false;
			deleteBar.setVisibility(View.VISIBLE);
			imgDeleteButton.setVisibility(View.GONE);
			toggleEditMode();
			break;
		case R.id.img_cancel:
			normalMode = true;
			toggleEditMode();
			break;
		case R.id.all_sel:
			toggleSelectAll();
			break;
		case R.id.delete:
			deleteSelected();
			break;
		}
	}

	// 1: 点击打开文件, 2: 点击选中文件
	int actionMode = 1;

	public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long arg3) {

			// The item view's tag is a list holding the file list at index 1 and the page number
			// at index 2.
			List<Object> itemInfo = (List<Object>) view.getTag();
			int page = ((Integer) itemInfo.get(2)).intValue();
			@SuppressWarnings("unchecked")
			File file = new File(((List<File>) itemInfo.get(1))
					.get(position).getAbsolutePath());

			LogUtil.d("tracelog", "tag===" + actionMode);
			// Mode 1 opens the file through the intent from ApkInstaller, showing a toast when
			// starting it throws; mode 2 flips the checked flag and check image of the item at
			// position in that page's list and toggles the same position in the adapter.
			if (actionMode == 1) {
				try {
					startActivity(ApkInstaller
							.getInstallIntent(ImageManageActivity.this, file));
				} catch (Exception e) {
					ToastUtils.showToast(ImageManageActivity.this,
							"没有找到可以打开该文件的应用程序");
				}
			} else if (actionMode == 2) {
				for (Integer key : FileCache.pageItems.keySet()) {
					LogUtil.d("tracelog", "page===" + page);
					if (key.intValue() == page) {
						List<FileItem> items = FileCache.pageItems.get(key);
						if (items.get(position).checked) {
							items.get(position).checked = false;
							items.get(position).checkView
									.setBackgroundResource(R.drawable.gou);
							imageAdapter.toggleSelection(position);
						} else {
							items.get(position).checked = true;
							items.get(position).checkView
									.setBackgroundResource(R.drawable.gou_se);
							imageAdapter.toggleSelection(position);
							LogUtil.d("tracelog", "page22===" + page);
						}
					}
				}

			}

		}
	};

	public AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// Pages hold 15 items; the next page is appended when selection reaches a page's last
			// item or passes its tenth. Example: position 14 gives 15 % 15 == 0, page 1; position
			// 25 gives 26 % 15 = 11, page 26 / 15 + 1 = 2. The currentPage check appends each page
			// only once.
			if (!editMode) {
				if ((position + 1) % 15 == 0) {
					if (currentPage < (position + 1) / 15) {
						currentPage = (position + 1) / 15;
						imageAdapter.appendPage(currentPage);
						imageAdapter.notifyDataSetChanged();
					}

				} else if ((position + 1) % 15 > 10) {
					if (currentPage < ((position + 1) / 15 + 1)) {
						currentPage = (position + 1) / 15 + 1;
						imageAdapter.appendPage(currentPage);
						imageAdapter.notifyDataSetChanged();
					}
				}
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	/**
	 * 全选
	 */
	private void toggleSelectAll() {
		if (selectAllNext) {
			// Cleared first, so the toggles below select every item, also one already selected.
			imageAdapter.clearSelection();
			for (Integer key : FileCache.pageItems.keySet()) {
				List<FileItem> items = FileCache.pageItems.get(key);
				// The index passed to toggleSelection is the position within each page's list.
				for (int i = 0; i < items.size(); i++) {
					items.get(i).checked = true;
					items.get(i).checkView
							.setBackgroundResource(R.drawable.gou_se);
					imageAdapter.toggleSelection(i);
				}
			}
			selectAllNext = false;
		} else {
			// Unchecks every cached item and then clears the adapter selection, so the next press
			// selects everything again.
			for (Integer key : FileCache.pageItems.keySet()) {
				List<FileItem> items = FileCache.pageItems.get(key);
				for (int i = 0; i < items.size(); i++) {
					items.get(i).checked = false;
					items.get(i).checkView
							.setBackgroundResource(R.drawable.gou);
				}
			}
			imageAdapter.clearSelection();
			selectAllNext = true;
		}
	}

	/**
	 * 删除选中的文件
	 */
	private void deleteSelected() {
		for (Integer key : FileCache.pageItems.keySet()) {
			List<FileItem> items = FileCache.pageItems.get(key);
			for (int i = 0; i < items.size(); i++) {
				if (items.get(i).checked) {
					// The result of delete is not checked; a file that could not be removed simply
					// appears again in the rescan.
					new File(items.get(i).path).delete();
				}
			}
		}

		// Edit mode is left before bitmaps are recycled and the list is rescanned. currentPage
		// restarts at 0 because the grid is rebuilt from the first page. The old grid goes
		// first, so no view draws a recycled bitmap before the rescan's grid replaces it.
		toggleEditMode();
		scrollLayout.removeAllViews();
		imageAdapter.recycleBitmaps();
		loadImages();
		currentPage = 0;
		actionMode = 1;
	}

	/**
	 * 切换编辑模式
	 */
	private void toggleEditMode() {
		// Leaving hides and unchecks every check view, clears the adapter selection and returns
		// clicks to opening files; entering shows every check view with the unchecked image and
		// switches clicks to selecting.
		if (editMode) {
			normalMode = true;
			deleteBar.setVisibility(View.GONE);
			imgDeleteButton.setVisibility(View.VISIBLE);
			for (Integer key : FileCache.pageItems.keySet()) {
				List<FileItem> items = FileCache.pageItems.get(key);
				for (int i = 0; i < items.size(); i++) {
					items.get(i).checkView.setVisibility(View.GONE);
					items.get(i).checked = false;
				}
			}
			editMode = false;
			actionMode = 1;
			imageAdapter.clearSelection();
			selectAllNext = true;
		} else {
			normalMode = false;
			deleteBar.setVisibility(View.VISIBLE);
			imgDeleteButton.setVisibility(View.GONE);
			for (Integer key : FileCache.pageItems.keySet()) {
				List<FileItem> items = FileCache.pageItems.get(key);
				for (int i = 0; i < items.size(); i++) {
					items.get(i).checkView.setVisibility(View.VISIBLE);
					items.get(i).checkView.setBackgroundResource(R.drawable.gou);
				}
			}

			editMode = true;
			actionMode = 2;
		}

	}

	@SuppressLint("NonConstantResourceId")
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Each bar button swaps between its focused and normal background as focus moves.
		switch (v.getId()) {
		case R.id.img_delete:
			if (hasFocus) {
				ButtonStyler.setBackground(imgDeleteButton, R.drawable.btn_delete_f);
			} else {
				ButtonStyler.setBackground(imgDeleteButton, R.drawable.btn_delete_bg);
			}
			break;
		case R.id.img_cancel:
			if (hasFocus) {
				ButtonStyler.setBackground(cancelButton, R.drawable.cancel_f);
			} else {
				ButtonStyler.setBackground(cancelButton, R.drawable.cancel_bg);
			}
			break;
		case R.id.all_sel:
			if (hasFocus) {
				ButtonStyler.setBackground(selectAllButton, R.drawable.select_all_f);
			} else {
				ButtonStyler.setBackground(selectAllButton, R.drawable.select_all_bg);
			}
			break;
		case R.id.delete:
			if (hasFocus) {
				ButtonStyler.setBackground(deleteButton, R.drawable.delete_ok_f);
			} else {
				ButtonStyler.setBackground(deleteButton, R.drawable.delete_ok_bg);
			}
			break;
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View view, int arg2,
			long arg3) {
		// Toggles in either direction; returning true tells the AdapterView the long press was
		// handled, so no item click follows it.
		toggleEditMode();
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// In normal mode, cached pages and bitmaps are released before finishing. Otherwise
			// back leaves edit mode and is consumed.
			if (normalMode) {
				if (FileCache.pageItems != null) {
					FileCache.pageItems.clear();
				}
				if (imageAdapter != null) {
					imageAdapter.recycleBitmaps();
				}
				finish();
			} else {
				toggleEditMode();
				return true;
			}
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
}

/*
 * Browses a directory tree starting at the path passed in the "key" extra and shows each level as
 * a five-column grid inside the ScrollLayout. buildFileList reads currentDir into items, a list of
 * maps with "title", "info" (path) and "img" (type tag) keys. refreshGrid then builds a new
 * GridView and a new FileGridAdapter over that shared list. A click either changes currentDir and
 * repeats that pair of calls, or hands the file to another app with a view or install intent; the
 * back key climbs one level the same way. The selected index of each directory is kept in
 * savedPositions, keyed by path, and restored when that directory is shown again.
 */
package com.teltatia.launcher.filemanager.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.UriUtils;
import com.teltatia.launcher.base.BaseActivity;
import com.teltatia.launcher.util.ToastUtils;
import com.teltatia.launcher.files.util.ApkInstaller;
import com.teltatia.launcher.filemanager.view.ScrollLayout;
import com.wuleiyun.yzm.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AllManageActivity extends BaseActivity implements
		android.view.View.OnClickListener, OnFocusChangeListener {
	private ScrollLayout scrollLayout;
	private FileGridAdapter fileAdapter;
	/**
	 * Entries of the directory on screen. The list is replaced, not edited, on each move, and both
	 * the adapter and the click listener read it by position, so it must match what the grid
	 * shows.
	 */
	private List<Map<String, Object>> items;
	private TextView countView;
	private GridView gridView;
	/**
	 * Directory whose contents items holds. rootDir starts equal to it from the "key" extra and is
	 * not changed after onCreate; buildFileList compares the two to decide whether a back entry
	 * goes first.
	 */
	private String currentDir = "";
	private String rootDir = "";
	private String currentDirCheck;
	private String childName;
	private Map<String, Object> itemMap = null;
	private TextView titleView = null;
	/**
	 * Directory shown by the current grid, set at the end of refreshGrid; saveScrollPosition files
	 * the selected index under this key.
	 */
	private String lastPath;
	private String selectedPath, selectedType;
	private Intent intent;
	/**
	 * Per-directory bundles holding the selected grid index under "index"; a directory's entry is
	 * overwritten on every click made in it.
	 */
	private HashMap<String,Bundle> savedPositions = new HashMap<String, Bundle>();
	/**
	 * Chooses an action from the clicked entry's type tag. The selected index is saved before
	 * anything else, so it is recorded under the directory being left, before currentDir changes.
	 */
	public OnItemClickListener onItemClickListener = new OnItemClickListener() {
	

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			selectedType = (String) items.get(position).get("img");
			selectedPath = (String) items.get(position).get("info");
		
			saveScrollPosition();
			// An entry whose path is exactly "/storage/emulated" closes the screen instead of
			// being listed. For example, the back entry shown in "/storage/emulated/0", when that
			// is not the root, has that parent path.
			if (selectedPath.equals("/storage/emulated")) {
				
				
				finish();
			} else {
			
				// 按不同的文件类型，打开相应文件
				if (selectedType.equals("wenjian")) {
					// Folders and the back entry share the "wenjian" tag, so this one branch
					// handles both going down and going up.
					currentDir = (String) items.get(position).get("info");
					items = buildFileList();
					refreshGrid();
				} else if (selectedType.equals("tupian")) {
					intent = new Intent();

					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
					intent.setAction(android.content.Intent.ACTION_VIEW);
					intent.setDataAndType(UriUtils.file2Uri(new File(selectedPath)), "image/*");
					startViewer(intent);
				} else if (selectedType.equals("shipin")) {
					intent = new Intent();
					
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
					intent.setAction(android.content.Intent.ACTION_VIEW);
					intent.setDataAndType(UriUtils.file2Uri(new File(selectedPath)), "video/*");

					startViewer(intent);
				} else if (selectedType.equals("txt")) {
					intent = new Intent();
					
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
					intent.setAction(android.content.Intent.ACTION_VIEW);
					intent.setDataAndType(UriUtils.file2Uri(new File(selectedPath)), "text/*");

					startViewer(intent);
				} else if (selectedType.equals("yinyue")) {
					intent = new Intent();
					
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
					intent.setAction(android.content.Intent.ACTION_VIEW);
					intent.setDataAndType(UriUtils.file2Uri(new File(selectedPath)), "audio/*");

					startViewer(intent);
				} else if (selectedType.equals("qita")) {
					intent = new Intent();
					
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
					intent.setAction(android.content.Intent.ACTION_VIEW);
					intent.setDataAndType(UriUtils.file2Uri(new File(selectedPath)), "*/*");

					startViewer(intent);
				} else if (selectedType.equals("apk")){
					// A failure to build or start the install intent is printed and shown as a toast.
					try{
						File file = new File(selectedPath);
						startActivity(ApkInstaller.getInstallIntent(AllManageActivity.this, file));
						
					}catch(Exception e){
						e.printStackTrace();
						ToastUtils.showToast(AllManageActivity.this, "没有找到可以打开该文件的应用程序");
					}				
				}else {
					ToastUtils.showToast(AllManageActivity.this,"无法打开");
				}
			}
			

		}

	};

	/**
	 * Lists currentDir into a new list. A back entry pointing at the parent comes first unless
	 * currentDir equals rootDir, then one entry per child in the order listFiles returns them.
	 * Directories get "wenjian"; files get a tag from case-sensitive suffix checks tried in order.
	 * For example, "clip.mp4" gets "shipin" but "CLIP.MP4" falls through to "qita". When listFiles
	 * returns null, as for a missing or unreadable directory, the list holds only the back entry,
	 * if any.
	 */
	private List<Map<String, Object>> buildFileList() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		File currentFile = new File(currentDir);
		File[] files = currentFile.listFiles();
		Log.d("psqiu", "mDir==" + currentDir + ",mDir2==" + rootDir);
		if (!(currentDir.equals(rootDir))) {

			itemMap = new HashMap<String, Object>();
			itemMap.put("title", getResources().getString(R.string.back));
			itemMap.put("info", currentFile.getParent());
			itemMap.put("img", "wenjian");
			list.add(itemMap);

		}
		if (files != null) {
			for (int i = 0; i < files.length; i++) {

				itemMap = new HashMap<String, Object>();
				itemMap.put("title", files[i].getName());
				itemMap.put("info", files[i].getPath());
				if (files[i].isDirectory()) {
					itemMap.put("img", "wenjian");
				} else if (files[i].getName().endsWith(".jpg")
						|| files[i].getName().endsWith(".png")
						|| files[i].getName().endsWith(".jpeg")
						|| files[i].getName().endsWith(".gif")
						|| files[i].getName().endsWith(".bmp")) {
					itemMap.put("img", "tupian");
				} else if (files[i].getName().endsWith(".mp4")
						|| files[i].getName().endsWith(".3gp")
						|| files[i].getName().endsWith(".avi")
						|| files[i].getName().endsWith(".wmv")
						|| files[i].getName().endsWith(".flv")
						|| files[i].getName().endsWith(".f4v")
						|| files[i].getName().endsWith(".mpg")
						|| files[i].getName().endsWith(".rm")
						|| files[i].getName().endsWith(".mov")
						|| files[i].getName().endsWith(".vod")
						|| files[i].getName().endsWith(".m4v")
						|| files[i].getName().endsWith(".mpeg")
						|| files[i].getName().endsWith(".m2ts")) {
					itemMap.put("img", "shipin");
				} else if (files[i].getName().endsWith(".mp3")
						|| files[i].getName().endsWith(".ogm")
						|| files[i].getName().endsWith(".wma")
						|| files[i].getName().endsWith(".wav")
						|| files[i].getName().endsWith(".midi")
						|| files[i].getName().endsWith(".wave")
						|| files[i].getName().endsWith(".mp2")
						|| files[i].getName().endsWith(".mpc")
						|| files[i].getName().endsWith(".ogg")
						|| files[i].getName().endsWith(".ape")
						|| files[i].getName().endsWith(".m4a")) {
					itemMap.put("img", "yinyue");
				} else if (files[i].getName().endsWith(".txt")) {
					itemMap.put("img", "txt");
				} else if (files[i].getName().endsWith(".apk")) {
					itemMap.put("img", "apk");
				} else {
					itemMap.put("img", "qita");
				}

				list.add(itemMap);
			}
		}
		return list;
	}

	/**
	 * Keeps a cell's three views in the view's tag, so a recycled cell skips the findViewById
	 * lookups.
	 */
	public final class ViewHolder {
		public ImageView icon;
		public TextView title;
		public TextView info;
	}

	/**
	 * Holds no list of its own: the count, the items and the views all come from the activity's
	 * items field as it stands at call time.
	 */
	public class FileGridAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		/**
		 * Scratch fields reused by each getView call; only the current call's values matter.
		 */
		private Bitmap bitmap = null;
		private String filePath;
		private PackageInfo packageInfo;
		private PackageManager packageManager;
		private ApplicationInfo appInfo;

		public FileGridAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int arg0) {
			return items.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(
						R.layout.listview, null);
				holder.icon = convertView.findViewById(R.id.img);
				holder.title = (TextView) convertView
						.findViewById(R.id.title);
				holder.info = convertView.findViewById(R.id.info);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();

			}
			// The icon is chosen by matching the type tag with endsWith.
			String type = (String) items.get(position).get("img");
			// A recycled cell may still hold the thumbnail of the entry it showed before.
			holder.icon.setImageDrawable(null);
			if (type.endsWith("wenjian")) {
				holder.icon.setBackgroundResource(R.drawable.file_icon);
			} else if (type.endsWith("tupian")) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				// Requests subsampling by 10 in each dimension, which the decoder may round down
				// to a power of two, so small thumbnails use little memory. A file that cannot be
				// decoded gives null and the generic picture icon.
				options.inSampleSize = 10;
				options.inJustDecodeBounds = false;
				filePath = (String) items.get(position).get("info");
				bitmap = BitmapFactory.decodeFile(filePath, options);
				if (bitmap != null) {
					holder.icon.setImageBitmap(bitmap);
				} else {

					holder.icon.setBackgroundResource(R.drawable.pic_ico);

				}
			} else if (type.endsWith("shipin")) {
				filePath = (String) items.get(position).get("info");
				// Takes a frame from the video and crops it to 100x100; OPTIONS_RECYCLE_INPUT
				// frees the larger frame. A null result shows the video icon instead.
				bitmap = ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Video.Thumbnails.MINI_KIND);
				
				bitmap = ThumbnailUtils.extractThumbnail(bitmap, 100, 100,
						ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
				
				if (bitmap != null) {
					holder.icon.setImageBitmap(bitmap);
				} else {

					holder.icon.setBackgroundResource(R.drawable.video_file);

				}

			} else if (type.endsWith("txt")) {
				holder.icon.setBackgroundResource(R.drawable.tex_ico);

			} else if (type.endsWith("yinyue")) {
				holder.icon.setBackgroundResource(R.drawable.music_ico);

			} else if (type.endsWith("qita")) {
				holder.icon.setBackgroundResource(R.drawable.other_ico);

			} else if (type.endsWith("apk")) {
				filePath = (String) items.get(position).get("info");
				packageManager = AllManageActivity.this.getPackageManager();
				// Reads the package info of the archive without installing it. Pointing sourceDir
				// and publicSourceDir at the archive path lets loadIcon read the icon from that
				// file. An archive that cannot be parsed gets the generic app icon.
				packageInfo = packageManager.getPackageArchiveInfo(filePath,
						PackageManager.GET_ACTIVITIES);// 获取app安装包信息
				if (packageInfo != null) {
					appInfo = packageInfo.applicationInfo;
					appInfo.publicSourceDir = appInfo.sourceDir = filePath;// 获取app安装包的图标。

					holder.icon.setBackgroundDrawable(appInfo
							.loadIcon(packageManager));
				}else{
					holder.icon.setBackgroundResource(R.drawable.app_ico);

				}

			}
			holder.title.setText((String) items.get(position).get("title"));
			holder.info.setText((String) items.get(position).get("info"));

			return convertView;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	

		scrollLayout = findViewById(R.id.ScrollLayoutALL);
		countView = findViewById(R.id.image_num);

		titleView = findViewById(R.id.pic_title);
		titleView.setText("< 文件夹|");

		// Both fields start as the same path, so the first listing has no back entry.
		rootDir = currentDir = getIntent().getStringExtra("key");
		
		
		items = buildFileList();
		refreshGrid();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {

		case KeyEvent.KEYCODE_BACK: {
			// Back climbs one level by cutting off the last path segment, e.g. "/mnt/usb/a/b"
			// becomes "/mnt/usb/a". It finishes instead when currentDir ends with rootDir or
			// equals "/storage/emulated/0". Unlike a click, back does not save the selected index
			// first.
			currentDirCheck = currentDir;
			Log.d("jdk", "whereDir==" + currentDirCheck + ",mDir2==" + rootDir);
			if (currentDirCheck.endsWith(rootDir)
					|| currentDir.equals("/storage/emulated/0")) {
				finish();
			} else {
				childName = currentDirCheck.substring(currentDirCheck
						.lastIndexOf("/") + 1);
				currentDir = currentDirCheck.substring(0,currentDirCheck.length()-childName.length()-1);

				items = buildFileList();
				refreshGrid();
			}
			return true;
		}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Replaces the grid with a new GridView and adapter on every call rather than updating the old
	 * ones, so scroll state survives only through savedPositions. lastPath is set here, and
	 * saveScrollPosition relies on it naming the directory on screen.
	 */
	private void refreshGrid() {

		scrollLayout.removeAllViews();
		countView.setText("\t" + String.valueOf(items.size()) + "\t");
		fileAdapter = new FileGridAdapter(this);
	
		
		gridView = new GridView(this);
		gridView.setNumColumns(5);
		gridView.setVerticalScrollBarEnabled(false);
		gridView.setOnItemClickListener(onItemClickListener);
		gridView.setOnItemSelectedListener(onItemSelectedListener);
		gridView.setFocusable(true);
		gridView.setFocusableInTouchMode(true);
		gridView.setVerticalScrollBarEnabled(false);
		gridView.setVerticalSpacing(30);
		gridView.setHorizontalSpacing(10);
		gridView.setPadding(20, 0, 20, 0);
		gridView.setSelector(R.drawable.myapp_item_bg);
		gridView.setAdapter(fileAdapter);
		fileAdapter.notifyDataSetChanged();
		scrollLayout.addView(gridView);
		scrollLayout.requestFocus();
		
		
		lastPath = currentDir;
		Log.d("jdk", "CURRENT_PATH==" + lastPath);
		// Restores the selection saved for this directory, if one exists.
		if(savedPositions.containsKey(lastPath)){
			Bundle bundle = savedPositions.get(lastPath);
			gridView.setSelection(bundle.getInt("index"));
		}
	
		
	}
	
	/**
	 * Attached to each grid but reacts to no selection.
	 */
	public OnItemSelectedListener onItemSelectedListener  = new OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {

		}
		
	};
	
	/** Starts the viewer intent; with no app to open the file, says so instead of failing. */
	private void startViewer(Intent intent) {
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			ToastUtils.showToast(this, "没有找到可以打开该文件的应用程序");
		}
	}

	/**
	 * Stores the grid's selected position under lastPath. With nothing selected, as after a touch,
	 * getSelectedItemPosition gives INVALID_POSITION (-1), and that value is stored.
	 */
	public void saveScrollPosition(){
		int index = gridView.getSelectedItemPosition();
		Log.d("jdk", "index=="+index);
		Bundle bundle = new Bundle();
		bundle.putInt("index", index);
		savedPositions.put(lastPath,bundle);	
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_all;
	

	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {

	}
}

/*
 * Lists the video files found directly inside the directory given as the "path" extra in a
 * five-column grid, opens a video on click, and lets the user check videos and delete them.
 * loadVideos scans on a worker thread into the files list and then messages the handler. On the
 * main thread, the handler updates the count and calls showFiles to rebuild the grid and its
 * adapter. Check state lives in the static FileCache.pageItems map, keyed by page, whose FileItem
 * entries hold a checked flag and a check view; the click handler, select-all, edit-mode toggling
 * and deletion all walk that map. Edit mode is entered with the delete button or a long press, and
 * left with cancel, Back, another long press or a finished deletion.
 */
package com.teltatia.launcher.filemanager.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltatia.launcher.base.BaseActivity;
import com.teltatia.launcher.adapter2.VideoAdapter;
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

/**
 * 视频管理
 */
public class VideoManageActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemLongClickListener, View.OnFocusChangeListener {

    /**
     * Replaced on every showFiles; the click, select-all and edit-mode code always act on the
     * current one.
     */
    private VideoAdapter adapter;
	LoadingProgressBar loadingBar;
	/**
	 * Filled by scanDirectory on the worker thread; loadVideos swaps in a new list before each
	 * scan, and the handler reads it only after that scan's message arrives.
	 */
	private List<File> files;
	private ScrollLayout scrollLayout;
	private TextView countText;
	/**
	 * Number of 10-item pages, set in showFiles: 23 videos give ceil(2.3) = 3.
	 */
	private int pageCount;
	private RelativeLayout lumpLayout;
	private Button cancelButton;
	private Button deleteOkButton;
	private Button selectAllButton;
    private Button deleteButton = null;
	
	/**
	 * True when the next select-all press should check everything, false when it should clear all
	 * checks; reset to true whenever edit mode ends.
	 */
	private boolean selectAllFlag = true;
	
	/**
	 * Kept opposite to editMode by toggleEditMode; onKeyDown uses it to choose between finishing
	 * and just leaving edit mode.
	 */
	boolean normalMode = true;
	
	private boolean editMode = false;//是否为编辑模式
	
	
	private GridView gridView;
	/**
	 * Passed to each new VideoAdapter; nothing here changes it from false.
	 */
	private boolean checkable=false;
	
	
	private LinearLayout deleteLayout = null;
	
	/**
	 * Highest page appended to the adapter so far while browsing; reset to 0 after a deletion.
	 */
	private int loadedPage=0;
	
	/**
	 * Directory to scan, taken from the "path" extra; when null the scan is skipped and an empty
	 * grid is shown.
	 */
	private String videoPath = null;
	
	/**
	 * 1 opens the clicked video, 2 toggles its check mark; toggleEditMode sets it together with
	 * editMode.
	 */
	int mode = 1;
	
	private TextView titleText = null;
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			countText.setText("\t" + String.valueOf(files.size()) + "\t");
			showFiles(files);
			loadingBar.setVisibility(View.GONE);
		}
	};
	
	
	/**
	 * The clicked cell's tag is read as a list holding the page's file list at index 1 and its
	 * page number at index 2; position indexes both that file list and that page's FileItem list.
	 */
	public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {			 
		 @SuppressWarnings("unchecked")
		@Override
		 public void onItemClick(AdapterView<?> parent, View view,
		 		int position, long id) {
			 List<Object> param 	= (List<Object>) view.getTag();
			 int currentPage 		= (Integer) param.get(2);		 
			 List<File> videos = (List<File>) param.get(1);
			 File file 			= new File(videos.get(position).getAbsolutePath());
			 if(mode == 1){
				 try {
					 // Any exception, such as no app able to open the file, shows a toast instead
					 // of leaving the screen.
					 startActivity(ApkInstaller.getInstallIntent(VideoManageActivity.this, file));
				 } catch (Exception e) {
					 ToastUtils.showLong(VideoManageActivity.this, "没有找到可以打开该文件的应用程序");
				 }
			 }else if(mode == 2){		
				 // Only the entry whose key equals the clicked cell's page is touched; flipping
				 // the checked flag, the check image and the adapter's selection together keeps
				 // the three in step.
				 Iterator<Integer> iterator  = FileCache.pageItems.keySet().iterator();
				 while(iterator.hasNext()){
					 int key = iterator.next();
					 if (key == currentPage) {
						 List<FileItem> items = FileCache.pageItems.get(key);
						 if(items.get(position).checked){
							 items.get(position).checked = false;
							 items.get(position).checkView.setBackgroundResource(R.drawable.gou);
							 adapter.toggleSelection(position);
						 } else {
							 items.get(position).checked = true;
							 items.get(position).checkView.setBackgroundResource(R.drawable.gou_se);//checkview
							 adapter.toggleSelection(position);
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
            // Pages are only appended outside edit mode.
            if (!editMode) {
                int currpage = 0;
                // Works out which page the focus has reached, at 15 per page: position 11 gives t
                // = 12 > 10, so page 1; position 14 gives t = 0, also page 1; position 5 gives t =
                // 6, page 0, so nothing is appended.
                int t = (position + 1) % 15;
                if (t == 0) {
                    currpage = (position + 1) / 15;
                } else if (t > 10) {
                    currpage = (position + 1) / 15 + 1;
                }
                // Appends only when focus moves past the highest page already loaded, so returning
                // to earlier cells never appends a page twice.
                if (loadedPage < currpage) {
                    loadedPage = currpage;
                    adapter.appendPage(loadedPage);
                    adapter.notifyDataSetChanged();
                }
            }
        }
        
        @Override
        
        public void onNothingSelected(AdapterView<?> parent) {              
        }       
    };  
	/**
	 * Deletes the file of every checked FileItem on every page in pageItems, not just the visible
	 * one. It then leaves edit mode while the old check views still exist, and rescans so the grid
	 * shows only what remains.
	 */
	private void deleteSelected() {
		Iterator<Integer> iterator = FileCache.pageItems.keySet().iterator();
		while(iterator.hasNext()) {
			int key = iterator.next();
			List<FileItem> items = FileCache.pageItems.get(key);
			for(int i = 0; i < items.size(); i++) {
				if(items.get(i).checked) {
					File file = new File(items.get(i).path);
					file.delete();
				}
			}
		}
		toggleEditMode();
		loadVideos();
        // Browsing of the rebuilt grid starts again from page 0.
        loadedPage = 0;
		mode = 1;
	}

	/**
	 * Rebuilds the grid from scratch: it clears FileCache.items, replaces pageItems with a map
	 * holding only an empty page 0, and puts a new GridView and VideoAdapter into scrollLayout.
	 */
	private void showFiles(List<File> files) {
		if(FileCache.items != null){
			FileCache.items.clear();
		 }
		scrollLayout.removeAllViews();
		// The grid block and the delete button are enabled only when at least one video was found.
		if (files != null && files.size() > 0) {
			lumpLayout.setVisibility(View.VISIBLE);
			deleteButton.setClickable(true);
		}else{
			lumpLayout.setVisibility(View.GONE);
			deleteButton.setClickable(false);
		}
		pageCount = (int) Math.ceil(files.size() / 10.0F);
		Log.i("pageNo", "pageNo------>" + pageCount);
		// Replacing the map drops every check state from the previous grid.
		FileCache.pageItems = new HashMap<Integer, List<FileItem>>();
		gridView = new GridView(this);
		FileCache.pageItems.put(0, new ArrayList<FileItem>());
		gridView.setNumColumns(5);
		gridView.setVerticalSpacing(10);
		gridView.setHorizontalSpacing(10);
		gridView.setOnItemClickListener(itemClickListener);
		gridView.setOnItemLongClickListener(this);
		gridView.setOnItemSelectedListener(itemSelectedListener);
		gridView.setFocusable(true);
		gridView.setSelector(R.drawable.myapp_item_bg);
		gridView.setFocusableInTouchMode(true);
		gridView.setVerticalScrollBarEnabled(false);
		gridView.setPadding(20, 0, 20, 0);
		adapter = new VideoAdapter(files, this, 0, checkable);
		gridView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		scrollLayout.addView(gridView);
		scrollLayout.requestFocus();
	}
	
	/**
	 * 初始化视图
	 */
	private void initViews() {
		loadingBar = findViewById(R.id.gda_loading_pb);
		deleteButton = findViewById(R.id.video_delete);
        deleteButton.setOnClickListener(this);
		deleteButton.setClickable(false);
        deleteButton.setOnFocusChangeListener(this);
        deleteLayout = findViewById(R.id.ll_video);
        cancelButton = findViewById(R.id.video_cancel);
        cancelButton.setOnClickListener(this);
        cancelButton.setOnFocusChangeListener(this);
        selectAllButton = findViewById(R.id.video_select_all);
        selectAllButton.setOnClickListener(this);
        selectAllButton.setOnFocusChangeListener(this);
        deleteOkButton = findViewById(R.id.video_delete_ok);
        deleteOkButton.setOnClickListener(this);
        deleteOkButton.setOnFocusChangeListener(this);
        titleText = findViewById(R.id.video_title);
        titleText.setText("< 视频|");
		countText = findViewById(R.id.image_num);
		scrollLayout = findViewById(R.id.ScrollLayoutVideo);
		lumpLayout = findViewById(R.id.lump);
		loadVideos();	 
	}
	
	/**
	 * Switches between checking every item on every page and clearing all checks, choosing by
	 * selectAllFlag.
	 */
	private void toggleSelectAll() {
		if(selectAllFlag) {
			// Cleared first, so the toggles below select every item, also one already selected.
			adapter.clearSelection();
			Iterator<Integer> iterator = FileCache.pageItems.keySet().iterator();
			while(iterator.hasNext()){
				int key = iterator.next();
				List<FileItem> items = FileCache.pageItems.get(key);
				for(int i = 0; i < items.size(); i++) {
					items.get(i).checked = true;
					items.get(i).checkView.setBackgroundResource(R.drawable.gou_se);//checkview
					// i is the index inside its own page's list, and that index is what the
					// adapter's selection is toggled with.
					adapter.toggleSelection(i);
				}
			}
			selectAllFlag = false;
		} else {
			Iterator<Integer> iterator = FileCache.pageItems.keySet().iterator();
			while(iterator.hasNext()){
				int key = iterator.next();
				List<FileItem> items = FileCache.pageItems.get(key);
				for(int i = 0; i < items.size(); i++) {
					items.get(i).checked = false;
					items.get(i).checkView.setBackgroundResource(R.drawable.gou);//checkview
				}
			}
			adapter.clearSelection();
			selectAllFlag = true;
		}
	}
	
	/**
	 * Leaving edit mode hides every check view, unchecks all items and clears the adapter's
	 * selection, so the next entry starts with nothing checked. Entering shows each check view
	 * with the unchecked image and leaves the checked flags as they are.
	 */
	private void toggleEditMode() {
		if(editMode) {
			normalMode = true;
			deleteLayout.setVisibility(View.GONE);
	    	deleteButton.setVisibility(View.VISIBLE);
			Iterator<Integer> iterator = FileCache.pageItems.keySet().iterator();
			while(iterator.hasNext()) {
				int key = iterator.next();
				List<FileItem> items = FileCache.pageItems.get(key);
				for(int i = 0; i < items.size(); i++) {
					items.get(i).checkView.setVisibility(View.INVISIBLE);
					items.get(i).checked = false;
				}
			}
			editMode = false;
			mode = 1;
			adapter.clearSelection();
			selectAllFlag = true;
		} else {
			normalMode = false;
			deleteLayout.setVisibility(View.VISIBLE);
	    	deleteButton.setVisibility(View.GONE);
			Iterator<Integer> iterator = FileCache.pageItems.keySet().iterator();
			while(iterator.hasNext()) {
				int key = iterator.next();
				List<FileItem> items = FileCache.pageItems.get(key);
				for(int i = 0; i < items.size(); i++) {
					items.get(i).checkView.setVisibility(View.VISIBLE);
					items.get(i).checkView.setBackgroundResource(R.drawable.gou);//checkview
				}
			}
			editMode = true;
			mode = 2;
		}
	}
	
	/**
	 * Replaces files before the worker starts; the worker posts its message even when there is no
	 * path, so the grid and count always refresh.
	 */
	private void loadVideos() {
        files = new ArrayList<File>();
		new Thread() {
			public void run() {
				if (videoPath != null) {
					scanDirectory(new File(videoPath));
				}				
				handler.sendMessage(new Message());
			}
		}.start();
		
	}

	/**
	 * Case-insensitive suffix match on the whole path: "/x/Clip.MP4" passes, "/x/clip.mp4.txt"
	 * does not.
	 */
	public boolean isVideoFile(String filename) {                           
        return filename.toLowerCase().endsWith(".avi")                            
                || filename.toLowerCase().endsWith(".mp4")             
                || filename.toLowerCase().endsWith(".rmvb")                         
                || filename.toLowerCase().endsWith(".3gp")             
                || filename.toLowerCase().endsWith(".wmv")       
                || filename.toLowerCase().endsWith(".flv")            
                || filename.toLowerCase().endsWith(".f4v")              
                || filename.toLowerCase().endsWith(".mpg")              
                || filename.toLowerCase().endsWith(".rm")               
                || filename.toLowerCase().endsWith(".mkv")              
                || filename.toLowerCase().endsWith(".vob")              
                || filename.toLowerCase().endsWith(".ts")              
                || filename.toLowerCase().endsWith(".m2p")              
                || filename.toLowerCase().endsWith(".asf")              
                || filename.toLowerCase().endsWith(".mpeg")              
                || filename.toLowerCase().endsWith(".m4v")              
                || filename.toLowerCase().endsWith(".mov")              
                || filename.toLowerCase().endsWith(".tp")               
                || filename.toLowerCase().endsWith(".rt")               
                || filename.toLowerCase().endsWith(".ram")              
                || filename.toLowerCase().endsWith(".vod");             
	}
	
	/**
	 * Adds only the regular files directly inside dir that have a video suffix and are not empty;
	 * subdirectories are not entered.
	 */
	public void scanDirectory(File dir) {
        File[] flist = dir.listFiles(); 
        // 目录不存在或不可读时 listFiles 返回 null
        if (flist == null) {
            return;
        }
        for (int i = 0; i < flist.length; i++) {
        	File item = flist[i];  	
            if (item.isFile()) {
                if (isVideoFile(item.getPath())) {
                	if(item.length() > 0){
                		 files.add(item);
                	}                   
                }
            }
        }
	}
	/**
	 * The delete button and cancel both call toggleEditMode, since delete is shown only outside
	 * edit mode and cancel only inside it.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {			
		//删除
		case R.id.video_delete:
			toggleEditMode();
			break;
		//取消
		case R.id.video_cancel:
			toggleEditMode();
			break;	
		//全选
		case R.id.video_select_all:
			toggleSelectAll();
			break;
		//删除确认
		case R.id.video_delete_ok:
			deleteSelected();
			break;			
		}
				
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		// Read before initViews, because initViews starts loadVideos, whose worker reads
		// videoPath.
		videoPath = getIntent().getStringExtra("path");
		if(FileCache.items != null){
			FileCache.items.clear();
		}
		initViews();
	}

	/**
	 * Swaps each edit button's background between its focused and unfocused drawable.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {			
		//删除
		case R.id.video_delete:
			if(hasFocus){
				deleteButton.setBackgroundResource(R.drawable.btn_delete_f);
			} else {
				deleteButton.setBackgroundResource(R.drawable.btn_delete_bg);
			}
			break;
		//取消
		case R.id.video_cancel:
			if(hasFocus){
				cancelButton.setBackgroundResource(R.drawable.cancel_f);
			} else {
				cancelButton.setBackgroundResource(R.drawable.cancel_bg);
			}
			break;	
		//全选
		case R.id.video_select_all:
			if(hasFocus){
				selectAllButton.setBackgroundResource(R.drawable.select_all_f);
			} else {
				selectAllButton.setBackgroundResource(R.drawable.select_all_bg);
			}
			break;
		//删除确认
		case R.id.video_delete_ok:
			if(hasFocus){
				deleteOkButton.setBackgroundResource(R.drawable.delete_ok_f);
			} else {
				deleteOkButton.setBackgroundResource(R.drawable.delete_ok_bg);
			}
			break;			
		}
	}	
	/**
	 * Returning true consumes the long press, so the grid does not also report a click for it;
	 * each long press flips edit mode.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		toggleEditMode();
		return true;
	}
	
    /**
     * In normal mode Back clears the shared FileCache.pageItems and finishes. In edit mode it only
     * leaves edit mode.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK ) {
        	if(normalMode){
                if (FileCache.pageItems != null) {
                    FileCache.pageItems.clear();
                }
        		finish();
        		return super.onKeyDown(keyCode, event);
        	}
        	toggleEditMode();
        	// Consuming Back here keeps the activity open after leaving edit mode.
        	return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_video;
    }
}

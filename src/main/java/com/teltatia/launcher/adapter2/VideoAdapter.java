/*
 * Shows a 10-item page of video files, each with a 100 by 100 thumbnail made from the video on
 * every bind rather than kept between binds. A file with no thumbnail falls back to the video_file
 * background. Selection is a position-keyed map edited by toggleSelection and clearSelection, and
 * each bind adds the row's gouView and absolute path to this page's list in FileCache.pageItems,
 * once per position.
 */
package com.teltatia.launcher.adapter2;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltatia.launcher.files.cache.FileCache;
import com.teltatia.launcher.files.model.FileItem;
import com.wuleiyun.yzm.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VideoAdapter extends BaseAdapter implements View.OnClickListener {
	private Context context;
	private int page;
	private List<File> files;
	private List<File> pageFiles;
	private List<Object> rowTag;
	/**
	 * Thumbnail from the most recent bind; package-visible.
	 */
	Bitmap lastBitmap = null;
	private HashMap<Integer, Integer> selected = null;
	private boolean registered = false;

	private int lastPosition = -1;// 已登记的最大位置，保证同一位置不多次添加

	public VideoAdapter(List<File> files, Context context, int page,
			boolean checkable) {
		this.page = page;
		this.context = context;
		this.files = files;

		pageFiles = new ArrayList<File>();
		selected = new HashMap<Integer, Integer>();
		lastPosition = -1;

		// Page p covers indices p*10 to p*10+9; page 3 of 35 videos holds indices 30 to 34.
		int start = page * 10;
		int end = start + 10;

		for (int i = start; i < files.size() && i < end; i++) {
			pageFiles.add(files.get(i));

		}

	}

	public void clearSelection() {
		selected.clear();
	}

	/**
	 * Adds the next 10-file slice after the current rows, with no checkable flag.
	 */
	public void appendPage(int appendPage) {
		int start = appendPage * 10;
		int end = start + 10;
		for (int i = start; i < files.size() && i < end; i++) {
			pageFiles.add(files.get(i));
		}
	}

	public void toggleSelection(int position) {

		if (selected.get(position) == null) {
			selected.put(position, position);
		} else {
			selected.remove(position);
		}

	}

	@Override
	public int getCount() {
		return pageFiles.size();
	}

	@Override
	public Object getItem(int position) {
		return pageFiles.get(position);
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	static class VideoViewHolder {
		ImageView icon;
		TextView name;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		VideoViewHolder viewHolder;
		// A new list per bind, replaced by the view's own tag for a recycled view.
		rowTag = new ArrayList<Object>();
		if (convertView == null) {
			viewHolder = new VideoViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.video_view_item, null);
			viewHolder.icon = (ImageView) convertView
					.findViewById(R.id.ivOfGVItem);
			viewHolder.name = (TextView) convertView
					.findViewById(R.id.tvOfGVItem);

			rowTag.add(viewHolder);
			rowTag.add(pageFiles);
			rowTag.add(page);

			convertView.setTag(rowTag);

		} else {
			rowTag = (List<Object>) convertView.getTag();
			viewHolder = (VideoViewHolder) rowTag.get(0);
		}

		ImageView gouView = convertView.findViewById(R.id.gou);

		if (selected.get(position) == null) {
			gouView.setBackgroundResource(R.drawable.gou);

		} else {
			gouView.setBackgroundResource(R.drawable.gou_se);

		}

		// Builds a MINI_KIND frame from the file; this runs on every bind, including rebinds of a
		// position already shown.
		lastBitmap = ThumbnailUtils.createVideoThumbnail(pageFiles.get(
				position).getPath(), MediaStore.Video.Thumbnails.MINI_KIND);
		// Scales and centre-crops the frame to 100 by 100; OPTIONS_RECYCLE_INPUT recycles the
		// intermediate frame, and a null frame gives null here.
		lastBitmap = ThumbnailUtils.extractThumbnail(lastBitmap, 100, 100,
				ThumbnailUtils.OPTIONS_RECYCLE_INPUT);

		if (lastBitmap != null) {
			viewHolder.icon.setImageBitmap(lastBitmap);
		} else {
			// Clears any bitmap left from the row's previous position before showing the fallback
			// background.
			viewHolder.icon.setImageBitmap(null);
			viewHolder.icon.setBackgroundResource(R.drawable.video_file);
		}

		viewHolder.name.setText(pageFiles.get(position).getName());

		// A position above lastPosition is registered once, and only when FileCache.pageItems has
		// a key equal to page.
		if (position > lastPosition) {
			FileItem fileItem = new FileItem();
			fileItem.checkView = gouView;
			fileItem.checked = false;
			fileItem.path = pageFiles.get(position).getAbsolutePath();

			for (Integer key : FileCache.pageItems.keySet()) {
				if (key == page) {
					List<FileItem> items = FileCache.pageItems.get(key);
					// 位置0只登记一次
					if (position > 0) {
						items.add(fileItem);
						lastPosition = position;

					} else {
						// lastPosition stays -1 for position 0, so this flag keeps its repeated
						// binds from adding it again.
						if (!registered) {
							items.add(fileItem);
						}
						registered = true;
					}
				}
			}
		}

		return convertView;
	}

	@Override
	public void onClick(View v) {
	}

}

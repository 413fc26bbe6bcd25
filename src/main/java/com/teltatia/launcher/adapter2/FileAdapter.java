/*
 * Shows one page of files, 18 per page, as rows with a generic file icon and name; appendPage
 * grows the slice, so positions keep counting across pages. Selection lives in a position-keyed
 * map edited by toggleSelection and clearSelection, and each bind reads it to pick the gou or
 * gou_se background. Each bind also adds the row's gouView and absolute path to this page's list
 * in FileCache.filePageItems, each position at most once.
 */
package com.teltatia.launcher.adapter2;

import android.content.Context;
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

/**
 * 可多选
 */

public class FileAdapter extends BaseAdapter implements View.OnClickListener {
	private Context context;
	private int page;
	private List<File> files;
	private List<File> pageFiles;
	private List<Object> rowTag;
	private HashMap<Integer, Integer> selected = null;
	private boolean checkable = false;

	private boolean registered = false;
	private int lastPosition = -1;// 已登记的最大位置，保证同一位置不多次添加

	public FileAdapter(List<File> files, Context context, int page,
			boolean checkable) {
		this.page = page;
		this.checkable = checkable;
		this.context = context;
		this.files = files;

		pageFiles = new ArrayList<File>();
		selected = new HashMap<Integer, Integer>();

		// Page p covers indices p*18 to p*18+17; page 1 of 30 files holds indices 18 to 29.
		int start = page * 18;
		int end = start + 18;
		for (int i = start; i < files.size() && i < end; i++) {
			pageFiles.add(files.get(i));
		}

	}

	public void clearSelection() {
		selected.clear();
	}

	public void appendPage(int appendPage, boolean checkable) {
		this.checkable = checkable;

		int start = appendPage * 18;
		int end = start + 18;
		for (int i = start; i < files.size() && i < end; i++) {
			pageFiles.add(files.get(i));
		}
	}

	public void toggleSelection(int position) {

		// A present key marks selection; a second toggle clears it.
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

	static class FileViewHolder {
		ImageView icon;
		TextView name;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FileViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new FileViewHolder();
			// The tag holds holder, page list and page; a recycled view is read only at index 0.
			rowTag = new ArrayList<Object>();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.m_view_item, null);
			viewHolder.icon = (ImageView) convertView
					.findViewById(R.id.mImagItem);
			viewHolder.name = (TextView) convertView
					.findViewById(R.id.mTextItem);

			rowTag.add(viewHolder);
			rowTag.add(pageFiles);
			rowTag.add(page);

			convertView.setTag(rowTag);
		} else {
			rowTag = (List<Object>) convertView.getTag();
			viewHolder = (FileViewHolder) rowTag.get(0);
		}
		ImageView gouView = convertView.findViewById(R.id.mgou);

		// A false checkable does not hide the mark; its visibility stays as inflated or as an
		// earlier bind left it.
		if (this.checkable) {
			gouView.setVisibility(ImageView.VISIBLE);
			gouView.setBackgroundResource(R.drawable.gou);
		}

		viewHolder.icon.setBackgroundResource(R.drawable.file_icon);

		viewHolder.name.setText(pageFiles.get(position).getName());

		if (selected.get(position) == null) {
			gouView.setBackgroundResource(R.drawable.gou);

		} else {
			gouView.setBackgroundResource(R.drawable.gou_se);

		}
		// register view to view list
		if (position > lastPosition) {
			// Positions up to lastPosition are skipped; this adapter registers in
			// FileCache.filePageItems, not pageItems, and a page with no matching key gets
			// nothing.
			FileItem fileItem = new FileItem();
			fileItem.checkView = gouView;
			fileItem.checked = false;
			fileItem.path = pageFiles.get(position).getAbsolutePath();

			for (Integer key : FileCache.filePageItems.keySet()) {

				if (key == page) {
					List<FileItem> items = FileCache.filePageItems.get(key);
					// 位置0只登记一次
					if (position > 0) {
						items.add(fileItem);
						lastPosition = position;

					} else {
						// lastPosition stays -1 for position 0, so this flag is what stops its
						// later binds from adding it again.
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

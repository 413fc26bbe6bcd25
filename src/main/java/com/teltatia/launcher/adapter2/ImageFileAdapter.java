/*
 * Shows a 15-item page of image files, each with a downsampled preview. getView decodes previews
 * lazily into the bitmaps list, indexed by position, so a file is decoded at most once, and
 * recycleBitmaps frees their pixels. Selection is a position-keyed map edited by toggleSelection
 * and clearSelection, and each bind also adds the row's gouView and path to this page's list in
 * FileCache.pageItems, once per position.
 */
package com.teltatia.launcher.adapter2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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

public class ImageFileAdapter extends BaseAdapter implements View.OnClickListener {
	private Context context;
	private int page;
	private List<File> files;
	private List<File> pageFiles;
	private List<Object> rowTag;
	/**
	 * Last bitmap the decode loop produced; package-visible.
	 */
	Bitmap lastBitmap = null;
	/**
	 * Entry i is the preview for position i, null where the file could not be decoded.
	 */
	private List<Bitmap> bitmaps;
	private HashMap<Integer, Integer> selected = null;
	private boolean registered = false;

	private int lastPosition = -1;// 已登记的最大位置，保证同一位置不多次添加

	public ImageFileAdapter(List<File> files, Context context, int page,
							boolean checkable) {
		this.page = page;
		this.context = context;
		this.files = files;
		lastPosition = -1;

		pageFiles = new ArrayList<File>();
		bitmaps = new ArrayList<Bitmap>();
		selected = new HashMap<Integer, Integer>();

		int start = page * 15;
		int end = start + 15;

		for (int i = start; i < files.size() && i < end; i++) {
			pageFiles.add(files.get(i));

		}

	}

	/**
	 * Synchronized on the adapter; nulls and already recycled bitmaps are skipped, and the list
	 * keeps its entries.
	 */
	public synchronized void recycleBitmaps() {
		if (bitmaps != null && bitmaps.size() > 0) {
			for (int i = 0; i < bitmaps.size(); i++) {
				Bitmap bitmap = bitmaps.get(i);
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
			}
		}
	}

	public void clearSelection() {
		selected.clear();
	}

	/**
	 * Takes no checkable flag; appended files follow the existing rows, 15 per page.
	 */
	public void appendPage(int appendPage) {
		int start = appendPage * 15;
		int end = start + 15;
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

	static class ImageViewHolder {
		ImageView icon;
		TextView name;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageViewHolder viewHolder;
		// A new list is made on each bind, and for a recycled view it is replaced by that view's
		// own tag.
		rowTag = new ArrayList<Object>();
		if (convertView == null) {
			viewHolder = new ImageViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.img_view_item, null);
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
			viewHolder = (ImageViewHolder) rowTag.get(0);
		}

		ImageView gouView = convertView.findViewById(R.id.gou);

		if (selected.get(position) == null) {
			gouView.setBackgroundResource(R.drawable.gou);
		} else {
			gouView.setBackgroundResource(R.drawable.gou_se);
		}

		// Positions up to this one that were never decoded are decoded in order, once each. Every
		// bind then shows the image stored for its own position.
		while (bitmaps.size() < position + 1) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Requests one pixel in ten along each side, so a 4000-pixel-wide photo is asked for
			// at about 400 wide.
			options.inSampleSize = 10;
			options.inJustDecodeBounds = false;
			lastBitmap = BitmapFactory.decodeFile(
					pageFiles.get(bitmaps.size()).getPath(), options);
			// decodeFile gives null for an unreadable file; the null is still added so later
			// entries keep their positions.
			bitmaps.add(lastBitmap);
		}
		viewHolder.icon.setImageBitmap(bitmaps.get(position));

		viewHolder.name.setText(pageFiles.get(position).getName());
		// register view to view list
		if (position > lastPosition) {
			// Same rule as the other adapters: a position above lastPosition is added once, and
			// only if FileCache.pageItems has a key equal to page.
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
						// Position 0 never advances lastPosition, so only this flag keeps it from
						// being added on each bind.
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

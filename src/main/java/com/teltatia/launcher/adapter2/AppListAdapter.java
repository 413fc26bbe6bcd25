/*
 * Feeds one page of apps to an adapter view: the constructor copies a 15-item slice of the full
 * list, and appendPage adds later slices behind it, so positions index the slice rather than the
 * full list. Each getView bind fills a new or recycled row, collects an icon bitmap, and picks the
 * gou or gou_se background from the position-keyed map that toggleSelection and clearSelection
 * edit. It also adds the row's gouView and path to this page's list in FileCache.pageItems, each
 * position at most once.
 */
package com.teltatia.launcher.adapter2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltatia.launcher.files.cache.FileCache;
import com.teltatia.launcher.settings.fastkey.data.AppInfo;
import com.teltatia.launcher.files.model.FileItem;
import com.wuleiyun.yzm.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AppListAdapter extends BaseAdapter {
	private Context context;
	private List<AppInfo> apps;
	private List<AppInfo> pageApps;// 供适配器显示
	/**
	 * Icon bitmaps drawn by getView, appended in the order positions are first bound.
	 */
	private List<Bitmap> bitmaps;
	private int page;
	private List<Object> rowTag;
	private HashMap<Integer, Integer> selected = null;
	private boolean checkable = false;
	private boolean registered = false;
	private int lastPosition = -1;// 已登记的最大位置，保证同一位置不多次添加

	public AppListAdapter(List<AppInfo> apps, Context context, int page,
			boolean checkable) {
		this.context = context;
		this.apps = apps;
		this.page = page;
		this.checkable = checkable;
		lastPosition = -1;

		pageApps = new ArrayList<AppInfo>();
		bitmaps = new ArrayList<Bitmap>();
		selected = new HashMap<Integer, Integer>();

		// Page p covers indices p*15 to p*15+14; page 2 of 38 apps takes indices 30 to 37, and a
		// page past the end leaves the slice empty.
		int start = page * 15;
		int end = start + 15;
		for (int i = start; i < apps.size() && i < end; i++) {
			pageApps.add(apps.get(i));
		}

	}

	// 把Drawable转bitmap
	private Bitmap toBitmap(Drawable drawable) {
		// Sizes the bitmap from the drawable's intrinsic size, which must be positive, since
		// Bitmap.createBitmap throws for a zero or negative width or height.
		int height = drawable.getIntrinsicHeight();
		int width = drawable.getIntrinsicWidth();

		// Only a drawable reporting OPAQUE gets the alpha-free RGB_565 config; any other opacity
		// keeps ARGB_8888 so transparent pixels survive.
		Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
				: Bitmap.Config.RGB_565;

		Bitmap bitmap = Bitmap.createBitmap(width, height, config);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);

		return bitmap;
	}

	public void clearSelection() {

		selected.clear();

	}

	public void appendPage(int appendPage, boolean checkable) {
		this.checkable = checkable;

		// Appended rows follow the existing ones: after appendPage(3) on a page-2 adapter,
		// position 15 shows apps index 45.
		int start = appendPage * 15;
		int end = start + 15;
		for (int i = start; i < apps.size() && i < end; i++) {
			pageApps.add(apps.get(i));
		}

	}

	public void toggleSelection(int position) {

		// A present key means selected, so toggling one position twice leaves it unselected.
		if (selected.get(position) == null) {
			selected.put(position, position);
		} else {
			selected.remove(position);
		}
	}

	@Override
	public int getCount() {
		return pageApps.size();
	}

	@Override
	public Object getItem(int position) {
		return pageApps.get(position);
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	static class AppViewHolder {
		ImageView icon;
		TextView name;
		ImageView installTag;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AppViewHolder viewHolder;
		Bitmap bitmap = null;
		if (convertView == null) {
			viewHolder = new AppViewHolder();
			// The tag list holds holder, page list, system flag, path and page at indexes 0 to 4;
			// the recycled branch relies on that order.
			rowTag = new ArrayList<Object>();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.apk_view_item, null);
			viewHolder.icon = (ImageView) convertView
					.findViewById(R.id.appicon);
			viewHolder.name = (TextView) convertView
					.findViewById(R.id.appname);
			viewHolder.installTag = (ImageView) convertView
					.findViewById(R.id.instaltag);

			rowTag.add(viewHolder);
			rowTag.add(pageApps);
			// The row's flag and path; a recycled view gets those of the row it shows next.
			rowTag.add(pageApps.get(position).isSystemApp());
			rowTag.add(pageApps.get(position).getPath());
			rowTag.add(page);

			convertView.setTag(rowTag);
		} else {
			rowTag = (List<Object>) convertView.getTag();
			viewHolder = (AppViewHolder) rowTag.get(0);
			rowTag.set(2, pageApps.get(position).isSystemApp());
			rowTag.set(3, pageApps.get(position).getPath());
		}

		viewHolder.installTag = (ImageView) convertView
				.findViewById(R.id.instaltag);

		// 判断是否显示安装标志
		if (pageApps.get(position).isInstalled()) {
			viewHolder.installTag.setVisibility(View.GONE);
		} else {
			viewHolder.installTag.setVisibility(View.VISIBLE);
		}

		ImageView gouView = convertView.findViewById(R.id.dou);

		// With checkable false the mark's visibility is left as the layout or an earlier bind set
		// it.
		if (this.checkable) {
			gouView.setVisibility(ImageView.VISIBLE);
			gouView.setBackgroundResource(R.drawable.gou);
		}

		Drawable drawable = pageApps.get(position).getIcon();
		viewHolder.icon.setImageDrawable(drawable);

		viewHolder.name.setText(pageApps.get(position).getName());

		// 收集数据源
		// One bitmap per position: a later bind of a position already collected draws none.
		bitmap = bitmaps.size() < position + 1 ? toBitmap(drawable) : null;
		if (bitmap != null) {
			bitmaps.add(bitmap);
		}

		if (selected.get(position) == null) {
			gouView.setBackgroundResource(R.drawable.gou);
		} else {
			gouView.setBackgroundResource(R.drawable.gou_se);
		}

		// register view to view list
		if (position > lastPosition) {
			// Only positions above lastPosition are added, so scrolling back adds nothing; if
			// FileCache.pageItems has no key equal to page, nothing is added and lastPosition
			// stays put.
			FileItem fileItem = new FileItem();
			fileItem.checkView = gouView;
			fileItem.checked = false;
			fileItem.path = pageApps.get(position).getPath();

			for (Integer key : FileCache.pageItems.keySet()) {
				if (key == page) {
					List<FileItem> items = FileCache.pageItems.get(key);
					// 位置0只登记一次
					if (position > 0) {
						items.add(fileItem);
						lastPosition = position;
					} else {
						// Position 0 leaves lastPosition at -1, so without this flag each bind of
						// it would pass the check above and add it again.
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

}

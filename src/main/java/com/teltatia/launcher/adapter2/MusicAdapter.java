/*
 * Shows a 15-item page of music files, each with a picture from BitmapFactory.decodeFile on the
 * file itself. Pictures are decoded lazily into the bitmaps list in position order and reused on
 * later binds, while recycleBitmaps frees their pixels. Selection is a position-keyed map that
 * toggleSelection and clearSelection edit and getView reads to choose the gou or gou_se
 * background. Each bind also adds the row's gouView and absolute path to this page's list in
 * FileCache.pageItems, each position at most once.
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

    public class MusicAdapter extends BaseAdapter implements View.OnClickListener {
        private Context context;
        private int page;
        private List<File> files;
        private List<File> pageFiles;
        private List<Object> rowTag;
        /**
         * Most recent result of the decode loop; package-visible.
         */
        Bitmap lastBitmap = null;
        /**
         * Index i holds the picture for position i, or null where decoding returned nothing.
         */
        private List<Bitmap> bitmaps;
        private HashMap<Integer, Integer> selected = null;
        private boolean registered = false;
        
        private int lastPosition = -1;// 已登记的最大位置，保证同一位置不多次添加
        
        public MusicAdapter(List<File> files, Context context, int page,
                boolean checkable) {
            this.page = page;
            this.context = context;
            this.files = files;
            lastPosition = -1;
            
            pageFiles = new ArrayList<File>();
            bitmaps = new ArrayList<Bitmap>();
            selected = new HashMap<Integer, Integer>();
            
            // Page p covers indices p*15 to p*15+14; with 9 files page 0 holds all 9 and page 1
            // holds none.
            int start = page * 15;
            int end = start + 15;
            
            for (int i = start; i < files.size() && i < end; i++) {
                pageFiles.add(files.get(i));
                
            }
            
        }
        
        /**
         * Synchronized on the adapter; each stored bitmap that is non-null and not yet recycled is
         * recycled, and the list keeps its entries.
         */
        public synchronized void recycleBitmaps() {
            if (bitmaps != null && bitmaps.size() > 0) {
                for (int i = 0; i < bitmaps.size(); i++) {
                    Bitmap bitmap = bitmaps.get(i);
                    if (bitmap != null) {
                        if (!bitmap.isRecycled()) {
                            bitmap.recycle();
                        }
                    }
                }
            }
        }
        
        public void clearSelection() {
            selected.clear();
        }
        
        /**
         * Appends the next 15-file slice after the current rows, so position 15 follows position
         * 14 with no gap.
         */
        public void appendPage(int appendPage) {
            int start = appendPage * 15;
            int end = start + 15;
            for (int i = start; i < files.size() && i < end; i++) {
                pageFiles.add(files.get(i));
            }
        }
        
        public void toggleSelection(int position) {
            
            // Presence of the key means selected; a second call on the same position clears it.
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
        
        static class MusicViewHolder {
            ImageView icon;
            TextView name;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MusicViewHolder viewHolder;
            // Replaced by the view's own tag when a recycled view is passed in.
            rowTag = new ArrayList<Object>();
            if (convertView == null) {
                viewHolder = new MusicViewHolder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.music_view_item, null);
                viewHolder.icon = (ImageView) convertView
                        .findViewById(R.id.musicViewItem);
                viewHolder.name = (TextView) convertView
                        .findViewById(R.id.musicNameVItem);
                
                rowTag.add(viewHolder);
                rowTag.add(pageFiles);
                rowTag.add(page);
                
                convertView.setTag(rowTag);
                
            } else {
                rowTag = (List<Object>) convertView.getTag();
                viewHolder = (MusicViewHolder) rowTag.get(0);
            }
            // No checkable branch here, so this adapter never changes the mark's visibility.
            ImageView gouView = convertView.findViewById(R.id.musicGou);
            
            if (selected.get(position) == null) {
                gouView.setBackgroundResource(R.drawable.gou);
                
            } else {
                gouView.setBackgroundResource(R.drawable.gou_se);
                
            }
            
            // Positions up to this one that were never decoded are decoded in order, once each.
            // Every bind then shows the image stored for its own position.
            while (bitmaps.size() < position + 1) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Asks for one pixel in ten along each side of the decoded picture.
                options.inSampleSize = 10;
                options.inJustDecodeBounds = false;
                // Decodes at index bitmaps.size(), so a first bind at position 4 on an empty list
                // decodes positions 0 to 4 in turn.
                lastBitmap = BitmapFactory.decodeFile(
                        pageFiles.get(bitmaps.size()).getPath(), options);
                // A null result is still stored, keeping every later entry aligned with its
                // position.
                bitmaps.add(lastBitmap);
            }
            viewHolder.icon.setImageBitmap(bitmaps.get(position));
            
            viewHolder.name.setText(pageFiles.get(position).getName());
            
            // Positions at or below lastPosition were handled already; a page with no key in
            // FileCache.pageItems registers nothing and leaves lastPosition unchanged.
            if(position>lastPosition){
                FileItem fileItem = new FileItem();
                fileItem.checkView = gouView;
                fileItem.checked = false;
                fileItem.path = pageFiles.get(position).getAbsolutePath();
                
                for (Integer key : FileCache.pageItems.keySet())
                {
                    if(key == page){
                        List<FileItem> items = FileCache.pageItems.get(key);
                        //位置0只登记一次
                        if(position >0)
                        {
                            items.add(fileItem);
                            lastPosition = position;
                            
                        }else{
                            // Position 0 leaves lastPosition at -1, so this flag alone stops
                            // repeated binds of it from adding it again.
                            if(!registered){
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

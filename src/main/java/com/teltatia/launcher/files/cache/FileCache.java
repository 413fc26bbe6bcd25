package com.teltatia.launcher.files.cache;

import com.teltatia.launcher.files.model.FileItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The rows the grid adapters register, by page, for the screen that shows them: the Image, Music,
 * Video and App adapters fill pageItems, FileAdapter fills filePageItems.
 */
public class FileCache {
    public static HashMap<Integer, List<FileItem>> pageItems = new HashMap<Integer, List<FileItem>>();
    public static HashMap<Integer, List<FileItem>> filePageItems = new HashMap<Integer, List<FileItem>>();
    public static List<FileItem> fileItems = new ArrayList<FileItem>();
    public static List<FileItem> items = new ArrayList<FileItem>();
    public static List<FileItem> fileList = new ArrayList<FileItem>();
}

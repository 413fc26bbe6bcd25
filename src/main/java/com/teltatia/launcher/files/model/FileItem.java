package com.teltatia.launcher.files.model;

import android.widget.ImageView;

/**
 * A row of a file grid as the screens see it: its check mark, whether it is checked, its file.
 */
public class FileItem {
    public ImageView checkView;
    public boolean checked;
    public String path;
}

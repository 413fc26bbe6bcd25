/*
 * Key tile that shows either its default image or the icon of the app bound to its keycode,
 * reading and clearing that binding through FastKeyManager.
 */
package com.teltatia.launcher.settings.fastkey.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.teltatia.launcher.settings.fastkey.AppLookup;
import com.teltatia.launcher.settings.fastkey.data.AppInfo;
import com.teltatia.launcher.settings.fastkey.data.FastKeyManager;
import com.wuleiyun.yzm.R;

@SuppressLint("Recycle")
public class KeyItem extends LinearLayout {
    int keycode;
    FastKeyManager keyManager;
    ImageView numberImage;
    public int defaultImageRes;

    public KeyItem(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Focusable so D-pad navigation can reach the tile.
        setFocusable(true);

        keyManager = FastKeyManager.getInstance(context);

        // Inflates key_item with this view as parent, so key_num is found among its children next.
        LayoutInflater.from(context).inflate(R.layout.key_item, this);

        // Find the key image
        numberImage = findViewById(R.id.key_num);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.KeyItem);
        // numberImage gives the default image. If it is absent, the id is 0 and the image is
        // cleared.
        int idx = a.getResourceId(R.styleable.KeyItem_numberImage, 0);
        // Recycled right after the single read, before the id is used.
        a.recycle();
        defaultImageRes = idx;
        numberImage.setImageResource(idx);
    }

    public void clearKey() {
        numberImage.setImageResource(R.drawable.key_add);
        // keycode is 0 until setKeycode runs, so a clear before that removes code 0.
        keyManager.removeKey(keycode);
    }

    public int getKeycode() {
        return keycode;
    }

    public void setApplication(AppInfo info) {
        numberImage.setImageDrawable(info.getIcon());
    }

    public void setImage(int resource) {
        numberImage.setImageResource(resource);
    }

    public void setKeycode(int keycode) {
        this.keycode = keycode;

        // Shows the stored app's icon at once; with no binding, or when lookup returns null, the
        // default image set in the constructor stays.
        String packageName = keyManager.getPackage(keycode);
        if (null != packageName) {
            AppInfo info = AppLookup.lookup(getContext(), packageName);
            if (null != info) {
                setApplication(info);
            }
        }
    }

}

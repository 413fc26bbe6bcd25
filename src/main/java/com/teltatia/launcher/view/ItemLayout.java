/*
 * Builds a focusable tile holding a centered icon and a bottom title. setupItem looks up the App
 * row in AppDao whose tag equals this view's tag and fills the tile from it, and onItemClicked
 * launches that app's package. setupItem must run first, since until then app is null and clicks
 * do nothing.
 */
package com.teltatia.launcher.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.teltatia.launcher.bean.App;
import com.teltatia.launcher.dao.AppDao;
import com.teltatia.launcher.settings.fastkey.data.FastKeyIconHelper;
import com.wuleiyun.yzm.R;

/** A tile of HomeActivity2: shows the app stored in AppDao under the tile's tag and opens it. */
public class ItemLayout extends FrameLayout {
    private final ImageView iconView;
    private final TextView titleView;
    private App app;

    public ItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
        setBackgroundResource(R.drawable.bg_tile);
        int size = getResources().getDimensionPixelSize(R.dimen.home_tile_icon);
        iconView = new ImageView(context);
        addView(iconView, new LayoutParams(size, size, Gravity.CENTER));
        titleView = new TextView(context);
        titleView.setTextColor(getResources().getColor(R.color.text_white));
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    public void setupItem() {
        // A tag that is not a String makes the cast throw. When no row matches, the tile keeps a
        // blank icon and title.
        app = new AppDao(getContext(), App.class).queryByTag((String) getTag());
        if (app == null) return;
        titleView.setText(app.getTitle());
        // For type 1 with a package, the icon comes from PackageManager and is null if the package
        // is gone. Any other row loads iconUrl with Glide, showing ic_app_add while loading or on
        // failure.
        if (app.getType() == 1 && !StringUtils.isEmpty(app.getPackageName())) {
            iconView.setImageDrawable(FastKeyIconHelper.getIcon(getContext(), app.getPackageName()));
        } else {
            Glide.with(getContext()).load(app.getIconUrl()).placeholder(R.drawable.ic_app_add)
                    .error(R.drawable.ic_app_add).into(iconView);
        }
    }

    public void onItemClicked() {
        if (app != null && AppUtils.isAppInstalled(app.getPackageName())) {
            AppUtils.launchApp(app.getPackageName());
        }
    }
}

/*
 * Shows a dialog listing launchable apps in a TV recycler view and reports the one clicked. The
 * caller sets the excluded apps and the listener before show(). onCreate then inflates the layout,
 * attaches a focus highlight to it and fills the list, leaving out excluded packages. Clicking an
 * item passes it to the listener and dismisses the dialog, and a scroll listener re-places the
 * highlight after scrolling stops.
 */
package com.teltatia.launcher.settings.fastkey.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.teltatia.launcher.adapter.BaseItemAdapter;
import com.teltatia.launcher.adapter.FastKeyAdapter;
import com.teltatia.launcher.listener.ClickListener;
import com.teltatia.launcher.listener.FocusListener;
import com.teltatia.launcher.settings.fastkey.data.AppItem;
import com.teltatia.launcher.settings.fastkey.data.AppRef;
import com.teltatia.launcher.view.TvProgressBar;
import com.teltatia.launcher.view.focus2.FlyingFocusView;
import com.teltatia.launcher.view.recyclerview.TvRecyclerView;
import com.wuleiyun.yzm.R;

import java.util.ArrayList;
import java.util.List;

public class AppSelectDialog extends Dialog {
    private Context context;
    private FlyingFocusView focusView;
    private List<AppRef> entries;
    private OnAppSelectListener listener;
    /**
     * Last item view that gained focus; the scroll listener moves the highlight back onto it once
     * scrolling ends.
     */
    private View focusedView;
    /**
     * Last scroll delta from onScrolled, with steps of magnitude 1 stored as 0, and reset to 0
     * when scrolling goes idle.
     */
    private int scrollX;
    private int scrollY;

    public interface OnAppSelectListener {
        void onAppSelected(AppItem appItem);
    }

    /**
     * Null means nothing is excluded.
     */
    private List<AppRef> excludedApps = null;

    public AppSelectDialog(Context context) {
        super(context, R.style.AppDialog_Alert);
        this.context = context;
    }

    /** The list is built when the dialog is first shown, after setExcludedApps. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    public void setExcludedApps(List<AppRef> excluded) {
        this.excludedApps = excluded;
    }

    private void setupList(TvRecyclerView trvSelectApp, LinearLayout mLayout) {
        entries = loadInstalledApps(context);
        // If every app is excluded or none is launchable, a single placeholder with package "add"
        // is shown, so the list is never empty; the activity ignores a selection of it.
        if (entries.size() == 0) {
            entries.add(new AppItem(0L, "add", null));
        }

        BaseItemAdapter<AppRef> adapter = new FastKeyAdapter(context, new FocusListener<AppRef>() {
            @Override
            public void onItemFocusChange(View view, int position, AppRef itemData, boolean hasFocus) {
                // Gaining focus records the view and moves the highlight; losing it hides the
                // highlight until the next item gains focus.
                if (hasFocus) {
                    focusedView = view;
                    focusView.moveTo(view, 1, 1, 0);
                } else {
                    focusView.setVisibility(View.INVISIBLE);
                }
            }
        }, new ClickListener<AppRef>() {
            @Override
            public void onItemClick(View v, TvProgressBar t, int position, AppRef item) {
                if (listener != null) {
                    // entries holds only AppItem objects, so the cast holds; with no listener set
                    // the dialog still closes.
                    listener.onAppSelected((AppItem) entries.get(position));
                }
                dismiss();
            }
        });

        adapter.setData(this.entries);
        trvSelectApp.setAdapter(adapter);
        trvSelectApp.setSelectedItemAtCentered(true);
        trvSelectApp.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // During a scroll the focused item moves away from the highlight, so once
                // scrolling stops the highlight is moved onto it again; a RecyclerView as focused
                // view is skipped.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    View scrollFocusView = focusedView;
                    if (focusView != null && scrollFocusView != null && !(scrollFocusView instanceof RecyclerView)) {
                        focusView.moveTo(scrollFocusView, 1, 1, 0.0f);
                    }

                    scrollX = 0;
                    scrollY = 0;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Example: a dx of 1 or -1 is stored as 0, while a dx of 24 stays 24.
                scrollX = Math.abs(dx) == 1 ? 0 : dx;
                scrollY = Math.abs(dy) == 1 ? 0 : dy;
            }
        });
    }


    private void initViews() {
        setContentView(R.layout.app_select_window);

        TvRecyclerView rv = findViewById(R.id.trv_select_app);
        LinearLayout main = findViewById(R.id.layout);
        // forLayout ties the highlight to the dialog's own root layout.
        focusView = FlyingFocusView.forLayout(main);
        focusView.setPadding(context.getResources().getDimensionPixelOffset(R.dimen.px_minus_35));
        focusView.setFlyingDrawable(context.getResources().getDrawable(R.drawable.bg_app_focus));

        // Must follow creation of focusView, since the list's focus listener uses it.
        setupList(rv, main);
    }

    public void setOnAppSelectListener(OnAppSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Loads the launchable apps, skipping those already assigned to a key.
     */
    private List<AppRef> loadInstalledApps(Context context) {
        List<AppRef> installedApps = new ArrayList<>();

        Intent mainIntent = new Intent();

        mainIntent.setAction(Intent.ACTION_MAIN);

        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        PackageManager pm = context.getPackageManager();

        // Resolves every activity declaring MAIN plus LAUNCHER, so an app with several such
        // activities yields one entry per activity.
        List<ResolveInfo> resolved = pm.queryIntentActivities(mainIntent, 0);

        for (ResolveInfo info : resolved) {
            String packageName = info.activityInfo.applicationInfo.packageName;

            // One fixed package is always left out of the list.
            if (packageName.equals("com.yidian.calendar")) {
                continue;
            }
            // Without an exclusion list every package is added; otherwise a package is added only
            // when isContainedIn reports it absent from excludedApps.
            if (excludedApps == null) {
                installedApps.add(new AppItem(packageName,
                        null));
            } else {
                AppRef app = new AppRef(packageName);

                if (!app.isContainedIn(excludedApps)) {
                    installedApps.add(new AppItem(packageName,
                            null));
                }
            }
        }

        return installedApps;
    }
}

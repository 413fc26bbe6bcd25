/*
 * Shows the launchable installed apps in a six-column grid and launches one on click. initView
 * sets up the grid and adds a key listener to each item's background view as the item attaches;
 * initData fills the adapter. The key listener answers back, or up from the top row, by asking
 * HomeActivity to switch from the fragment tagged mApp to mHome. Each time the page is shown
 * again, the list is reloaded and the grid takes focus.
 */
package com.teltatia.launcher.activity;

import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.AppUtils;
import com.teltatia.launcher.adapter.PackageAdapter;
import com.teltatia.launcher.view.AppDialog;
import com.teltatia.launcher.view.recyclerview.TvRecyclerView;
import com.wuleiyun.yzm.R;

/**
 * The all-apps page: the launchable installed apps; a click opens one. Back, or up from the top
 * row, returns to the home page.
 */
public class FragmentApp extends HomeBaseFragment {
    private static final int COLUMNS = 6;
    private TvRecyclerView appsView;
    private PackageAdapter adapter;

    private final View.OnKeyListener backToHome = (v, keyCode, event) -> {
        // Only key-down is acted on; the key-up returns false and passes on.
        if (event.getAction() != KeyEvent.ACTION_DOWN) return false;
        // The listener sits on item_iv_bg, so its parent is taken as the item view to get the
        // adapter position. Positions 0 to 5 form the top row: position 4 is in it, position 7 is
        // not.
        boolean topRow = appsView.getChildAdapterPosition((View) v.getParent()) < COLUMNS;
        if (keyCode == KeyEvent.KEYCODE_BACK || (keyCode == KeyEvent.KEYCODE_DPAD_UP && topRow)) {
            ((HomeActivity) getActivity()).switchFragmentByTag("mApp", "mHome");
            return true;
        }
        return false;
    };

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_app, container, false);
    }

    @Override
    protected void initView() {
        appsView = getView().findViewById(R.id.trv_all_apps);
        appsView.setLayoutManager(new GridLayoutManager(context, COLUMNS));
        // Added on each attach, so every item laid out or recycled into the grid carries the back
        // listener.
        appsView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                view.findViewById(R.id.item_iv_bg).setOnKeyListener(backToHome);
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
    }

    @Override
    protected void initData() {
        // The focus listener does nothing; a click launches the item's package by name.
        adapter = new PackageAdapter(context, (view, position, item, hasFocus) -> {
        }, (view, progressBar, position, item) -> AppUtils.launchApp(item.getPackageName()));
        adapter.setData(AppDialog.loadLaunchableApps(context));
        appsView.setAdapter(adapter);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Reloaded on each show, so apps installed or removed while the page was hidden are
            // reflected.
            adapter.setData(AppDialog.loadLaunchableApps(context));
            appsView.requestFocus();
        }
    }
}

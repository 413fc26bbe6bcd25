/*
 * Base class of the home pages. onCreateView delegates to createContentView, then onViewCreated
 * runs initView followed by initData.
 */
package com.teltatia.launcher.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/** A page of HomeActivity: builds its view, then sets it up and loads its data. */
public abstract class HomeBaseFragment extends Fragment {
    protected Context context;

    protected abstract View createContentView(LayoutInflater inflater, ViewGroup container);

    protected abstract void initView();

    protected abstract void initData();

    public void onReset() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept from onAttach, so it is set before onCreateView and the init methods run.
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createContentView(inflater, container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView comes first because initData may use the views it sets up; for example,
        // FragmentApp's initData sets the adapter on the grid that initView found.
        initView();
        initData();
    }
}

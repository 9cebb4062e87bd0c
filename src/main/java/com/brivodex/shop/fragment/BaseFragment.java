package com.brivodex.shop.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Base of the tab fragments. Once the fragment's view exists, initView() runs and then initData().
 */
public abstract class BaseFragment extends Fragment {
    /** The hosting activity. */
    protected Activity mcontext;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mcontext = getActivity();
        initView();
        initData();
    }

    protected abstract void initView();

    protected abstract void initData();
}

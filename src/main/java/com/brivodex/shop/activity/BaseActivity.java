package com.brivodex.shop.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.brivodex.shop.utils.AppManager;

/**
 * Base of the screens without the red title bar (MainActivity, SplashActivity). Subclasses set their
 * content and call initView()/initData() from their own onCreate.
 */
public abstract class BaseActivity extends FragmentActivity {
    protected Activity mcontext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mcontext = this;
        AppManager.getAppManager().addActivity(this);
    }

    protected abstract void initView();

    protected abstract void initData();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
    }
}

package com.brivodex.shop.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivodex.shop.activity.login.LoginActivity;
import com.brivodex.shop.utils.AppManager;

/**
 * Base of the screens with the title bar (layout_title). Subclasses set their content and look up
 * title, back and fl_Left in initView(); onCreate calls initView() then initData().
 */
public abstract class BaseRedActivity extends FragmentActivity {
    protected Activity mcontext;
    protected TextView title;
    protected ImageView back;
    protected FrameLayout fl_Left;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mcontext = this;
        AppManager.getAppManager().addActivity(this);
        initView();
        initData();
    }

    protected abstract void initView();

    protected abstract void initData();

    /**
     * Opens the login screen and closes this one.
     */
    public void toLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
    }
}

/*
 * Title-bar screen that shows the installed version, read through Utils.getVersionName and
 * prefixed with "V". The back area closes the keyboard and finishes the screen.
 */
package com.brivodex.shop.activity.me;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivodex.shop.R;
import com.brivodex.shop.activity.BaseRedActivity;
import com.brivodex.shop.utils.KeyBoardUtils;
import com.brivodex.shop.utils.Utils;

/**
 * 关于我们: the app name and the installed version.
 */
public class AboutActivity extends BaseRedActivity implements View.OnClickListener {

    @Override
    protected void initView() {
        setContentView(R.layout.activity_about);
        title = (TextView) findViewById(R.id.title);
        back = (ImageView) findViewById(R.id.back);
        title.setText(getString(R.string.title_about));
        fl_Left = (FrameLayout) findViewById(R.id.fl_Left);
        fl_Left.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        ((TextView) findViewById(R.id.tv_version)).setText("V" + Utils.getVersionName(mcontext));
    }

    @Override
    public void onClick(View v) {
        // Only the back area is registered with this listener, so any other id does nothing.
        if (v.getId() == R.id.fl_Left) {
            KeyBoardUtils.closeKeybord(this);
            finish();
        }
    }
}

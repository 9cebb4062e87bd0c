/*
 * Shows two entry buttons that both open JiamengActivity, plus a back control. JiamengActivity
 * starts at level "3", so the join level is chosen on that form, not here.
 */
package com.brivodex.shop.activity.jiameng;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivodex.shop.R;
import com.brivodex.shop.activity.BaseRedActivity;
import com.brivodex.shop.utils.Utils;

/**
 * 我要代理界面
 * 精盟加盟 和特盟加盟
 */
public class WydlActivity extends BaseRedActivity implements View.OnClickListener {
    private TextView tv_cwjp, tv_cwtp;

    @Override
    public void initView() {
        setContentView(R.layout.activity_wydl);
        title = (TextView) findViewById(R.id.title);
        back = (ImageView) findViewById(R.id.back);
        title.setText(getResources().getString(R.string.title_jiameng));
        fl_Left = (FrameLayout) findViewById(R.id.fl_Left);
        fl_Left.setOnClickListener(this);
        tv_cwjp = (TextView) findViewById(R.id.tv_cwjp);
        tv_cwjp.setOnClickListener(this);
        tv_cwtp = (TextView) findViewById(R.id.tv_cwtp);
        tv_cwtp.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both branches start the same form, and neither finishes, so Back from the form
            // returns to this screen.
            case R.id.tv_cwtp:
                Utils.startAct(mcontext, JiamengActivity.class);
                break;
            case R.id.tv_cwjp:
                Utils.startAct(mcontext, JiamengActivity.class);
                break;
            case R.id.fl_Left:
                finish();
                break;
        }
    }
}

/*
 * Shows a menu screen from which the user can go to the join form or open one of two rule pages in
 * the in-app web view. initView wires every clickable view to the single onClick dispatcher, which
 * branches on the view id. initData does nothing because this screen loads no data.
 */
package com.brivodex.shop.activity.jiameng;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivodex.shop.R;
import com.brivodex.shop.activity.BaseRedActivity;
import com.brivodex.shop.activity.web.WebChromeActivity;
import com.brivodex.shop.utils.Utils;

/**
 * The activity itself is the click listener, so every button on this screen routes through onClick
 * below.
 */
public class DlxsgwActivity extends BaseRedActivity implements View.OnClickListener {
    private TextView tv_shenqing,tv_quanyi,tv_why;
    @Override
    public void initView() {
        setContentView(R.layout.activity_wyjm);
        title = (TextView) findViewById(R.id.title);
        back = (ImageView) findViewById(R.id.back);
        title.setText(getResources().getString(R.string.title_jiameng));
        fl_Left = (FrameLayout) findViewById(R.id.fl_Left);
        fl_Left.setOnClickListener(this);
        tv_shenqing=(TextView)findViewById(R.id.tv_shenqing);
        tv_shenqing.setOnClickListener(this);
        tv_quanyi=(TextView)findViewById(R.id.tv_quanyi);
        tv_quanyi.setOnClickListener(this);
        tv_why=(TextView)findViewById(R.id.tv_why);
        tv_why.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_shenqing:
                // Finishing after starting the join form keeps this menu off the back stack, so
                // Back from the form does not return here.
                Utils.startAct(mcontext, JiamengActivity.class);
                finish();
                break;
            case R.id.tv_quanyi:
                // WebChromeActivity reads the page to load from the "url" extra. This branch and
                // the next differ only in that address, and neither finishes, so Back from the web
                // page returns to this menu.
                Intent intent=new Intent(mcontext, WebChromeActivity.class);
                intent.putExtra("url","https://pay.shop-api.example/shopapi/rules/xsgw_rules/platform/h5");
                startActivity(intent);
                break;
            case R.id.tv_why:
                Intent intent1=new Intent(mcontext, WebChromeActivity.class);
                intent1.putExtra("url","https://pay.shop-api.example/shopapi/rules/brand_about/platform/h5");
                startActivity(intent1);
                break;
            case R.id.fl_Left:
                finish();
                break;
        }
    }
}

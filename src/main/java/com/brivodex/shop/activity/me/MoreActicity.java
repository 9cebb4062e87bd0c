/*
 * Runs the settings screen, showing the app version and the local cache size, with actions to
 * clear the cache, check for updates, open the about page and log out. The update check and logout
 * go through their presenters, which report back through show_version and logout_result. Clearing
 * the cache asks for confirmation first, then recomputes and redisplays the size.
 */
package com.brivodex.shop.activity.me;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brivodex.shop.R;
import com.brivodex.shop.activity.BaseRedActivity;
import com.brivodex.shop.config.ConfigValue;
import com.brivodex.shop.model.BaseInfoModel;
import com.brivodex.shop.presenter.LogoutPresenter;
import com.brivodex.shop.presenter.UpdatePresenter;
import com.brivodex.shop.utils.AppManager;
import com.brivodex.shop.utils.CacheManager;
import com.brivodex.shop.utils.SPUtils;
import com.brivodex.shop.utils.Utils;
import com.brivodex.shop.views.LogoutView;
import com.brivodex.shop.views.UpdateView;

public class MoreActicity extends BaseRedActivity implements View.OnClickListener, UpdateView, LogoutView {
    private TextView txtVersions;
    private TextView txtClear;
    private TextView tv_logout;

    private UpdatePresenter updatePresenter;
    private LogoutPresenter logoutPresenter;
    RelativeLayout rlClear;
    RelativeLayout rlVersions;
    RelativeLayout rlAbout;
    /**
     * Last computed cache size text; it keeps its previous value if the size calculation throws.
     */
    String size = "";

    @Override
    protected void initView() {
        setContentView(R.layout.activity_more);
        title = (TextView) findViewById(R.id.title);
        back = (ImageView) findViewById(R.id.back);
        fl_Left = (FrameLayout) findViewById(R.id.fl_Left);
        title.setText(getString(R.string.title_setting));
        fl_Left.setOnClickListener(this);
        // Shown as "V" followed by the app's version name.
        String versions = "V" + Utils.getVersionName(mcontext);
        txtVersions = (TextView) findViewById(R.id.txtVersions);
        txtVersions.setText(versions);
        txtClear = (TextView) findViewById(R.id.txtClear);
        rlClear = (RelativeLayout) findViewById(R.id.rlClear);
        rlVersions = (RelativeLayout) findViewById(R.id.rlVersions);
        rlAbout = (RelativeLayout) findViewById(R.id.rlAbout);
        rlClear.setOnClickListener(this);
        rlVersions.setOnClickListener(this);
        rlAbout.setOnClickListener(this);

        tv_logout = (TextView) findViewById(R.id.tv_logout);
        tv_logout.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The cache size is computed before the presenters are created; it depends only on
        // mcontext and txtClear from initView.
        count();
        updatePresenter = new UpdatePresenter(this);
        logoutPresenter = new LogoutPresenter(this);
    }

    /**
     * Any exception is only printed, so the label then shows the earlier size, which is "" the
     * first time.
     */
    private void count() {
        try {
            size = CacheManager.getTotalCacheSize(mcontext);
        } catch (Exception e) {
            e.printStackTrace();
        }
        txtClear.setText(size);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlVersions:
                updatePresenter.update_version(mcontext);
                break;
            case R.id.rlAbout:
                Intent intent = new Intent(this, AboutActivity.class);
                startActivity(intent);
                break;
            case R.id.rlClear:
                Utils.showDialog(this, "提示", "确定清除本地缓存吗？", "", "", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.txtDialogCancel:
                                Utils.dismissDialog();
                                break;
                            // The cache is cleared before count() runs, so the label shows the
                            // size left after clearing.
                            case R.id.txtDialogSure:
                                CacheManager.clearAllCache(mcontext);
                                count();
                                Utils.dismissDialog();
                                break;
                        }

                    }
                });
                break;
            case R.id.tv_logout:
                logoutPresenter.logout(mcontext);
                break;
            case R.id.fl_Left:
                finish();
                break;
        }
    }

    /**
     * On success the data string is parsed as JSON and its updateUrl, remark and isForce fields
     * feed the update dialog; on failure only the message is shown.
     */
    @Override
    public void show_version(BaseInfoModel model) {
        if (model.isResult()) {
            JSONObject json = JSON.parseObject(model.getData());
            String updateurl = json.getString("updateUrl");
            String content = json.getString("remark");
            String isforce = json.getString("isForce");
            Utils.showUpdateDialog(MoreActicity.this, isforce, updateurl, "升级提示", content);
        } else {
            Utils.showToast(MoreActicity.this, model.getMsg());
        }
    }

    @Override
    public void error(String msg, Object tag) {
    }

    @Override
    public void to_login() {

    }

    /**
     * The cached user and stored token are cleared whatever the response says, so local logout
     * happens even when the server reports failure; the app's activities are then exited before
     * toLogin runs.
     */
    @Override
    public void logout_result(BaseInfoModel model) {
        Utils.showToast(mcontext, model.getMsg());
        ConfigValue.userinfo = null;
        SPUtils.remove(mcontext, "token");
        AppManager.getAppManager().appExit(mcontext);
        toLogin();
    }
}

/*
 * Runs the app's main screen, where a five-button bottom bar swaps one of five fragments into the
 * fragmentRoot container and saves the chosen index in preferences under "whatfragment". On
 * creation it styles the system bars, adds the home fragment, starts JPush and asks
 * PersonalPresenter for the user profile. onPersonalInfo stores that profile in the shared
 * ConfigValue.userinfo, which tips, startFragment and the team tab all read. The first good
 * profile also queues push tags through jpHandler, whose callbacks queue the same request again
 * after a timeout, and then opens dialogs chosen by the user's role. The FragmentManager and a
 * foreground flag are static, so other classes can reach them through this class.
 */
package com.brivodex.shop.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.CustomPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.MultiActionsNotificationBuilder;
import cn.jpush.android.api.TagAliasCallback;

import com.brivodex.shop.R;
import com.brivodex.shop.activity.jiameng.DlxsgwActivity;
import com.brivodex.shop.activity.jiameng.JoinCompanyActivity;
import com.brivodex.shop.activity.login.GuideActivity;
import com.brivodex.shop.activity.me.BindWxActivity;
import com.brivodex.shop.activity.me.ReBindWxActivity;
import com.brivodex.shop.activity.team.SearchTeamActivity;
import com.brivodex.shop.activity.web.WebChromeActivity;
import com.brivodex.shop.config.ConfigValue;
import com.brivodex.shop.fragment.HomeFragment;
import com.brivodex.shop.fragment.MeFragment;
import com.brivodex.shop.fragment.ProductFragment;
import com.brivodex.shop.fragment.SearchTeamFragment;
import com.brivodex.shop.fragment.SucaiFragment;
import com.brivodex.shop.fragment.TeamFragment;
import com.brivodex.shop.jpush.JpushUtil;
import com.brivodex.shop.model.BaseInfoModel;
import com.brivodex.shop.model.UserInfo;
import com.brivodex.shop.model.UserInfoModel;
import com.brivodex.shop.presenter.JinjiPresenter;
import com.brivodex.shop.presenter.PersonalPresenter;
import com.brivodex.shop.utils.AppManager;
import com.brivodex.shop.utils.SPUtils;
import com.brivodex.shop.utils.Utils;
import com.brivodex.shop.views.JinFengJpView;
import com.brivodex.shop.views.PersonalView;
import com.brivodex.shopping.uilibrary.uiutils.ScreenUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Listens to its own bottom bar and image clicks, and serves as the view that both presenters call
 * back. That is why onPersonalInfo, jinfeng_result, error and to_login are overrides here.
 */
public class MainActivity extends BaseActivity implements
        RadioGroup.OnCheckedChangeListener, PersonalView, JinFengJpView, View.OnClickListener {
    /**
     * Log tag shared by every push-related log line in the handler and both callbacks.
     */
    private static final String TAG = "JPush";
    private RadioGroup radioGroup;
    private RadioButton rb_1, rb_2, rb_3, rb_4, rb_5;
    private JinjiPresenter jinjiPresenter;
    /**
     * Window in milliseconds for the double-press exit in onBackPressed. A second press more than
     * 2000 ms after the first only shows the toast again.
     */
    private static final int BACK_PRESSED_INTERVAL = 2000;
    private PersonalPresenter mPresenter;
    /**
     * Static so the static popAllFragments can use it without an instance. It holds the manager
     * assigned most recently, either in initView or in the rebuild path of onResume.
     */
    private static FragmentManager fMgr;
    /**
     * tips clears this flag itself. So onPersonalInfo runs setTag and tips only once per activity
     * instance, even though onResume fetches the profile again on every resume.
     */
    private boolean isfirst_tips = true;
    private boolean isfirst_update_tips = true;
    /**
     * Time of the last back press that showed the exit toast. Starting at 0 means the first press
     * is always more than the interval past it.
     */
    private long currentBackPressedTime = 0;
    // for receive customer msg from jpush server
    private MessageReceiver mMessageReceiver;
    /**
     * Action that MessageReceiver filters on. KEY_MESSAGE and KEY_EXTRAS name the string extras it
     * reads from such a broadcast.
     */
    public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
    public static final String KEY_TITLE = "title";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";
    private SimpleDraweeView iv_avatar;
    private ImageView iv_center;
    /**
     * Static so code outside this instance can check whether the screen is showing. onResume sets
     * it true and onPause sets it false.
     */
    public static boolean isForeground = false;

    /**
     * All bar styling applies only on KitKat and later and is done before setContentView. Without
     * a navigation bar, the window gets translucent status and navigation and may lay out beyond
     * the screen limits. With a navigation bar, only the status bar turns translucent, tinted with
     * the transparent colour. initView runs before initData, so the bar views and fMgr exist
     * before any profile result arrives.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (!ScreenUtils.isHaveNavigationBar(mcontext)) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            } else {
                setTranslucentStatus();
                SystemBarTintManager tintManager = new SystemBarTintManager(this);
                tintManager.setStatusBarTintEnabled(true);
                tintManager.setStatusBarTintResource(R.color.transparent);//通知栏所需颜色
            }
        }
        setContentView(R.layout.activity_main);
        initView();
        initData();
    }
    /**
     * Passing the same flag as both value and mask sets that bit and leaves the other window flags
     * as they were. It is reached only from the version-checked path in onCreate.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    protected void setTranslucentStatus() {
        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }
    /**
     * fMgr is assigned first because initFragment begins its transaction on it. The bottom bar is
     * wired before the home fragment is added.
     */
    @Override
    protected void initView() {
        fMgr = getSupportFragmentManager();
        dealBottomButtonsClickEvent();
        initFragment();
    }
    @Override
    protected void initData() {
        JPushInterface.init(getApplicationContext());
        if (Utils.isNetworkAvailable(this) == 0) {
            Utils.showToast(this, "网络好像阻塞了哦，亲");
        }
        mPresenter = new PersonalPresenter(this);
        mPresenter.getPersonalInfo(this);
        jinjiPresenter = new JinjiPresenter(this);
        registerMessageReceiver();
    }

    /**
     * Chooses and opens the prompt dialogs for the current user, from ConfigValue.userinfo. It
     * does nothing when that is null. It clears isfirst_tips first, so onPersonalInfo never calls
     * it twice on one instance. More than one dialog can open in one call: the WeChat binding or
     * reactivation dialog, then the partner-company dialog, then a role welcome. Some welcomes are
     * guarded by flags in preferences, so they appear only once.
     */
    private void tips() {
        isfirst_tips = false;
        UserInfo userinfo = ConfigValue.userinfo;
        if (userinfo != null) {
            String daili_status = userinfo.getStatus_daili();
            String display_username = userinfo.getdispaly_name();
            // Any Status_daili other than "1", null included, gets only the welcome dialog that
            // leads to DlxsgwActivity. The binding checks and role dialogs below run only for "1".
            // Calling equals on the literal keeps a null status from throwing.
            if (!"1".equals(daili_status)) {
                Spanned username = Html.fromHtml("欢迎<font color=\"#fe5097\">" + display_username + "</font>加入星禾");
                Utils.showWel2Dialog(this, username, "您还不是星禾销售顾问", 0, "申请成为销售顾问", R.mipmap.weicome, false, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // tv_bt1 closes the welcome and opens DlxsgwActivity. iv_close only closes
                        // it.
                        int id = v.getId();
                        switch (id) {
                            case R.id.iv_close:
                                Utils.dismissWel2Dialog();
                                break;
                            case R.id.tv_bt1:
                                Utils.dismissWel2Dialog();
                                Utils.startAct(MainActivity.this, DlxsgwActivity.class);
                                break;
                        }
                    }
                });
            } else {
                boolean is_team_creater = userinfo.is_team_creater();
                String company_id = userinfo.getCompany_id();
                Spanned username = Html.fromHtml("星禾欢迎<font color=\"#fe5097\">" + userinfo.getdispaly_name() + "</font>");
                // Stored flag for the team-manager welcome. It stays false until that welcome is
                // first shown, so the welcome appears at most once while preferences keep the
                // flag.
                boolean tips_tdjl = (boolean) SPUtils.get(this, "tips_tdjl", false);
                // 是否绑定微信
                if ("".equals(ConfigValue.userinfo.getWx_unionid()) || ConfigValue.userinfo.getWx_unionid() == null || "null".equals(ConfigValue.userinfo.getWx_unionid())) {
                    final NormalDialog wx = new NormalDialog(this);
                    wx.setCanceledOnTouchOutside(false);
                    wx.setCancelable(false);
                    wx.content("为保证您的提现正常，请先绑定微信")
                            .style(NormalDialog.STYLE_TWO)
                            .title("提示")
                            .btnNum(2)
                            .btnText("下次再说", "立即绑定").show();
                    wx.setOnBtnClickL(new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            wx.dismiss();

                        }
                    }, new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            wx.dismiss();
                            Intent intent = new Intent(mcontext, BindWxActivity.class);
                            startActivity(intent);
                        }
                    });
                } else {
                    // 微信绑定过，是否激活
                    if ("".equals(ConfigValue.userinfo.getOpenid()) || ConfigValue.userinfo.getOpenid() == null || "null".equals(ConfigValue.userinfo.getOpenid())) {
                        final NormalDialog reactive_wx = new NormalDialog(this);
                        reactive_wx.setCanceledOnTouchOutside(false);
                        reactive_wx.setCancelable(false);
                        reactive_wx.content("为保证提现正常到账，您的微信需要重新激活")
                                .style(NormalDialog.STYLE_TWO)
                                .title("提示")
                                .btnNum(2)
                                .btnText("下次再说", "立即激活").show();
                        reactive_wx.setOnBtnClickL(new OnBtnClickL() {
                            @Override
                            public void onBtnClick() {
                                reactive_wx.dismiss();
                            }
                        }, new OnBtnClickL() {
                            @Override
                            public void onBtnClick() {
                                reactive_wx.dismiss();
                                Intent intent = new Intent(mcontext, ReBindWxActivity.class);
                                startActivity(intent);
                            }
                        });
                    }
                }
                // 团队经理
                if (is_team_creater) {
                    // A company id that is empty, "0", "null" or null triggers the partner dialog.
                    // Both buttons close it and open JoinCompanyActivity, so each choice leads to
                    // picking a company.
                    if ("".equals(company_id) || "0".equals(company_id) || "null".equals(company_id) || company_id == null) {
                        Utils.showDialog(this, "提示", "您的战略合作伙伴因被暂停运营，请重新选择", "取消",
                                "确定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        int id = v.getId();
                                        switch (id) {
                                            case R.id.txtDialogCancel:
                                                Utils.dismissDialog();
                                                Utils.startAct(MainActivity.this, JoinCompanyActivity.class);
                                                break;
                                            case R.id.txtDialogSure:
                                                Utils.dismissDialog();
                                                Utils.startAct(MainActivity.this, JoinCompanyActivity.class);
                                                break;
                                        }
                                    }
                                });
                    }
                    // The flag is written before the dialog opens, so closing it right away still
                    // counts as shown.
                    if (!tips_tdjl) {
                        SPUtils.put(this, "tips_tdjl", true);
                        Utils.showWel2Dialog(this, username, "您是团队经理", 0, "查看团队经理权益", R.mipmap.dialog_twjl, false, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                int id = v.getId();
                                switch (id) {
                                    case R.id.iv_close:
                                        Utils.dismissWel2Dialog();
                                        break;
                                    case R.id.tv_bt1:
                                        Intent intent = new Intent(mcontext, WebChromeActivity.class);
                                        // The rights page address ends with the user's token, read
                                        // from ConfigValue.userinfo when the button is pressed,
                                        // not when the dialog is built.
                                        String url = "https://pay.shop.example/shopapi/rules/quanyi/platform/h5" +
                                                "/token/" + ConfigValue.userinfo.getToken();
                                        intent.putExtra("url", url);
                                        startActivity(intent);
                                        Utils.dismissWel2Dialog();
                                        break;
                                }
                            }
                        });
                    }
                } else {
                    // 销售顾问
                    boolean tips_xsgw = (boolean) SPUtils.get(this, "tips_xsgw", false);
                    // 销售顾问
                    if ("1".equals(userinfo.getIs_old())) {
                        if ("".equals(company_id) || "0".equals(company_id) || "null".equals(company_id) || company_id == null) {
                            Utils.showDialog(this, "提示", "您的战略合作伙伴因被暂停运营，请重新选择", "取消",
                                    "确定", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            int id = v.getId();
                                            switch (id) {
                                                case R.id.txtDialogCancel:
                                                    Utils.dismissDialog();
                                                    Utils.startAct(MainActivity.this, JoinCompanyActivity.class);
                                                    break;
                                                case R.id.txtDialogSure:
                                                    Utils.dismissDialog();
                                                    Utils.startAct(MainActivity.this, JoinCompanyActivity.class);
                                                    break;
                                            }
                                        }
                                    });
                        }
                        if (!tips_xsgw) {
                            SPUtils.put(this, "tips_xsgw", true);
                            // The points figure is 38000 minus getintScore. For example, a score
                            // of 30000 gives 8000 in the message.
                            Utils.showWel2Dialog(this, username, "您是销售顾问，距离晋级还差" + (38000 - userinfo.getintScore()) + "分", 0,
                                    "查看销售顾问权益", R.mipmap.dialog_xsgw, false, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            int id = v.getId();
                                            switch (id) {
                                                case R.id.iv_close:
                                                    Utils.dismissWel2Dialog();
                                                    break;
                                                case R.id.tv_bt1:
                                                    Intent intent = new Intent(mcontext, WebChromeActivity.class);
                                                    String url = "https://pay.shop.example/shopapi/rules/quanyi/platform/h5" +
                                                            "/token/" + ConfigValue.userinfo.getToken();
                                                    intent.putExtra("url", url);
                                                    startActivity(intent);
                                                    Utils.dismissWel2Dialog();
                                                    break;
                                            }
                                        }
                                    });
                        }
                        // 金牌预备团队经理
                    } else {
                        // A team id that is non-null, non-empty and not "0" counts as having a
                        // team. Otherwise the find-team dialog below opens.
                        String team_id = ConfigValue.userinfo.getTeam_id();
                        // 有团队
                        if (team_id != null && !"".equals(team_id) && !"0".equals(team_id)) {
                            if ("".equals(company_id) || "0".equals(company_id) || "null".equals(company_id) || company_id == null) {
                                // Both buttons of this dialog only close it. The team leader's
                                // name and mobile number are read from the profile into the
                                // message.
                                Utils.showDialog(this, "提示", "您的团队当前处于无法下单的状态，请尽快联系团队经理处理。团队经理：" + userinfo.getTeam_leader_name() + " 联系电话：" + userinfo.getTeam_leader_mobile() + "。如对方无法联系或团队经理不处理，可联系企业QQ10000000", "取消",
                                        "确定", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                int id = v.getId();
                                                switch (id) {
                                                    case R.id.txtDialogCancel:
                                                        Utils.dismissDialog();
                                                        break;
                                                    case R.id.txtDialogSure:
                                                        Utils.dismissDialog();
                                                        break;
                                                }
                                            }
                                        });
                            }
                            // 弹出升级金牌经理
                            if (!is_team_creater && "1".equals(userinfo.getIs_update_jinpai())) {
                                Utils.showJpDialog(this, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        int id = v.getId();
                                        switch (id) {
                                            case R.id.tv_team:
                                                Utils.dismissVipDialog();
                                                // The upgrade is asked for through a second,
                                                // confirming dialog. Only "txtDialogSure" calls
                                                // jinjiPresenter.shengji_jinpai, whose result this
                                                // class shows as a toast in jinfeng_result.
                                                Utils.showDialog(MainActivity.this, "提示", "确定升级为团队经理?升级后，您将退出现有的团队，三思而后行？", "再想想", "立即升级",
                                                        new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                int id = v.getId();
                                                                switch (id) {
                                                                    case R.id.txtDialogCancel:
                                                                        Utils.dismissDialog();
                                                                        break;
                                                                    case R.id.txtDialogSure:
                                                                        jinjiPresenter.shengji_jinpai(mcontext);
                                                                        Utils.dismissDialog();
                                                                        break;
                                                                }
                                                            }
                                                        });
                                                break;
                                            case R.id.tv_quanli:
                                                // Opens the same token-bearing rights page as the
                                                // other welcomes and closes the upgrade dialog after
                                                // starting it.
                                                Intent intent = new Intent(mcontext, WebChromeActivity.class);
                                                String url = "https://pay.shop.example/shopapi/rules/quanyi/platform/h5" +
                                                        "/token/" + ConfigValue.userinfo.getToken();
                                                intent.putExtra("url", url);
                                                startActivity(intent);
                                                Utils.dismissVipDialog();
                                                break;
                                            case R.id.iv_close:
                                                Utils.dismissVipDialog();
                                                break;
                                        }
                                    }
                                });
                            } else if (!tips_xsgw) {
                                SPUtils.put(this, "tips_xsgw", true);
                                Utils.showWel2Dialog(this, username, "您是销售顾问,距离晋级还差" + (38000 - userinfo.getintScore()) + "分", 0,
                                        "查看销售顾问权益", R.mipmap.dialog_xsgw, false, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                int id = v.getId();
                                                switch (id) {
                                                    case R.id.iv_close:
                                                        Utils.dismissWel2Dialog();
                                                        break;
                                                    case R.id.tv_bt1:
                                                        Utils.dismissWel2Dialog();
                                                        Intent intent = new Intent(mcontext, WebChromeActivity.class);
                                                        String url = "https://pay.shop.example/shopapi/rules/quanyi/platform/h5" +
                                                                "/token/" + ConfigValue.userinfo.getToken();
                                                        intent.putExtra("url", url);
                                                        startActivity(intent);
                                                        break;
                                                }
                                            }
                                        });
                            }
                        } else {
                            // Users who are not old and have no team get this find-team dialog
                            // without any stored flag. tv_bt1 opens SearchTeamActivity.
                            Utils.showWel2Dialog(this, username, "您还未加入团队", 0,
                                    "找团队", R.mipmap.dialog_xsgw, false, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            int id = v.getId();
                                            switch (id) {
                                                case R.id.iv_close:
                                                    Utils.dismissWel2Dialog();
                                                    break;
                                                case R.id.tv_bt1:
                                                    Utils.dismissWel2Dialog();
                                                    Utils.startAct(MainActivity.this, SearchTeamActivity.class);
                                                    break;
                                            }
                                        }
                                    });
                        }
                    }
                }
            }
        }
    }


    /**
     * Rebuilds the tab that onResume restores from the saved index. 0 to 4 map to home, product,
     * material, team or search, and me. Each case replaces the container with a new fragment under
     * its tag and adds it to the back stack. Any other index begins a transaction but commits
     * nothing.
     */
    private void startFragment(int what) {
        FragmentTransaction ft = fMgr.beginTransaction();
        switch (what) {
            case 0: // 首页
                HomeFragment homeFragment = new HomeFragment();
                ft.replace(R.id.fragmentRoot, homeFragment, "homeFragment");
                ft.addToBackStack("homeFragment");
                ft.commit();
                break;
            case 1: // 产品
                ProductFragment productFragment = new ProductFragment();
                ft.replace(R.id.fragmentRoot, productFragment, "productFragment");
                ft.addToBackStack("productFragment");
                ft.commit();
                break;
            case 2: // 素材
                SucaiFragment sucaiFragment = new SucaiFragment();
                ft.replace(R.id.fragmentRoot, sucaiFragment, "sucaiFragment");
                ft.addToBackStack("sucaiFragment");
                ft.commit();
                break;
            case 3: // 团队/找团队
                // Case 3 reads ConfigValue.userinfo, so a profile must be loaded first. For
                // example, team id "0" with Is_old "0" gives SearchTeamFragment, while Is_old "1"
                // always gives TeamFragment.
                if (("".equals(ConfigValue.userinfo.getTeam_id()) || ConfigValue.userinfo.getTeam_id() == null || "0".equals(ConfigValue.userinfo.getTeam_id())) && !"1".equals(ConfigValue.userinfo.getIs_old())) {
                    SearchTeamFragment searchTeamFragment = new SearchTeamFragment();
                    ft.replace(R.id.fragmentRoot, searchTeamFragment, "searchTeamFragment");
                    ft.addToBackStack("searchTeamFragment");
                    ft.commit();
                } else {
                    TeamFragment teamFragment = new TeamFragment();
                    ft.replace(R.id.fragmentRoot, teamFragment, "teamFragment");
                    ft.addToBackStack("teamFragment");
                    ft.commit();
                }

                break;
            case 4: // 我的
                MeFragment meFragment = new MeFragment();
                ft.replace(R.id.fragmentRoot, meFragment, "meFragment");
                ft.addToBackStack("meFragment");
                ft.commit();
                break;
        }
    }

    /**
     * The container starts empty, so the home fragment is added rather than replaced. Its
     * "homeFragment" tag is what onCheckedChanged and onBackPressed later look up.
     */
    private void initFragment() {
        FragmentTransaction ft = fMgr.beginTransaction();
        HomeFragment homeFragment = new HomeFragment();
        ft.add(R.id.fragmentRoot, homeFragment, "homeFragment");
        ft.addToBackStack("homeFragment");
        ft.commit();
    }

    /**
     * Must run after setContentView, since every view is looked up by id. The avatar and centre
     * image both go to onClick, and bar changes go to onCheckedChanged.
     */
    private void dealBottomButtonsClickEvent() {
        radioGroup = (RadioGroup) this.findViewById(R.id.radioGroup);
        rb_1 = (RadioButton) this.findViewById(R.id.rb_1);
        rb_2 = (RadioButton) this.findViewById(R.id.rb_2);
        rb_3 = (RadioButton) this.findViewById(R.id.rb_3);
        rb_4 = (RadioButton) this.findViewById(R.id.rb_4);
        rb_5 = (RadioButton) this.findViewById(R.id.rb_5);
        iv_avatar = (SimpleDraweeView) this.findViewById(R.id.iv_avatar);
        iv_avatar.setOnClickListener(this);
        iv_center = (ImageView) this.findViewById(R.id.iv_center);
        iv_center.setOnClickListener(this);
        radioGroup.setOnCheckedChangeListener(this);
    }

    /**
     * 弹出回退栈中的全部Fragment
     */
    public static boolean popAllFragments() {
        // popBackStack only queues a pop, so the count does not shrink while the loop runs. One
        // pop is queued for each entry present at the start, and the method always returns true.
        for (int i = 0; i < fMgr.getBackStackEntryCount(); i++) {
            fMgr.popBackStack();
        }
        return true;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_1:
                SPUtils.put(this, "whatfragment", 0);
                FragmentTransaction ft = fMgr.beginTransaction();
                if (fMgr.findFragmentByTag("homeFragment") != null) {
                    ft.replace(R.id.fragmentRoot, fMgr.findFragmentByTag("homeFragment"), "homeFragment");
                    ft.commitAllowingStateLoss();
                } else {
                    HomeFragment homeFragment = new HomeFragment();
                    ft.replace(R.id.fragmentRoot, homeFragment, "homeFragment");
                    ft.addToBackStack("homeFragment");
                    ft.commit();
                }
                break;
            case R.id.rb_2:
                SPUtils.put(this, "whatfragment", 1);
                FragmentTransaction ft2 = fMgr.beginTransaction();
                if (fMgr.findFragmentByTag("productFragment") != null) {
                    ft2.replace(R.id.fragmentRoot, fMgr.findFragmentByTag("productFragment"), "productFragment");
                    ft2.commitAllowingStateLoss();
                } else {
                    ProductFragment productFragment = new ProductFragment();
                    ft2.replace(R.id.fragmentRoot, productFragment, "productFragment");
                    ft2.addToBackStack("productFragment");
                    ft2.commit();
                }
                break;
            case R.id.rb_3:
                SPUtils.put(this, "whatfragment", 2);
                FragmentTransaction ft3 = fMgr.beginTransaction();
                if (fMgr.findFragmentByTag("sucaiFragment") != null) {
                    ft3.replace(R.id.fragmentRoot, fMgr.findFragmentByTag("sucaiFragment"), "sucaiFragment");
                    ft3.commitAllowingStateLoss();
                } else {
                    SucaiFragment sucaiFragment = new SucaiFragment();
                    ft3.replace(R.id.fragmentRoot, sucaiFragment, "sucaiFragment");
                    ft3.addToBackStack("sucaiFragment");
                    ft3.commit();
                }
                break;
            case R.id.rb_4:
                SPUtils.put(this, "whatfragment", 3);
                FragmentTransaction ft4 = fMgr.beginTransaction();
                //  （非团队用户且不是老用户）走找团队页面
                if (("".equals(ConfigValue.userinfo.getTeam_id()) || ConfigValue.userinfo.getTeam_id() == null || "0".equals(ConfigValue.userinfo.getTeam_id())) && !"1".equals(ConfigValue.userinfo.getIs_old())) {
                    if (fMgr.findFragmentByTag("searchTeamFragment") != null) {
                        ft4.remove(fMgr.findFragmentByTag("searchTeamFragment"));
                        SearchTeamFragment searchTeamFragment = new SearchTeamFragment();
                        ft4.replace(R.id.fragmentRoot, searchTeamFragment, "searchTeamFragment");
                        ft4.addToBackStack("searchTeamFragment");
                        ft4.commit();
                    } else {
                        SearchTeamFragment searchTeamFragment = new SearchTeamFragment();
                        ft4.replace(R.id.fragmentRoot, searchTeamFragment, "searchTeamFragment");
                        ft4.addToBackStack("searchTeamFragment");
                        ft4.commit();
                    }
                } else {
                    // 团队火种
                    if (fMgr.findFragmentByTag("teamFragment") != null) {
                        ft4.replace(R.id.fragmentRoot, fMgr.findFragmentByTag("teamFragment"), "teamFragment");
                        ft4.commitAllowingStateLoss();
                    } else {
                        TeamFragment teamFragment = new TeamFragment();
                        ft4.replace(R.id.fragmentRoot, teamFragment, "teamFragment");
                        ft4.addToBackStack("teamFragment");
                        ft4.commit();
                    }
                }
                break;
            case R.id.rb_5:
                SPUtils.put(this, "whatfragment", 4);
                FragmentTransaction ft5 = fMgr.beginTransaction();
                if (fMgr.findFragmentByTag("meFragment") != null) {
                    ft5.replace(R.id.fragmentRoot, fMgr.findFragmentByTag("meFragment"), "meFragment");
                    ft5.commitAllowingStateLoss();
                } else {
                    MeFragment meFragment = new MeFragment();
                    ft5.replace(R.id.fragmentRoot, meFragment, "meFragment");
                    ft5.addToBackStack("meFragment");
                    ft5.commit();
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Both images switch to index 2. Checking rb_3 makes the RadioGroup call onCheckedChanged,
        // which shows the material fragment. If rb_3 is already checked, nothing changes.
        int id = v.getId();
        switch (id) {
            case R.id.iv_avatar:
                setCurrentPage(2);
                break;
            case R.id.iv_center:
                setCurrentPage(2);
                break;
        }
    }

    /**
     * Selects a tab by checking its radio button, which routes through onCheckedChanged. Indexes
     * outside 0 to 4 are ignored.
     */
    public void setCurrentPage(int index) {
        switch (index) {
            case 0:
                rb_1.setChecked(true);
                break;
            case 1:
                rb_2.setChecked(true);
                break;
            case 2:
                rb_3.setChecked(true);
                break;
            case 3:
                rb_4.setChecked(true);
                break;
            case 4:
                rb_5.setChecked(true);
                break;
        }
    }

    @Override
    public void onPersonalInfo(UserInfoModel response) {
        if (response != null && response.isResult() && response.getData() != null) {
            ConfigValue.userinfo = response.getData();
            SPUtils.put(this, "token", response.getData().getToken());
            if (ConfigValue.userinfo.getWx_headimgurl() != null && !"".equals(ConfigValue.userinfo.getWx_headimgurl()))
                iv_avatar.setImageURI(Uri.parse(ConfigValue.userinfo.getWx_headimgurl()));
            // On the first good profile for this instance, the guid is sent as push tags before
            // tips runs. tips then clears the flag, so later refreshes from onResume only update
            // the stored data and avatar.
            if (isfirst_tips) {
                // 设置标签
                setTag(ConfigValue.userinfo.getGuid());
                tips();
            }
        } else if (response != null) {
            Utils.showToast(mcontext, response.getMsg());
        }
    }

    @Override
    public void jinfeng_result(BaseInfoModel model) {
        Utils.showToast(mcontext, model.getMsg());
    }
    @Override
    protected void onPause() {
        isForeground = false;
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (fMgr == null) {
            int flag = (int) SPUtils.get(this, "whatfragment", 0);
            fMgr = getSupportFragmentManager();
            dealBottomButtonsClickEvent();
            startFragment(flag);
        }
        super.onResume();
        mPresenter.getPersonalInfo(this);
        isForeground = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
        // The receiver was registered in initData, so it has to be unregistered here to leave no
        // registration behind when the activity is gone.
        unregisterReceiver(mMessageReceiver);
        // Push tag retries still queued stop with the screen
        jpHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void error(String error, Object tag) {

    }

    @Override
    public void to_login() {
        Intent intent = new Intent(this, GuideActivity.class);
        startActivity(intent);
        finish();
    }
    @Override
    public void onBackPressed() {
        if (rb_1.isChecked()) {
            if ((System.currentTimeMillis() - currentBackPressedTime) > BACK_PRESSED_INTERVAL) {
                currentBackPressedTime = System.currentTimeMillis();
                Utils.showToast(this, "再按一次返回键退出程序");
            } else {
                AppManager.getAppManager().finishAllActivity();
            }
        }
        // When the home fragment exists but is not resumed, toggling the unchecked rb_1 checks it.
        // That runs onCheckedChanged and brings home back. RadioButton.toggle does not uncheck a
        // button that is already checked.
        if (fMgr.findFragmentByTag("homeFragment") != null
                && !fMgr.findFragmentByTag("homeFragment").isResumed()) {
            rb_1.toggle();
            SPUtils.put(this, "whatfragment", 0);
        }
    }
    // for receive customer msg from jpush server
    public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        registerReceiver(mMessageReceiver, filter);
    }

    /**
     * Handles only intents whose action equals MESSAGE_RECEIVED_ACTION and reads the message and
     * extras strings from them.
     */
    public class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                String messge = intent.getStringExtra(KEY_MESSAGE);
                String extras = intent.getStringExtra(KEY_EXTRAS);
                StringBuilder showMsg = new StringBuilder();
                showMsg.append("message : " + messge + "\n");
                if (!JpushUtil.isEmpty(extras)) {
                    showMsg.append("extras : " + extras + "\n");
                }
            }
        }
    }
    /**
     * Message ids for jpHandler: the alias path carries a String in obj, and the tags path carries
     * a Set of Strings.
     */
    private static final int MSG_SET_ALIAS = 1001;
    private static final int MSG_SET_TAGS = 1002;

    /**
     * Splits the comma-separated value into an ordered set that drops duplicates, so "a,b,a"
     * becomes [a, b]. An empty or null value sends nothing. A single invalid item also sends
     * nothing, not even the valid ones before it.
     */
    private void setTag(String tag) {
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        String[] tagArray = tag.split(",");
        Set<String> tagSet = new LinkedHashSet<String>();
        for (String item : tagArray) {
            if (!JpushUtil.isValidTagAndAlias(item)) {
                return;
            }
            tagSet.add(item);
        }
        // The tags go through jpHandler rather than straight to JPush, so a first attempt and a
        // timed retry take the same path.
        this.jpHandler.sendMessage(this.jpHandler.obtainMessage(MSG_SET_TAGS, tagSet));
    }

    private void setAlias(String alias) {
        if (TextUtils.isEmpty(alias)) {
            return;
        }
        if (JpushUtil.isValidTagAndAlias(alias)) {
            this.jpHandler.sendMessage(this.jpHandler.obtainMessage(
                    MSG_SET_ALIAS, alias));
        }
    }

    /**
     * Result handler for alias requests. Code 0 is logged as success. Code 6002, which the log
     * treats as a timeout, posts the same alias again after 60000 ms, but only while connected.
     * Any other code is only logged as an error, so retries stop at the first non-timeout result.
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs;
            switch (code) {
                case 0:
                    logs = "Set tag and alias success";
                    Log.i(TAG, logs);
                    break;

                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    Log.i(TAG, logs);
                    if (JpushUtil.isConnected(getApplicationContext())) {
                        jpHandler.sendMessageDelayed(
                                jpHandler.obtainMessage(MSG_SET_ALIAS, alias),
                                1000 * 60);
                    } else {
                        Log.i(TAG, "No network");
                    }
                    break;

                default:
                    logs = "Failed with errorCode = " + code;
                    Log.e(TAG, logs);
            }
        }
    };
    /**
     * Same handling as the alias callback, but a timeout queues the returned tags set again under
     * MSG_SET_TAGS. A request that keeps timing out keeps retrying every 60 seconds until
     * onDestroy clears the handler's queue.
     */
    private final TagAliasCallback mTagsCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs;
            switch (code) {
                case 0:
                    logs = "Set tag and alias success";
                    Log.i(TAG, logs);
                    break;

                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    Log.i(TAG, logs);
                    if (JpushUtil.isConnected(getApplicationContext())) {
                        jpHandler.sendMessageDelayed(
                                jpHandler.obtainMessage(MSG_SET_TAGS, tags),
                                1000 * 60);
                    } else {
                        Log.i(TAG, "No network");
                    }
                    break;

                default:
                    logs = "Failed with errorCode = " + code;
                    Log.e(TAG, logs);
            }

        }

    };

    /**
     * Created during the activity's construction without an explicit Looper, so it uses the looper
     * of the thread that builds the activity, and push calls run there. Each message sets exactly
     * one of alias or tags, passing null for the other along with the matching callback.
     */
    public final Handler jpHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    Log.d(TAG, "Set alias in handler.");
                    JPushInterface.setAliasAndTags(getApplicationContext(),
                            (String) msg.obj, null, mAliasCallback);
                    break;

                case MSG_SET_TAGS:
                    Log.d(TAG, "Set tags in handler.");
                    // The cast is unchecked, so anything posted with MSG_SET_TAGS must carry a Set
                    // of Strings, as setTag and the tags callback do.
                    JPushInterface.setAliasAndTags(getApplicationContext(),
                            null, (Set<String>) msg.obj, mTagsCallback);
                    break;

                default:
                    Log.i(TAG, "Unhandled msg - " + msg.what);
            }
        }
    };
    // 自定义Builder样式(声音)
    private void setStyleBasic(Activity mcontext) {
        BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(
                mcontext);
        builder.statusBarDrawable = R.mipmap.ic_launcher;
        builder.notificationFlags = Notification.FLAG_AUTO_CANCEL; // 设置为自动消失
        builder.notificationDefaults = Notification.DEFAULT_SOUND; // 设置为铃声
        JPushInterface.setPushNotificationBuilder(1, builder);
    }

    // 自定义样式2，指定开发者定义的layout
    private void setStyleCustom(Activity mcontext) {
        CustomPushNotificationBuilder builder = new CustomPushNotificationBuilder(
                mcontext, R.layout.customer_notitfication_layout, R.id.icon,
                R.id.title, R.id.text);
        builder.layoutIconDrawable = R.mipmap.ic_launcher;
        builder.developerArg0 = "developerArg2";
        JPushInterface.setPushNotificationBuilder(2, builder);
    }

    // 自定义样式，带多个操作按钮
    private void setAddActionsStyle(Activity mcontext) {
        MultiActionsNotificationBuilder builder = new MultiActionsNotificationBuilder(
                mcontext);
        builder.addJPushAction(R.drawable.jpush_ic_richpush_actionbar_back,
                "first", "my_extra1");
        builder.addJPushAction(R.drawable.jpush_ic_richpush_actionbar_back,
                "second", "my_extra2");
        builder.addJPushAction(R.drawable.jpush_ic_richpush_actionbar_back,
                "third", "my_extra3");
        JPushInterface.setPushNotificationBuilder(10, builder);
    }

}

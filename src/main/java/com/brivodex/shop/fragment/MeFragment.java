/*
 * Shows the signed-in user's profile page and routes its taps to web pages, native screens, a
 * share popup or an upgrade request. initView binds the views and sends all taps to onClick.
 * initData creates both presenters and asks UserInfoPresenter to load the user; show_userinfo
 * receives the result, stores the user in ConfigValue.userinfo, saves its token and calls
 * setuserinfo to fill the views. After filling them, setuserinfo may prompt for WeChat binding or
 * reactivation. Confirming the upgrade calls jinjiPresenter, whose answer in jinfeng_result
 * reloads the user so the level and tip refresh.
 */
package com.brivodex.shop.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivodex.shop.R;
import com.brivodex.shop.activity.MainActivity;
import com.brivodex.shop.activity.me.BindWxActivity;
import com.brivodex.shop.activity.me.MoreActicity;
import com.brivodex.shop.activity.me.ReBindWxActivity;
import com.brivodex.shop.activity.me.UcenterActivity;
import com.brivodex.shop.activity.web.WebChromeActivity;
import com.brivodex.shop.config.ConfigValue;
import com.brivodex.shop.model.BaseInfoModel;
import com.brivodex.shop.model.UserInfo;
import com.brivodex.shop.model.UserInfoModel;
import com.brivodex.shop.pop.SharePopupWindow;
import com.brivodex.shop.presenter.JinjiPresenter;
import com.brivodex.shop.presenter.UserInfoPresenter;
import com.brivodex.shop.utils.SPUtils;
import com.brivodex.shop.utils.Utils;
import com.brivodex.shop.views.JinFengJpView;
import com.brivodex.shop.views.UserInfoView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;

/**
 * A simple {@link Fragment} subclass.
 */
public class MeFragment extends BaseFragment implements View.OnClickListener, UserInfoView,JinFengJpView {

    /**
     * Root view from onCreateView; initView and the share popup anchor look up children in it, so
     * they need onCreateView to have run first.
     */
    private View mView;
    /**
     * Created in initData and reused by jinfeng_result to reload the user after an upgrade
     * request.
     */
    private UserInfoPresenter userInfoPresenter;
    /**
     * Created in initData; the upgrade dialog's confirm button calls it, so that button depends on
     * initData having already run.
     */
    private JinjiPresenter jinjiPresenter;
    /**
     * Set in initView by casting mcontext, so the host must be a MainActivity or the cast throws
     * ClassCastException; to_login delegates to it.
     */
    private MainActivity mainActivity;
    private SimpleDraweeView iv_avatar;
    /**
     * Filled by setuserinfo; tv_tips is shown only under the level and team conditions checked
     * there, and tapping it opens the upgrade confirmation.
     */
    private TextView tv_nickname, tv_account, tv_level, tv_score, tv_jine,tv_tips;
    /**
     * Each row has its own case in onClick.
     */
    private RelativeLayout rl_qianbao, rl_order, rl_customer, rl_setting, rl_share, rl_ucenter,rl_quanyi;
    private LinearLayout lin_jine, lin_jifen;
    private ImageView iv_level;

    public MeFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Passing false returns the inflated layout itself rather than container and leaves attaching
     * the view to the fragment manager.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_me, container, false);
        return mView;
    }

    @Override
    protected void initView() {
        mainActivity = (MainActivity) mcontext;
        iv_avatar = (SimpleDraweeView) mView.findViewById(R.id.iv_avatar);
        tv_nickname = (TextView) mView.findViewById(R.id.tv_nickname);
        tv_account = (TextView) mView.findViewById(R.id.tv_account);
        tv_level = (TextView) mView.findViewById(R.id.tv_level);
        tv_score = (TextView) mView.findViewById(R.id.tv_score);
        tv_jine = (TextView) mView.findViewById(R.id.tv_jine);
        tv_tips = (TextView) mView.findViewById(R.id.tv_tips);
        // Every listener set below is this fragment, so onClick must dispatch on view id; a view
        // bound here without a matching case does nothing when tapped.
        tv_tips.setOnClickListener(this);
        rl_qianbao = (RelativeLayout) mView.findViewById(R.id.rl_qianbao);
        rl_order = (RelativeLayout) mView.findViewById(R.id.rl_order);
        rl_customer = (RelativeLayout) mView.findViewById(R.id.rl_customer);
        rl_quanyi = (RelativeLayout) mView.findViewById(R.id.rl_quanyi);
        rl_setting = (RelativeLayout) mView.findViewById(R.id.rl_setting);
        rl_share = (RelativeLayout) mView.findViewById(R.id.rl_share);
        rl_ucenter = (RelativeLayout) mView.findViewById(R.id.rl_ucenter);

        iv_level = (ImageView) mView.findViewById(R.id.iv_level);
        lin_jine = (LinearLayout) mView.findViewById(R.id.lin_jine);
        lin_jifen = (LinearLayout) mView.findViewById(R.id.lin_jifen);
        lin_jine.setOnClickListener(this);
        lin_jifen.setOnClickListener(this);
        rl_qianbao.setOnClickListener(this);
        rl_order.setOnClickListener(this);
        rl_customer.setOnClickListener(this);
        rl_setting.setOnClickListener(this);
        rl_share.setOnClickListener(this);
        rl_ucenter.setOnClickListener(this);
        rl_quanyi.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The presenter reports back through this fragment as UserInfoView, either to
        // show_userinfo with the model or to to_login.
        userInfoPresenter = new UserInfoPresenter(this);
        userInfoPresenter.load_userInfo(mcontext);
        // Results of the upgrade request come back through jinfeng_result as JinFengJpView.
        jinjiPresenter = new JinjiPresenter(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_tips:
                // The inner listener receives the dialog's own button views, so it switches on the
                // dialog ids, not on tv_tips; cancel only dismisses.
                Utils.showDialog(mainActivity, "提示", "确定升级为团队经理？升级后，您将退出现有的团队，三思而后行？", "再想想", "立即升级", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        switch (view.getId()){
                            case R.id.txtDialogCancel:
                                Utils.dismissDialog();
                                break;
                            case R.id.txtDialogSure:
                                // The request is only started here; its reply arrives later in
                                // jinfeng_result, after the dialog is already gone.
                                jinjiPresenter.shengji_jinpai(mcontext);
                                Utils.dismissDialog();
                                break;
                        }
                    }
                });
                break;

            case R.id.lin_jine:
                // Web destinations all use WebChromeActivity and pass the page address under the
                // "url" extra key.
                Intent jine_intent = new Intent(getActivity(), WebChromeActivity.class);

                jine_intent.putExtra("url", "https://pay.shop.example/shopapi/index/yuelist/platform/h5");

                startActivity(jine_intent);
                break;

            case R.id.lin_jifen:
                Intent jifen_intent = new Intent(getActivity(), WebChromeActivity.class);
                jifen_intent.putExtra("url", "https://pay.shop.example/shopapi/index/jifenjilu/platform/h5");
                startActivity(jifen_intent);
                break;

            case R.id.rl_qianbao:
                Intent intent = new Intent(mcontext, WebChromeActivity.class);
                intent.putExtra("url", "https://pay.shop.example/shopapi/user/money");
                startActivity(intent);
                break;
            case R.id.rl_order:
                Intent intent4 = new Intent(mcontext, WebChromeActivity.class);
                intent4.putExtra("url", "https://pay.shop.example/shopapi/order/orderlistuser");//用户订单

                startActivity(intent4);
                break;
            case R.id.rl_customer:
                Intent intent5 = new Intent(mcontext, WebChromeActivity.class);
                intent5.putExtra("url", "https://pay.shop.example/shopapi/user/mycustomer");
                startActivity(intent5);
                break;
            case R.id.rl_quanyi:
                Intent intent8 = new Intent(mcontext, WebChromeActivity.class);
                intent8.putExtra("url", "https://pay.shop.example/shopapi/rules/quanyi/platform/h5");
                startActivity(intent8);
                break;
            case R.id.rl_ucenter:
                // Opens a native screen with no extras.
                Intent intent6 = new Intent(mcontext, UcenterActivity.class);

                startActivity(intent6);
                break;
            case R.id.rl_share:
                // The link ends with the current user's guid taken from ConfigValue.userinfo, so
                // each user shares a personal link.
                String sharelink = "https://pay.shop.example/shopapi/info/jiameng/sn/"+ConfigValue.userinfo.getGuid();
                SharePopupWindow share = new SharePopupWindow(mcontext,mcontext.getResources().getString(R.string.newjiameng_sharetitle),mcontext.getResources().getString(R.string.newjiameng_sharedesc),sharelink);
                share.showShareWindow();
                // Anchored to lin_content at bottom centre with no offset.
                share.showAtLocation((View) mView.findViewById(R.id.lin_content), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.rl_setting:
                Intent intent7 = new Intent(getActivity(), MoreActicity.class);
                startActivity(intent7);
                break;

        }
    }

    @Override
    public void show_userinfo(UserInfoModel model) {
        // On failure only the server message is toasted; the views and the stored user keep their
        // previous values.
        if (model.isResult()) {
            UserInfo userinfo = model.getData();
            // Stored globally so the share link and other screens read this same user; its token
            // is also saved under the "token" key.
            ConfigValue.userinfo = userinfo;
            SPUtils.put(mcontext, "token", userinfo.getToken());
            setuserinfo(userinfo);
        } else {
            Utils.showToast(mcontext, model.getMsg());
        }
    }

    @Override
    public void error(String msg, Object tag) {

    }

    /**
     * Fills the profile views from userinfo and shows at most one WeChat dialog per call; because
     * jinfeng_result reloads the user, the dialog can reappear on each reload.
     */
    private void setuserinfo(UserInfo userinfo) {
        // A null avatar address is replaced by "#" because Uri.parse throws NullPointerException
        // on null.
        iv_avatar.setImageURI(Uri.parse(userinfo.getWx_headimgurl() == null ? "#" : userinfo.getWx_headimgurl()));
        tv_nickname.setText(String.format(getResources().getString(R.string.str_me_nick), userinfo.getdispaly_name()));
        tv_account.setText(String.format(getResources().getString(R.string.str_me_mobile), userinfo.getUsername()));
        tv_level.setText(userinfo.getLevel_name());
        // For the two listed level names the tip is hidden. For any other level the icon becomes
        // me_level_tp, and the tip is shown only for a non-team-creator whose getIs_update_jinpai
        // is "1". For example, another level held by a team creator leaves tip visibility as it
        // already was.
        if ("金牌".equals(userinfo.getLevel_name())||"团队经理".equals(userinfo.getLevel_name())){
            tv_tips.setVisibility(View.GONE);
        }else{
            iv_level.setImageResource(R.mipmap.me_level_tp);
            if(!userinfo.is_team_creater()){
                if("1".equals(userinfo.getIs_update_jinpai())){
                    tv_tips.setVisibility(View.VISIBLE);
                }
            }
        }
        // The format templates come from string resources, so their wording and placeholders live
        // in the resources.
        tv_jine.setText(String.format(getResources().getString(R.string.str_me_yue), userinfo.getJine()));
        tv_score.setText(String.format(getResources().getString(R.string.str_me_jifen), userinfo.getScore()));
        // An empty union id, a null one and the literal text "null" all count as unbound and lead
        // to the bind dialog.
        if("".equals(ConfigValue.userinfo.getWx_unionid())||ConfigValue.userinfo.getWx_unionid()==null||"null".equals(ConfigValue.userinfo.getWx_unionid())){
            final NormalDialog bindwx_dialog = new NormalDialog(mcontext);
            // With both flags off, neither outside taps nor Back close the dialog; the user must
            // press one of its two buttons.
            bindwx_dialog.setCanceledOnTouchOutside(false);
            bindwx_dialog.setCancelable(false);
            bindwx_dialog.content("为保证您的提现正常，请先绑定微信")
                .style(NormalDialog.STYLE_ONE)
                .title("提示")
                .btnNum(2)
                .btnText("下次再说","立即绑定")
                .show();
            // The first listener serves the left button and only dismisses; the second dismisses
            // and then opens BindWxActivity.
            bindwx_dialog.setOnBtnClickL(new OnBtnClickL() {
                @Override
                public void onBtnClick() {
                    bindwx_dialog.dismiss();
                }
            },new OnBtnClickL() {
                @Override
                public void onBtnClick() {
                    bindwx_dialog.dismiss();
                    Intent intent = new Intent(mcontext, BindWxActivity.class);
                    startActivity(intent);
                }
            });
        }else{
            // Checked only when a union id exists; a missing open id, judged by the same three
            // cases, leads to the reactivation dialog instead.
            if ("".equals(ConfigValue.userinfo.getOpenid())||ConfigValue.userinfo.getOpenid()==null||"null".equals(ConfigValue.userinfo.getOpenid())){
                final NormalDialog bindwx_dialog = new NormalDialog(mcontext);
                bindwx_dialog.setCanceledOnTouchOutside(false);
                bindwx_dialog.setCancelable(false);
                bindwx_dialog.content("为保证提现正常到账，您的微信需要重新激活")
                    .style(NormalDialog.STYLE_TWO)
                    .title("提示")
                    .btnNum(2)
                    .btnText("下次再说","立即激活")
                    .show();
                bindwx_dialog.setOnBtnClickL(new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        bindwx_dialog.dismiss();
                    }
                },new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        bindwx_dialog.dismiss();
                        // Reactivation goes to ReBindWxActivity, not to the first-time bind
                        // screen.
                        Intent intent = new Intent(mcontext, ReBindWxActivity.class);
                        startActivity(intent);
                    }
                });
            }
        }

    }

    @Override
    public void to_login() {
        // The host activity handles login navigation for this fragment.
        mainActivity.to_login();
    }

    @Override
    public void jinfeng_result(BaseInfoModel model) {
        // Reloading makes show_userinfo rerun setuserinfo, so the level and tip reflect the
        // upgrade. The message is toasted whatever the outcome.
        userInfoPresenter.load_userInfo(mcontext);
        Utils.showToast(mcontext,model.getMsg());
    }
}

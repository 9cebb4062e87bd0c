/*
 * Lets a logged-in user look up a team by the code typed into a field, see its name, description,
 * code and image, and send a request to join it, or open a separate team list screen. initData
 * creates the presenter only when a token is stored; otherwise it shows a login hint and hands
 * over to the main activity's login. Every click passes through one handler that first checks the
 * agent status in the shared ConfigValue.userinfo. The presenter answers through show_teaminfo,
 * show_error and show_joinresult, which switch visibility among the team, system-team and error
 * panels. A search saves the typed code in sn, and the join action reuses that code.
 */
package com.brivodex.shop.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivodex.shop.R;
import com.brivodex.shop.activity.MainActivity;
import com.brivodex.shop.activity.jiameng.DlxsgwActivity;
import com.brivodex.shop.activity.team.TeamsActivity;
import com.brivodex.shop.config.ConfigValue;
import com.brivodex.shop.model.BaseInfoModel;
import com.brivodex.shop.model.TeamInfoModel;
import com.brivodex.shop.presenter.SearchTeamPresenter;
import com.brivodex.shop.utils.TokenUtils;
import com.brivodex.shop.utils.Utils;
import com.brivodex.shop.views.SearchTeamView;
import com.brivodex.shopping.uilibrary.ClearEditText;
import com.facebook.drawee.view.SimpleDraweeView;

import org.apache.commons.lang3.StringUtils;

public class SearchTeamFragment  extends BaseFragment  implements View.OnClickListener,SearchTeamView {

    private View rootView;
    private ClearEditText ct_sn;
    private TextView tv_search;
    private SimpleDraweeView iv_team;
    private CheckBox ck_read;
    private TextView tv_teamname;
    private TextView tv_sn;
    private TextView tv_teamdesc;
    private TextView tv_join;
    /**
     * Code sent by the last search; joining uses this value rather than the field's current text,
     * so editing the field after a search does not change which team is joined.
     */
    private String sn;
    private SearchTeamPresenter searchTeamPresenter;
    private LinearLayout lin_team;
    private LinearLayout lin_systeam;
    private LinearLayout lin_error;
    private MainActivity mainActivity;
    private TextView tv_systeam;
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

    }

    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        // The inflated view is cached across calls; before reuse it is detached from its old
        // parent, because a View can have only one parent and adding it again throws
        // IllegalStateException.
        if (rootView != null) {
            // 防止viewpage重复创建销毁调用，
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null){
                parent.removeView(rootView);
            }
        }else{
            rootView = inflater.inflate(R.layout.fragment_searchteam,container,false);
        }
        return rootView;
    }

    @Override
    protected void initData() {

        // Without a stored token no presenter is created, so the search and join calls below have
        // nothing to call.
        if (StringUtils.isEmpty(TokenUtils.getToken(mcontext))){
            Utils.showToast(mcontext,getResources().getString(R.string.tips_login));
            mainActivity.to_login();
        }else {
            searchTeamPresenter = new SearchTeamPresenter(this);
        }
    }

    @Override
    public void initView() {
        // The host must be a MainActivity; any other activity makes this cast throw
        // ClassCastException.
        mainActivity = (MainActivity) mcontext;
        ct_sn = (ClearEditText) rootView.findViewById(R.id.ct_sn);
        tv_search = (TextView) rootView.findViewById(R.id.tv_search);
        tv_systeam = (TextView) rootView.findViewById(R.id.tv_systeam);
        tv_search.setOnClickListener(this);
        tv_systeam.setOnClickListener(this);
        iv_team = (SimpleDraweeView) rootView.findViewById(R.id.iv_team);
        ck_read = (CheckBox) rootView.findViewById(R.id.ck_read);
        tv_teamname = (TextView) rootView.findViewById(R.id.tv_teamname);
        tv_sn = (TextView) rootView.findViewById(R.id.tv_sn);
        tv_teamdesc = (TextView) rootView.findViewById(R.id.tv_teamdesc);
        tv_join = (TextView) rootView.findViewById(R.id.tv_join);
        tv_join.setOnClickListener(this);

        lin_team = (LinearLayout) rootView.findViewById(R.id.lin_team);
        lin_systeam = (LinearLayout) rootView.findViewById(R.id.lin_systeam);
        lin_error = (LinearLayout) rootView.findViewById(R.id.lin_error);
    }

    @Override
    public void onClick(View view) {
        /*判断是否是经销商*/

        if (!"1".equals(ConfigValue.userinfo.getStatus_daili())){
            Utils.showToast(mcontext,"对不起，您暂时无法加入团队");
            Intent intent = new Intent(mainActivity, DlxsgwActivity.class);
            startActivity(intent);
        }else{

            switch (view.getId()){
                case R.id.tv_search:
                    // The code is stored even when empty; the join branch is what rejects a null
                    // or empty value.
                    sn = ct_sn.getText().toString();
                    searchTeamPresenter.search_teamInfo(mcontext,sn);
                    break;
                case R.id.tv_systeam:
                    Intent intent = new Intent(mcontext,TeamsActivity.class);
                    startActivity(intent);
                    break;
                case R.id.tv_join:
                    // Join needs two things in order: the confirmation box ticked, then a code
                    // from an earlier search.
                    if (!ck_read.isChecked()){
                        Utils.showToast(mcontext,"请确认已经与团队沟通");
                    }else{
                        if (sn == null || "".equals(sn)){
                            Utils.showToast(mcontext,"请选择团队");
                        }else{
                            searchTeamPresenter.join_team(mcontext,sn);
                        }
                    }
                    break;
            }
        }

    }

    @Override
    public void show_joinresult(BaseInfoModel model) {
        Utils.showToast(mcontext,model.getMsg());
        if (model.isResult()){

        }
    }

    @Override
    public void show_teaminfo(TeamInfoModel response) {
        // When result is false nothing changes, so whichever panels were visible stay as they
        // were.
        if (response.isResult()){
            lin_error.setVisibility(View.GONE);
            lin_systeam.setVisibility(View.GONE);
            lin_team.setVisibility(View.VISIBLE);
            tv_teamname.setText(response.getData().getName());
            tv_teamdesc.setText(response.getData().getDescription());
            tv_sn.setText(response.getData().getSn());
            // The head image URL is parsed into a Uri and handed to the drawee view, which loads
            // it.
            iv_team.setImageURI(Uri.parse(response.getData().getWx_headimgurl()));
        }
    }

    @Override
    public void show_error() {
        // The error panel replaces both the team panel and the system-team panel.
        lin_error.setVisibility(View.VISIBLE);
        lin_systeam.setVisibility(View.GONE);
        lin_team.setVisibility(View.GONE);
    }

    @Override
    public void error(String msg, Object tag) {

    }

    @Override
    public void to_login() {
        mainActivity.to_login();
    }
}

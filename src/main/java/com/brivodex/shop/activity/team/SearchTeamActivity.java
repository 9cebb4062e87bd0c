/*
 * Looks up a team by the number typed into the search box, shows its card, and lets the user join
 * it after ticking a confirmation box. The search tap stores the typed text in sn and asks
 * SearchTeamPresenter to look it up. The presenter answers through show_teaminfo or show_error,
 * which switch among three panels. The join tap reuses the stored sn instead of reading the box
 * again, and show_joinresult closes the screen only on success. A separate button opens
 * TeamsActivity, where the user picks from the system teams list.
 */
package com.brivodex.shop.activity.team;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivodex.shop.R;
import com.brivodex.shop.activity.BaseRedActivity;
import com.brivodex.shop.model.BaseInfoModel;
import com.brivodex.shop.model.TeamInfoModel;
import com.brivodex.shop.presenter.SearchTeamPresenter;
import com.brivodex.shop.utils.KeyBoardUtils;
import com.brivodex.shop.utils.Utils;
import com.brivodex.shop.views.SearchTeamView;
import com.brivodex.shopping.uilibrary.ClearEditText;
import com.facebook.drawee.view.SimpleDraweeView;

public class SearchTeamActivity extends BaseRedActivity implements View.OnClickListener,SearchTeamView {
    private CheckBox ck_read;
    /**
     * There are three panels: lin_team shows a match, lin_error shows a failed lookup, and
     * lin_systeam is the system-team area. show_error and a successful show_teaminfo each leave
     * exactly one of them visible.
     */
    private LinearLayout lin_team, lin_systeam,lin_error;
    private ClearEditText ct_sn;
    private TextView tv_search, tv_systeam, tv_teamname, tv_teamdesc, tv_sn, tv_join;
    private SearchTeamPresenter searchTeamPresenter;
    private SimpleDraweeView iv_team;
    /**
     * The last searched team number. It is set on every search tap, whether or not the lookup
     * succeeds, and the join tap reads it.
     */
    private String sn;

    @Override
    public void initView() {
        setContentView(R.layout.activity_searchteam);
        title = (TextView) findViewById(R.id.title);
        back = (ImageView) findViewById(R.id.back);
        title.setText(getResources().getString(R.string.title_searchteam));
        fl_Left = (FrameLayout) findViewById(R.id.fl_Left);
        fl_Left.setOnClickListener(this);
        ct_sn = (ClearEditText) findViewById(R.id.ct_sn);
        tv_search = (TextView) findViewById(R.id.tv_search);
        tv_systeam = (TextView) findViewById(R.id.tv_systeam);
        tv_search.setOnClickListener(this);
        tv_systeam.setOnClickListener(this);
        iv_team = (SimpleDraweeView) findViewById(R.id.iv_team);
        ck_read = (CheckBox) findViewById(R.id.ck_read);
        tv_teamname = (TextView) findViewById(R.id.tv_teamname);
        tv_sn = (TextView) findViewById(R.id.tv_sn);
        tv_teamdesc = (TextView) findViewById(R.id.tv_teamdesc);
        tv_join = (TextView) findViewById(R.id.tv_join);
        tv_join.setOnClickListener(this);
        lin_team = (LinearLayout) findViewById(R.id.lin_team);
        lin_systeam = (LinearLayout) findViewById(R.id.lin_systeam);
        lin_error = (LinearLayout) findViewById(R.id.lin_error);
    }

    @Override
    protected void initData() {
        searchTeamPresenter = new SearchTeamPresenter(this);
    }


    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.tv_search:
                // sn is saved here so the join uses the number that was searched, not whatever the
                // box holds later.
                sn = ct_sn.getText().toString();
                searchTeamPresenter.search_teamInfo(mcontext, sn);
                break;
            case R.id.tv_systeam:
                intent = new Intent(mcontext, TeamsActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_join:
                // Two guards run in order: the confirmation box must be ticked, then a search must
                // have set a non-empty sn. Either failure shows a toast and stops before any
                // request.
                if (!ck_read.isChecked()) {
                    Utils.showToast(mcontext, "请确认已经与团队沟通");
                    break;
                }
                if (sn == null || "".equals(sn)) {
                    Utils.showToast(mcontext, "请选择团队");
                    break;
                }
                searchTeamPresenter.join_team(mcontext, sn);
                break;
            case R.id.fl_Left:
                KeyBoardUtils.closeKeybord(this);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void show_joinresult(BaseInfoModel model) {
        // The server message is shown on both outcomes; only success closes the screen.
        Utils.showToast(mcontext,model.getMsg());
        if (model.isResult()){
            finish();
        }
    }

    @Override
    public void show_teaminfo(TeamInfoModel response) {
        // A false result changes nothing on screen, so the panels stay as they were.
        if (response.isResult()){
            lin_error.setVisibility(View.GONE);
            lin_systeam.setVisibility(View.GONE);
            lin_team.setVisibility(View.VISIBLE);
            tv_teamname.setText(response.getData().getName());
            tv_teamdesc.setText(response.getData().getDescription());
            tv_sn.setText(response.getData().getSn());
            // The team image url is parsed straight from the response data and handed to the
            // drawee view to load.
            iv_team.setImageURI(Uri.parse(response.getData().getWx_headimgurl()));
        }
    }

    @Override
    public void show_error() {
        // A failed lookup hides both the team card and the system-team area, so only the error
        // panel remains.
        lin_error.setVisibility(View.VISIBLE);
        lin_systeam.setVisibility(View.GONE);
        lin_team.setVisibility(View.GONE);
    }

    @Override
    public void error(String msg, Object tag) {

    }

    @Override
    public void to_login() {
        toLogin();
    }
}

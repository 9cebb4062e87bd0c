/*
 * Loads the list of system teams into a grid, lets the user tick teams, and submits the ticked
 * team numbers in one join request. initData starts the load through SearchTeamsPresenter.
 * show_teams builds the starting selection and fills the adapter. The select tap reads the
 * adapter's selection back and joins the entries into a comma-separated string. show_joinresult
 * shows the server message and closes the screen whatever the outcome.
 */
package com.brivodex.shop.activity.team;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivodex.shop.R;
import com.brivodex.shop.activity.BaseRedActivity;
import com.brivodex.shop.adapter.TeamsAdapter;
import com.brivodex.shop.model.BaseInfoModel;
import com.brivodex.shop.model.TeamInfo;
import com.brivodex.shop.model.TeamsInfoModel;
import com.brivodex.shop.presenter.SearchTeamsPresenter;
import com.brivodex.shop.utils.KeyBoardUtils;
import com.brivodex.shop.utils.Utils;
import com.brivodex.shop.views.SearchTeamsView;
import com.brivodex.shopping.uilibrary.goodwidget.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class TeamsActivity extends BaseRedActivity implements View.OnClickListener,SearchTeamsView {
    private List<TeamInfo> teamlist = new ArrayList<>();
    /**
     * A raw list of team sn values, passed to the adapter as its starting selection.
     */
    private List selectlist = new ArrayList<>();
    private MyGridView grid_team;
    private TextView tv_select;
    private TeamsAdapter adapter;
    private SearchTeamsPresenter searchTeamsPresenter;
    @Override
    public void initView() {
        setContentView(R.layout.activity_systeam);
        title = (TextView) findViewById(R.id.title);
        back = (ImageView) findViewById(R.id.back);
        title.setText(getResources().getString(R.string.title_systeam));
        fl_Left = (FrameLayout) findViewById(R.id.fl_Left);
        fl_Left.setOnClickListener(this);
        grid_team = (MyGridView) findViewById(R.id.grid_team);
        tv_select = (TextView) findViewById(R.id.tv_select);
        // The adapter is bound to teamlist itself, so show_teams adds to that list and notifies
        // instead of creating a new adapter.
        adapter = new TeamsAdapter(mcontext,teamlist);
        grid_team.setAdapter(adapter);
        tv_select.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        searchTeamsPresenter = new SearchTeamsPresenter(this);
        //加载可选列表
        searchTeamsPresenter.load_teams(mcontext);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_select:
                List list = adapter.getSelect_list();
                // Nothing to choose from until the teams have loaded
                if (list == null) {
                    break;
                }
                // Builds a comma-separated string: the first item is written alone and each later
                // one gets a leading comma. For example, [A, B, C] gives "A,B,C", and an empty
                // selection sends an empty string.
                String sn = "";
                for (int i=0;i<list.size();i++){
                    if (i==0){
                        sn = ""+ list.get(i);
                    }else {
                        sn += ","+list.get(i);
                    }
                }
                searchTeamsPresenter.join_team_system(mcontext,sn);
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
    public void show_teams(TeamsInfoModel model) {
        if (model.isResult()){
            List<TeamInfo> list = model.getData();
            //判断是否已经有自己选中的，没有就把全部设为选中
            List alllist = new ArrayList<>();
            // isfirst stays true only when no loaded team has isjoin equal to "1".
            boolean isfirst = true;
            for (int i=0;i<list.size();i++){
                TeamInfo teamInfo = list.get(i);
                // Teams already joined go into selectlist, and every team goes into alllist.
                if ("1".equals(teamInfo.getIsjoin())){
                    isfirst = false;
                    selectlist.add(teamInfo.getSn());
                }
                alllist.add(teamInfo.getSn());
            }
            // When no team is joined yet, every team is preselected. For example, three teams with
            // isjoin "0" select all three sn values; if one had "1", only that one would be
            // selected.
            if (isfirst){
                selectlist = alllist;
            }
            // The adapter learns which case applied and gets the selection before the data is
            // added and the grid is redrawn.
            adapter.setIsfirst(isfirst);
            adapter.setSelect_list(selectlist);
            teamlist.addAll(model.getData());
            adapter.notifyDataSetChanged();
        }else {
            // A failed load leaves nothing to choose, so the message is shown and the screen
            // closes.
            Utils.showToast(mcontext,model.getMsg());
            finish();
        }
    }

    @Override
    public void show_joinresult(BaseInfoModel result) {
        // The screen closes after any join reply, success or not, once the message is shown.
        Utils.showToast(mcontext,result.getMsg());
        finish();
    }

    @Override
    public void show_error() {

    }

    @Override
    public void error(String msg, Object tag) {

    }

    @Override
    public void to_login() {
        toLogin();
    }
}

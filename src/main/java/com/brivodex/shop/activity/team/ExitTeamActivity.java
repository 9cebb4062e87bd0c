/*
 * Confirms leaving the current team. The exit tap sends the request through TeamPresenter, and
 * show_result reports the outcome. On success it shows a fixed toast and closes the screen; on
 * failure it shows the server's message and stays open, so the user can tap again.
 */
package com.brivodex.shop.activity.team;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivodex.shop.R;
import com.brivodex.shop.activity.BaseRedActivity;
import com.brivodex.shop.model.BaseInfoModel;
import com.brivodex.shop.presenter.TeamPresenter;
import com.brivodex.shop.utils.KeyBoardUtils;
import com.brivodex.shop.utils.Utils;
import com.brivodex.shop.views.TeamInfoView;

public class ExitTeamActivity extends BaseRedActivity implements View.OnClickListener,TeamInfoView {
    private TextView tv_exit;
    private TeamPresenter teamPresenter;
    @Override
    public void initView() {
        setContentView(R.layout.activity_exitteam);
        title = (TextView) findViewById(R.id.title);
        back = (ImageView) findViewById(R.id.back);
        // Uses the same title string as the system team list screen.
        title.setText(getResources().getString(R.string.title_systeam));
        fl_Left = (FrameLayout) findViewById(R.id.fl_Left);
        fl_Left.setOnClickListener(this);
        tv_exit = (TextView) findViewById(R.id.tv_exit);
        tv_exit.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        teamPresenter = new TeamPresenter(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // There is no confirmation step: a single tap sends the exit request, which passes
            // only the context.
            case R.id.tv_exit:
                //退出团队
                teamPresenter.exit_team(mcontext);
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
    public void show_result(BaseInfoModel model) {
        // The server message is used only on failure; success always shows the fixed text.
        if (model.isResult()){
            Utils.showToast(mcontext,"退出成功");
            finish();
        }else {
            Utils.showToast(mcontext,model.getMsg());
        }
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

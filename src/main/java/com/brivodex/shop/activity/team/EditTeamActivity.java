/*
 * Lets the user edit a team's name and description and submit both through TeamPresenter. initData
 * creates the presenter that the confirm tap uses, so it must have run before that tap. The
 * presenter reports back through show_result, which always shows the server message and closes the
 * screen only on success.
 */
package com.brivodex.shop.activity.team;

import android.view.View;
import android.widget.EditText;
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

public class EditTeamActivity extends BaseRedActivity implements View.OnClickListener,TeamInfoView {
    private EditText et_teamname,et_teamdesc;
    private TextView tv_teamsn,tv_ok;
    private TeamPresenter teamPresenter;
    @Override
    public void initView() {
        setContentView(R.layout.activity_editteam);
        // title, back and fl_Left are fields of the base activity and are filled here from this
        // layout.
        title = (TextView) findViewById(R.id.title);
        back = (ImageView) findViewById(R.id.back);
        title.setText(getResources().getString(R.string.title_editteam));
        fl_Left = (FrameLayout) findViewById(R.id.fl_Left);
        fl_Left.setOnClickListener(this);
        et_teamname = (EditText) findViewById(R.id.et_teamname);
        et_teamdesc = (EditText) findViewById(R.id.et_teamdesc);
        tv_ok = (TextView) findViewById(R.id.tv_ok);
        tv_ok.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        teamPresenter = new TeamPresenter(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Both fields are sent exactly as typed; nothing here checks for empty text.
            case R.id.tv_ok:
                //提交编辑
                teamPresenter.edit_team(mcontext,et_teamname.getText().toString(),et_teamdesc.getText().toString());
                break;
            case R.id.fl_Left:
                // The soft keyboard is closed first, then the screen finishes.
                KeyBoardUtils.closeKeybord(this);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void show_result(BaseInfoModel model) {
        // The message is shown on both outcomes. Only success closes the screen, so after a
        // failure the typed values stay in place and can be corrected.
        Utils.showToast(mcontext,model.getMsg());
        if (model.isResult()){
            finish();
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

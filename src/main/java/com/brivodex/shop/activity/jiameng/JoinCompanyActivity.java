/*
 * Lets a user pick a company and submit a request to join it through JiamengPresenter, closing the
 * screen once the presenter answers. rl_company opens SelectCompanyActivity, onActivityResult
 * stores the chosen Company and shows its name, and tv_ok sends that company's id. The presenter
 * reports back through show_jiamengresult, which records the company id on the logged-in user when
 * the server accepts the request.
 */
package com.brivodex.shop.activity.jiameng;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivodex.shop.R;
import com.brivodex.shop.activity.BaseRedActivity;
import com.brivodex.shop.config.ConfigValue;
import com.brivodex.shop.model.BaseInfoModel;
import com.brivodex.shop.model.Company;
import com.brivodex.shop.presenter.JiamengPresenter;
import com.brivodex.shop.utils.KeyBoardUtils;
import com.brivodex.shop.utils.Utils;
import com.brivodex.shop.views.JiamengView;

/**
 * 加盟团队
 */
public class JoinCompanyActivity extends BaseRedActivity implements JiamengView,View.OnClickListener{
    private RelativeLayout rl_company;
    private TextView tv_company;
    private TextView tv_ok;
    /**
     * Request code for the company picker, checked in onActivityResult.
     */
    static final int COMPANY=2;
    /**
     * Null until a company is returned; tv_ok does not submit while it is null.
     */
    private Company company;
    private JiamengPresenter jiamengPresenter;
    private String order_no;
    @Override
    public void initView() {
        setContentView(R.layout.activity_joincompany);
        title = (TextView) findViewById(R.id.title);
        back = (ImageView) findViewById(R.id.back);
        title.setText(getResources().getString(R.string.title_jiamengcompany));
        fl_Left = (FrameLayout) findViewById(R.id.fl_Left);
        fl_Left.setOnClickListener(this);
        rl_company = (RelativeLayout) findViewById(R.id.rl_company);
        rl_company.setOnClickListener(this);
        tv_company = (TextView) findViewById(R.id.tv_company);
        tv_ok = (TextView) findViewById(R.id.tv_ok);
        tv_ok.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // No level info is requested on this screen, which is why show_levelinfo is left empty.
        jiamengPresenter=new JiamengPresenter(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_ok:
               // A missing company only shows a toast and keeps the screen open so the user can
               // pick one.
               if(company==null){
                   Utils.showToast(mcontext,"加盟团队经理必须选择所属公司");
               }else{
                    jiamengPresenter.jiameng_company(mcontext,company.getId());
               }
                break;
            case R.id.rl_company:
                Intent it=new Intent(mcontext, SelectCompanyActivity.class);
                startActivityForResult(it,COMPANY);
                break;
            case R.id.fl_Left:
                KeyBoardUtils.closeKeybord(this);
                finish();
                break;
        }

    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // status为Activity.RESULT_OK，并且有数据的时候

        if (resultCode == RESULT_OK) {

            // Only the COMPANY request is handled; a cancelled pick leaves the earlier choice in
            // place.
            switch (requestCode) {


                case COMPANY:

                    company = (Company) data.getExtras().getSerializable("company");
                    tv_company.setText(company.getCompany_name());
                    break;

            }


        }
    }
    @Override
    public void error(String msg, Object tag) {

    }

    @Override
    public void to_login() {
        toLogin();

    }

    @Override
    public void show_levelinfo(BaseInfoModel model) {

    }

    @Override
    public void show_jiamengresult(BaseInfoModel model) {
        if(model.isResult()){
            // On success the chosen company id is written to the shared ConfigValue.userinfo, so
            // code that reads it sees the new company.
            ConfigValue.userinfo.setCompany_id(company.getId());
            Utils.showToast(mcontext,model.getMsg());
        }else{
            Utils.showToast(mcontext,model.getMsg());
        }
        // The screen closes after either outcome, so a failed request has to be started again from
        // the previous screen.
        finish();
    }
}

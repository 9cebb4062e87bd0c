/*
 * Loads the franchise companies through SelectCompanyPresenter and returns the one the user taps
 * to the caller. Two parallel lists are kept. companies holds the Company objects, and the
 * ArrayAdapter holds only their names, added in the same order, so one row position indexes both.
 * show_company rebuilds both lists together. A failed response only shows its message and leaves
 * the current rows in place.
 */
package com.brivodex.shop.activity.jiameng;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivodex.shop.R;
import com.brivodex.shop.activity.BaseRedActivity;
import com.brivodex.shop.model.Company;
import com.brivodex.shop.model.CompanyModel;
import com.brivodex.shop.presenter.SelectCompanyPresenter;
import com.brivodex.shop.utils.KeyBoardUtils;
import com.brivodex.shop.utils.Utils;
import com.brivodex.shop.views.SelectCompanyView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the franchise companies; a tap returns the chosen Company as extra "company" (RESULT_OK).
 */
public class SelectCompanyActivity extends BaseRedActivity implements View.OnClickListener, SelectCompanyView {
    private ListView lv_company;
    /**
     * Parallel to the adapter's names. onItemClick reads the Company at the tapped position from
     * this list.
     */
    private List<Company> companies = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private SelectCompanyPresenter selectCompanyPresenter;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_selectcompany);
        title = (TextView) findViewById(R.id.title);
        back = (ImageView) findViewById(R.id.back);
        title.setText(getString(R.string.title_selectcompany));
        fl_Left = (FrameLayout) findViewById(R.id.fl_Left);
        fl_Left.setOnClickListener(this);
        lv_company = (ListView) findViewById(R.id.lv_company);
        // The adapter gets its own list of names, filled only by adapter.add in show_company.
        adapter = new ArrayAdapter<>(mcontext, R.layout.item_company, new ArrayList<String>());
        lv_company.setAdapter(adapter);
        lv_company.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                // This putExtra call compiles only because Company is Serializable or Parcelable.
                // The caller reads the company back in its onActivityResult.
                data.putExtra("company", companies.get(position));
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        selectCompanyPresenter = new SelectCompanyPresenter(this);
        selectCompanyPresenter.select_company(mcontext);
    }

    @Override
    public void show_company(CompanyModel companyModel) {
        if (!companyModel.isResult()) {
            Utils.showToast(mcontext, companyModel.getMsg());
            return;
        }
        // Both lists are cleared together so their positions stay aligned. A null data field
        // leaves both empty.
        companies.clear();
        adapter.clear();
        if (companyModel.getData() != null) {
            companies.addAll(companyModel.getData());
        }
        for (Company company : companies) {
            adapter.add(company.getCompany_name());
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fl_Left) {
            KeyBoardUtils.closeKeybord(this);
            finish();
        }
    }

    @Override
    public void error(String message, Object tag) {

    }

    @Override
    public void to_login() {
        toLogin();
    }
}

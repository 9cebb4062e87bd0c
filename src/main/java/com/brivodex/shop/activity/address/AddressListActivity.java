package com.brivodex.shop.activity.address;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivodex.shop.R;
import com.brivodex.shop.activity.BaseRedActivity;
import com.brivodex.shop.model.AddressInfor;
import com.brivodex.shop.model.AddressModel;
import com.brivodex.shop.model.BaseModel;
import com.brivodex.shop.presenter.AddressPresenter;
import com.brivodex.shop.presenter.DeleteAddressPresenter;
import com.brivodex.shop.utils.KeyBoardUtils;
import com.brivodex.shop.utils.Utils;
import com.brivodex.shop.views.AddressView;

import java.util.ArrayList;
import java.util.List;

/**
 * 收货地址: lists the user's addresses; each row can be deleted.
 */
public class AddressListActivity extends BaseRedActivity implements View.OnClickListener, AddressView {
    private ListView lv_address;
    private List<AddressInfor> addressList = new ArrayList<>();
    private AddressAdapter adapter;
    private AddressPresenter addressPresenter;
    private DeleteAddressPresenter deleteAddressPresenter;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_address_list);
        title = (TextView) findViewById(R.id.title);
        back = (ImageView) findViewById(R.id.back);
        title.setText(getString(R.string.title_addresslist));
        fl_Left = (FrameLayout) findViewById(R.id.fl_Left);
        fl_Left.setOnClickListener(this);
        lv_address = (ListView) findViewById(R.id.lv_address);
        lv_address.setEmptyView(findViewById(R.id.tv_empty));
        adapter = new AddressAdapter();
        lv_address.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        addressPresenter = new AddressPresenter(this);
        deleteAddressPresenter = new DeleteAddressPresenter(this);
        addressPresenter.get_addresslist(mcontext);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_delete:
                AddressInfor infor = addressList.get((Integer) v.getTag());
                deleteAddressPresenter.delete_address(mcontext, infor.getId());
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
    public void show_AddressList(AddressModel response) {
        addressList.clear();
        if (response.isResult()) {
            if (response.getData() != null) {
                addressList.addAll(response.getData());
            }
        } else {
            Utils.showToast(mcontext, response.getMsg());
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void delete_result(BaseModel response) {
        Utils.showToast(mcontext, response.getMsg());
        // 删除成功后重新加载列表
        if (response.isResult()) {
            addressPresenter.get_addresslist(mcontext);
        }
    }

    @Override
    public void error(String message, Object tag) {

    }

    @Override
    public void to_login() {
        toLogin();
    }

    private class AddressAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return addressList.size();
        }

        @Override
        public Object getItem(int position) {
            return addressList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mcontext).inflate(R.layout.item_address, parent, false);
            }
            AddressInfor infor = addressList.get(position);
            ((TextView) convertView.findViewById(R.id.tv_name)).setText(infor.getName());
            ((TextView) convertView.findViewById(R.id.tv_mobile)).setText(infor.getMobile());
            ((TextView) convertView.findViewById(R.id.tv_address)).setText(infor.getProvince() + infor.getCity()
                    + infor.getDistrict() + infor.getAddress());
            View tv_delete = convertView.findViewById(R.id.tv_delete);
            tv_delete.setTag(position);
            tv_delete.setOnClickListener(AddressListActivity.this);
            return convertView;
        }
    }
}

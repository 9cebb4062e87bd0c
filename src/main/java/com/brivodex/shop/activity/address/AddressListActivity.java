/*
 * Shows the user's addresses from AddressPresenter in a ListView and deletes a row through
 * DeleteAddressPresenter. BaseRedActivity.onCreate runs initView, which builds the adapter over
 * addressList, then initData, which creates both presenters and requests the list. Results come
 * back through the AddressView callbacks. show_AddressList refills addressList in place and
 * notifies the adapter, and a successful delete_result asks for the list again. The adapter was
 * built over this same addressList object, so the list must be cleared and refilled, never
 * reassigned.
 */
package com.brivodex.shop.activity.address;

import android.view.View;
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
import com.brivodex.shopping.uilibrary.adapter.recyclerview.BaseAdapterHelper;
import com.brivodex.shopping.uilibrary.adapter.recyclerview.QuickAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 收货地址: lists the user's addresses; each row can be deleted.
 */
public class AddressListActivity extends BaseRedActivity implements View.OnClickListener, AddressView {
    private ListView lv_address;
    /**
     * The same instance is handed to AddressAdapter, so the adapter's rows and onClick's index
     * lookups always refer to one list.
     */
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
        // tv_empty shows whenever addressList is empty, and that includes after a failed load,
        // because the list is cleared before the result is checked.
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
                // The tag is the row position stored in convert. Because adapter and activity
                // share addressList, that position indexes the address behind the tapped row.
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
        // Cleared before the success check, so a failed response shows its message over an empty
        // list rather than leaving stale rows.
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

    private class AddressAdapter extends QuickAdapter<AddressInfor> {
        AddressAdapter() {
            super(mcontext, R.layout.item_address, addressList);
        }

        @Override
        protected void convert(BaseAdapterHelper helper, AddressInfor infor) {
            ((TextView) helper.getView(R.id.tv_name)).setText(infor.getName());
            ((TextView) helper.getView(R.id.tv_mobile)).setText(infor.getMobile());
            ((TextView) helper.getView(R.id.tv_address)).setText(infor.getProvince() + infor.getCity()
                    + infor.getDistrict() + infor.getAddress());
            View tv_delete = helper.getView(R.id.tv_delete);
            // The position is read back in onClick to pick the address to delete. Every row's
            // delete view shares the activity as its listener, so the tag is the only way to tell
            // the rows apart.
            tv_delete.setTag(helper.getPosition());
            tv_delete.setOnClickListener(AddressListActivity.this);
        }
    }
}

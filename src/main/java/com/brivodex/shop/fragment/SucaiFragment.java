/*
 * Shows a pull-to-refresh, load-more list of posts, each with text, some metadata and up to nine
 * image URLs, fetched through SucaiPresenter. initData resets the list and requests with direction
 * "1" and an empty id; onRefresh sends direction "2" with the id of the first item, and onLoadMore
 * sends "1" with the id of the last item. show_result parses the returned JSON array into maps,
 * prepends or appends them to the list the adapter reads, then ends both the refresh and the
 * load-more indicators. direction is state shared between request and response, so each response
 * is merged according to the direction of the most recent request.
 */
package com.brivodex.shop.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.brivodex.shop.R;
import com.brivodex.shop.activity.MainActivity;
import com.brivodex.shop.adapter.sucai.SucaiViewAdapter;
import com.brivodex.shop.config.ConfigValue;
import com.brivodex.shop.model.BaseInfoModel;
import com.brivodex.shop.presenter.SucaiPresenter;
import com.brivodex.shop.utils.TokenUtils;
import com.brivodex.shop.utils.Utils;
import com.brivodex.shop.views.SucaiView;
import com.brivodex.shopping.uilibrary.xllistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class SucaiFragment extends BaseFragment implements SucaiView,XListView.IXListViewListener,View.OnClickListener{

    private View rootView;
    private MainActivity mainActivity;
    private XListView mListView;
    private View addHeaderView;
    private RelativeLayout mReplaceBackground;
    private ImageView iv_head_img;
    private TextView tv_head_name;
    private ProgressBar pb_head;
    private SucaiViewAdapter mAdapter;
    /**
     * "1" makes show_result append the response to the end of the list, "2" makes it insert the
     * response at the front; it is set before each request.
     */
    private String direction = "1";
    /**
     * Id of the boundary item sent with a request; empty on the first load and whenever the list
     * is empty.
     */
    private String tuwen_id = "";
    /**
     * The adapter is built on this same list instance, so it is changed in place and
     * notifyDataSetChanged makes changes visible; assigning a new list would leave the adapter
     * showing the old one.
     */
    private ArrayList tuwenlist = new ArrayList();
    /**
     * Reused buffer for a single response, cleared at the start of each show_result.
     */
    private ArrayList loadlist = new ArrayList();
    private SucaiPresenter sucaiPresenter;

    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

    }

    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        rootView = inflater.inflate(R.layout.fragment_sucai,container,false);
        return rootView;
    }

    @Override
    public void initView() {
        mainActivity = (MainActivity) mcontext;
        // getView returns the view created in onCreateView, so this needs that method to have run
        // first.
        pb_head = (ProgressBar) getView().findViewById(R.id.pb_head);
        mListView = (XListView) getView().findViewById(R.id.ll_main_listView);
        LayoutInflater mInflater = (LayoutInflater) mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        addHeaderView = mInflater.inflate(R.layout.head_listview,null);
        mReplaceBackground = (RelativeLayout) addHeaderView.findViewById(R.id.rl_click_replace_background);
        mReplaceBackground.setOnClickListener(this);
        iv_head_img = (ImageView) addHeaderView.findViewById(R.id.iv_head_img);
        tv_head_name = (TextView) addHeaderView.findViewById(R.id.tv_head_name);
        // The header shows the user's nickname when user info is loaded, otherwise a fixed name.
        if(ConfigValue.userinfo != null){
            tv_head_name.setText(ConfigValue.userinfo.getWx_nickname());
        }else{
            tv_head_name.setText("神硕官方@总部");
        }
        mListView.addHeaderView(addHeaderView);
        mListView.setPullLoadEnable(true);
        mListView.setXListViewListener(this);

        /*生成动态数组，并且转载数据*/

        mAdapter = new SucaiViewAdapter(mcontext, tuwenlist);
        mListView.setAdapter(mAdapter);

    }

    @Override
    protected void initData() {
        if (StringUtils.isEmpty(TokenUtils.getToken(mcontext))){
            Utils.showToast(mcontext,getResources().getString(R.string.tips_login));
            mainActivity.to_login();
        }else {
            // Clearing and resetting here makes a repeated initData start again from the first
            // page instead of merging into old items.
            tuwenlist.clear();
            direction = "1";
            tuwen_id = "";
            sucaiPresenter = new SucaiPresenter(this);
            sucaiPresenter.tuwen_list(mcontext,direction,tuwen_id);
        }

    }

    @Override
    public void onRefresh() {
        direction = "2";
        // An empty list gives a null first item, and the id falls back to "", the same as the
        // first load.
        Map map = (Map) mAdapter.getFirstItem();
        tuwen_id = map == null ? "" : map.get("tuwen_id").toString();
        // The header progress bar is shown only for refresh; show_result hides it after any
        // response.
        pb_head.setVisibility(View.VISIBLE);
        sucaiPresenter.tuwen_list(mcontext,direction,tuwen_id);
    }

    @Override
    public void onLoadMore() {
        Map map = (Map) mAdapter.getLastItem();
        tuwen_id = map == null ? "" : map.get("tuwen_id").toString();
        direction = "1";
        sucaiPresenter.tuwen_list(mcontext,direction,tuwen_id);
    }

    @Override
    public void show_result(BaseInfoModel response) {
        JSONArray jsonArray = JSONArray.parseArray(response.getData());
        loadlist.clear();
        for (int i =0 ;i < jsonArray.size() ; i++){
            JSONObject json_obj = jsonArray.getJSONObject(i);
            Map map = new HashMap();

            map.put("content",json_obj.getString("content"));
            map.put("category_id",json_obj.getString("category_id"));
            map.put("create_time",json_obj.getString("create_time"));
            // The server's "id" is stored under "tuwen_id", the key that onRefresh and onLoadMore
            // read back as the paging id.
            map.put("tuwen_id",json_obj.getString("id"));
            map.put("comment",json_obj.getString("comment"));


            // StringUtils.trim returns null for null, so a missing field stays null and a
            // whitespace-only one becomes ""; both are skipped below. Example: file1 "a.jpg",
            // file2 " ", file3 missing gives imgurls ["a.jpg"], keeping the order file1 to file9.
            String file1 = StringUtils.trim(json_obj.getString("file1"));
            String file2 = StringUtils.trim(json_obj.getString("file2"));
            String file3 = StringUtils.trim(json_obj.getString("file3"));
            String file4 = StringUtils.trim(json_obj.getString("file4"));
            String file5 = StringUtils.trim(json_obj.getString("file5"));
            String file6 = StringUtils.trim(json_obj.getString("file6"));
            String file7 = StringUtils.trim(json_obj.getString("file7"));
            String file8 = StringUtils.trim(json_obj.getString("file8"));
            String file9 = StringUtils.trim(json_obj.getString("file9"));
            ArrayList<String> imgurls = new ArrayList<String>();

            if (file1 != null && !"".equals(file1)){
                imgurls.add(file1);
            }
            if (file2 != null && !"".equals(file2)){
                imgurls.add(file2);
            }
            if (file3 != null && !"".equals(file3)){
                imgurls.add(file3);
            }
            if (file4 != null && !"".equals(file4)){
                imgurls.add(file4);
            }
            if (file5 != null && !"".equals(file5)){
                imgurls.add(file5);
            }
            if (file6 != null && !"".equals(file6)){
                imgurls.add(file6);
            }
            if (file7 != null && !"".equals(file7)){
                imgurls.add(file7);
            }
            if (file8 != null && !"".equals(file8)){
                imgurls.add(file8);
            }
            if (file9 != null && !"".equals(file9)){
                imgurls.add(file9);
            }

            map.put("imgurls", imgurls);
            loadlist.add(map);
        }
        // Example: list [A,B]; a refresh answered with [X,Y] gives [X,Y,A,B], and a load-more
        // answered with [C] gives [A,B,C]. An empty response leaves the list unchanged.
        if ((direction=="1") && (loadlist.size() > 0)){
            tuwenlist.addAll(loadlist);
        }
        if ((direction=="2" ) && (loadlist.size() > 0)){
            tuwenlist.addAll(0,loadlist);
        }
        // Both indicators are stopped whichever action made the request, so an empty or repeated
        // response still ends the loading state.
        mAdapter.notifyDataSetChanged();
        mListView.stopRefresh();
        mListView.stopLoadMore();
        pb_head.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.rl_click_replace_background:
                break;
        }
    }
}

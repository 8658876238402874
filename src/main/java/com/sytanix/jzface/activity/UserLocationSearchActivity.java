/*
 * Searches location records by keyword, or lists the locations of one user given by the "USER_ID"
 * extra, in pages shown in a pull-to-refresh list. Whether that extra is present sets isChild once
 * in initDatas, and isChild then picks the adapter mode, the presenter call and the screen an item
 * tap opens. Refresh resets page to 1 and load-more increments it. The presenter callbacks use
 * page to decide whether to replace or append rows, and they undo the increment when a load-more
 * fails. initDatas must run before initViews because the adapter is built with isChild.
 */
package com.sytanix.jzface.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.minovio.base.BaseActivity;
import com.minovio.base.BaseRecyclerViewAdapter;
import com.minovio.refresh.OnLoadMoreListener;
import com.minovio.refresh.OnRefreshListener;
import com.minovio.refresh.RefreshLoadLayout;
import com.sytanix.jzface.R;
import com.sytanix.jzface.adapter.LocationListAdapter;
import com.sytanix.jzface.bean.LocationInfo;
import com.sytanix.jzface.bean.User;
import com.sytanix.jzface.contract.LocationListContract;
import com.sytanix.jzface.presenter.LocationListPresenter;
import com.sytanix.jzface.utils.DialogShowUtils;
import com.sytanix.jzface.utils.ToastUtil;

import java.util.List;

/**
 * Description: 定位搜索
 */
public class UserLocationSearchActivity extends BaseActivity implements LocationListContract.View {
    private LocationListPresenter presenter;
    private RelativeLayout ralBack;
    private RefreshLoadLayout refreshLoadLayout;
    private RecyclerView locationList;
    private ImageView ivClear;
    private Button btnSearch;
    private EditText etSearchContent;
    //adapter
    private LocationListAdapter mAdapter;
    /**
     * Stays null until the first search or clear, and is sent as-is by both refresh and load-more
     * in keyword mode.
     */
    private String keyword;
    /**
     * Only set from the intent extra; empty or absent means keyword-search mode.
     */
    private String user_id = "";     //用户id
    private String group_id = "";
    private boolean isChild = false;
    /**
     * 1-based page index shared by the listeners and the result callbacks; rows is the fixed page
     * size.
     */
    private int page = 1;
    private int rows = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_location_search);
        initDatas();
        initViews();
        initListener();
    }

    private void initDatas(){
        group_id = User.getInstance().getGroupId();
        user_id = getIntent().getStringExtra("USER_ID");
        if(TextUtils.isEmpty(user_id)){
            isChild = false;
        }else{
            isChild = true;
        }
        presenter = new LocationListPresenter(this);
    }

    private void initViews() {
        ralBack = (RelativeLayout) findViewById(R.id.ralBack);
        refreshLoadLayout = (RefreshLoadLayout) findViewById(R.id.refreshLoadLayout);
        locationList = (RecyclerView) findViewById(R.id.locationList);
        etSearchContent = (EditText) findViewById(R.id.et_search_content);
        ivClear = (ImageView) findViewById(R.id.iv_clear);
        btnSearch = (Button) findViewById(R.id.btn_search);
        locationList.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new LocationListAdapter(this,isChild);
        locationList.setAdapter(mAdapter);
    }

    private void initListener(){
        ralBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        refreshLoadLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLoadLayout refreshLoadLayout) {
                // Going back to page 1 makes the success callback clear the adapter instead of
                // appending.
                page = 1;
                if(isChild){
                    presenter.getchildLocationList(page,rows,user_id,group_id);
                }else{
                    presenter.getLocationList(page,rows,keyword,group_id);
                }
            }
        });

        refreshLoadLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLoadLayout refreshLoadLayout) {
                // Increments before the request; on failure the callbacks decrement it, e.g. a
                // failed load of page 3 leaves page at 2 so the next load-more asks for 3 again.
                page++;
                if(isChild){
                    presenter.getchildLocationList(page, rows,user_id,group_id);
                }else{
                    presenter.getLocationList(page, rows,keyword,group_id);
                }
            }
        });

        // In user mode a tap opens the map screen with the item's coordinates and address; in
        // search mode it opens the list for the item's user id.
        mAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener<LocationInfo>() {
            @Override
            public void onItemClick(int position, LocationInfo item) {
                Intent intent;
                if(isChild){
                    intent = new Intent(UserLocationSearchActivity.this, LocationManagerActivity.class);
                    intent.putExtra("Longitude",item.getLongitude());
                    intent.putExtra("Latitude",item.getLatitude());
                    intent.putExtra("address",item.getPosition());
                }else{
                    intent = new Intent(UserLocationSearchActivity.this, LocationListActivity.class);
                    intent.putExtra("USER_ID",item.getUserId());
                }
                startActivity(intent);
            }
        });

        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes whitespace-only input count as empty; keyword is stored even
                // then, so a later pull-to-refresh sends it.
                keyword = etSearchContent.getText().toString().trim();
                if(!TextUtils.isEmpty(keyword)){
                    refreshLoadLayout.initialLoad();
                }
            }
        });

        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etSearchContent.setText("");
                // Only resets the field and keyword; the rows already shown stay until the next
                // refresh.
                keyword = "";
            }
        });

        etSearchContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is visible only while the field holds text.
                if(!TextUtils.isEmpty(s)){
                    ivClear.setVisibility(View.VISIBLE);
                }else{
                    ivClear.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void getLocationListSuccess(List<LocationInfo> locationInfos) {
        // Page 1 replaces all rows; for load-more an empty result passes false as the second
        // argument of finishLoadMore.
        if(page==1){
            mAdapter.addAllAfterClear(locationInfos);
            refreshLoadLayout.finishRefresh(true, locationInfos.isEmpty());
        }else{
            mAdapter.addAll(locationInfos);
            refreshLoadLayout.finishLoadMore(true, !locationInfos.isEmpty());
        }
    }

    @Override
    public void getLocationListFailure(int errCode, String errMsg) {
        // A failed first page keeps page at 1, while a failed load-more rolls page back.
        if(page==1){
            refreshLoadLayout.finishRefresh(false);
        }else{
            refreshLoadLayout.finishLoadMore(false);
            page--;
        }
        // A 401 also shows the login-expired dialog before the error toast.
        if(errCode==401){
            //登录失效
            DialogShowUtils.showLoginOutDialog(this);
        }
        ToastUtil.showToast(errMsg);
    }

    @Override
    public void getLocationListError(String errMsg) {
        // Same rollback as the failure callback, without the 401 check.
        if(page==1){
            refreshLoadLayout.finishRefresh(false);
        }else{
            refreshLoadLayout.finishLoadMore(false);
            page--;
        }
        ToastUtil.showToast(errMsg);
    }
}

/*
 * Lists location entries in a paged pull-to-refresh list, with two modes chosen by the USER_ID
 * extra. Without an id it lists entries for the current user's group, and tapping a row reopens
 * this activity with that row's user id. With an id it lists that user's location records, and
 * tapping a row opens the map screen with the row's coordinates and address. onCreate calls
 * initDatas, initViews, initListener and loadData in that order, because each step uses what the
 * previous one set: mode and presenter, then views and adapter, then listeners, then the first
 * load. The page field is shared between the listeners and the presenter callbacks.
 */
package com.sytanix.jzface.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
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

public class LocationListActivity extends BaseActivity implements LocationListContract.View{

    private RelativeLayout ralBack;
    private RefreshLoadLayout refreshLoadLayout;
    private RecyclerView locationList;
    private LocationListAdapter mAdapter;
    private LocationListPresenter presenter;
    private ImageView iv_search;
    /**
     * Taken from the USER_ID extra. Null or empty means group-level mode.
     */
    private String user_id = "";
    private String group_id = "";
    /**
     * Nothing in this class changes it, so group-level requests always send an empty name.
     */
    private String user_name = "";
    //是否是查询某个用户的具体地址
    private boolean isChild = false;
    //列表是否是第一次展示
    private boolean isInit = true;
    /**
     * One-based page index. A refresh sets it to 1, load-more raises it first, and a failed later
     * page lowers it again.
     */
    private int page = 1;
    private int rows = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_locationlist);
        initDatas();
        initViews();
        initListener();
        loadData();
    }

    private void initDatas() {
        // The group id is read once from the User singleton and sent with every request in both
        // modes.
        group_id = User.getInstance().getGroupId();
        user_id = getIntent().getStringExtra("USER_ID");
        // TextUtils.isEmpty treats null as empty, so a missing extra also selects group-level
        // mode.
        if (TextUtils.isEmpty(user_id)){
            isChild = false;
        }else {
            isChild = true;
        }
        presenter = new LocationListPresenter(this);
    }

    private void initViews() {
        ralBack = (RelativeLayout) findViewById(R.id.ralBack);
        refreshLoadLayout = (RefreshLoadLayout) findViewById(R.id.refreshLoadLayout);
        locationList = (RecyclerView) findViewById(R.id.locationList);
        iv_search = (ImageView)findViewById(R.id.iv_search);
        locationList.setLayoutManager(new LinearLayoutManager(this));
        // The adapter receives the mode flag, so it must be created after initDatas has set
        // isChild.
        mAdapter = new LocationListAdapter(this,isChild);
        locationList.setAdapter(mAdapter);
    }

    private void initListener() {
        ralBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //刷新
        refreshLoadLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLoadLayout refreshLayout) {
                // Each refresh restarts at page 1. The request goes to the child or group endpoint
                // depending on the mode.
                page = 1;
                if (isChild){
                    presenter.getchildLocationList(page,rows,user_id,group_id);
                }else {
                    presenter.getLocationList(page,rows,user_name,group_id);
                }
            }
        });

        //加载更多
        refreshLoadLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLoadLayout refreshLayout) {
                // The page is advanced before the request. The failure and error callbacks step it
                // back if the request does not succeed.
                page++;
                if (isChild){
                    presenter.getchildLocationList(page,rows,user_id,group_id);
                }else {
                    presenter.getLocationList(page,rows,user_name,group_id);
                }
            }
        });

        mAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener<LocationInfo>() {
            @Override
            public void onItemClick(int position, LocationInfo data) {
                Intent intent;
                // In child mode the row's Longitude, Latitude and address extras are passed on to
                // the map screen, which reads them under these exact keys.
                if (isChild){
                    intent = new Intent(LocationListActivity.this,LocationManagerActivity.class);
                    intent.putExtra("Longitude",data.getLongitude());
                    intent.putExtra("Latitude",data.getLatitude());
                    intent.putExtra("address",data.getPosition());

                }else {
                    // At group level this activity starts itself again with the row's user id, so
                    // the new instance opens in child mode. Going back returns to the group list.
                    intent = new Intent(LocationListActivity.this,LocationListActivity.class);
                    intent.putExtra("USER_ID",data.getUserId());

                }
                startActivity(intent);
            }

        });

        iv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LocationListActivity.this,UserLocationSearchActivity.class);
                startActivity(intent);
            }
        });
    }

    private void loadData() {
        // Search is offered only at group level.
        if (isChild){
            iv_search.setVisibility(View.GONE);
        }else {
            iv_search.setVisibility(View.VISIBLE);
        }
        // The first call uses initialLoad and clears the flag. Any later call triggers autoRefresh
        // on the inner refresh layout instead.
        if (isInit){
            refreshLoadLayout.initialLoad();
            isInit = false;
        }else {
            refreshLoadLayout.getSmartRefreshLayout().autoRefresh();
        }
    }

    @Override
    public void getLocationListSuccess(List<LocationInfo> data) {
        // Page 1 replaces the list and later pages append. For example, an empty first page calls
        // finishRefresh(true, true), and a non-empty later page calls finishLoadMore(true, true).
        if (page==1){
            mAdapter.addAllAfterClear(data);
            refreshLoadLayout.finishRefresh(true,data.isEmpty()?true:false);
        }else {
            mAdapter.addAll(data);
            refreshLoadLayout.finishLoadMore(true,data.isEmpty()?false:true);
        }
    }

    @Override
    public void getLocationListFailure(int code, String errorMsg) {
        // Unlike the record list, the layout is finished and the page rolled back before the 401
        // logout dialog is shown.
        if (page == 1){
            refreshLoadLayout.finishRefresh(false);
        }else {
            refreshLoadLayout.finishLoadMore(false);
            page--;
        }
        if (code == 401){
            DialogShowUtils.showLoginOutDialog(this);
        }
        ToastUtil.showToast(errorMsg);
    }

    @Override
    public void getLocationListError(String errorMsg) {
        // Without a code, this path only finishes the layout, rolls back a later page and shows
        // the message.
        if (page == 1){
            refreshLoadLayout.finishRefresh(false);
        }else {
            refreshLoadLayout.finishLoadMore(false);
            page--;
        }
        ToastUtil.showToast(errorMsg);
    }
}

/*
 * Searches either units or trainees by a typed keyword and lists the matches. The "Type" intent
 * extra, "GROUP" or "USER", picks the adapter, title, request and row target once in initView.
 * Tapping the search button stores the trimmed keyword and asks the RefreshLoadLayout to load. Its
 * refresh listener sends the request through one of the two presenters, which call back into the
 * matching success, failure or error method. Success replaces the whole list and ends the refresh,
 * and tapping a row opens the sign-in summary screen for that unit or trainee.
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
import android.widget.TextView;

import com.minovio.base.BaseActivity;
import com.minovio.base.BaseRecyclerViewAdapter;
import com.minovio.refresh.OnRefreshListener;
import com.minovio.refresh.RefreshLoadLayout;
import com.sytanix.jzface.R;
import com.sytanix.jzface.adapter.GroupListAdapter;
import com.sytanix.jzface.adapter.UserSignAdapter;
import com.sytanix.jzface.adress.bean.AdressBean;
import com.sytanix.jzface.adress.bean.GroupBeanInfo;
import com.sytanix.jzface.adress.contract.AddressSelectorContract;
import com.sytanix.jzface.adress.presenter.AddressSelectorPresenter;
import com.sytanix.jzface.bean.UserSignListBean;
import com.sytanix.jzface.contract.UserSignListContract;
import com.sytanix.jzface.presenter.UserSignListPresenter;
import com.sytanix.jzface.utils.DialogShowUtils;
import com.sytanix.jzface.utils.ToastUtil;

import java.util.List;

public class SearchGroupOrUserActivity extends BaseActivity implements AddressSelectorContract.View, UserSignListContract.View {

    private EditText etSearchContent;
    private ImageView ivClear;
    private Button btnSearch;
    private RefreshLoadLayout refreshLoadLayout;
    private RecyclerView searchResultList;
    private BaseRecyclerViewAdapter mAdapter;
    /**
     * Set only by the search button, so it stays null until the first non-empty search, and each
     * later refresh reuses the last searched value.
     */
    private String keyword ;
    private AddressSelectorPresenter mAddressSelectorPresenter;
    private UserSignListPresenter mUserSignListPresenter;
    private RelativeLayout rlBack;
    private TextView tvTitle;
    /**
     * Overwritten in onCreate by the "Type" extra, so this default applies only before then.
     */
    private String type = "GROUP";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_group_user);

        // Read before initView, which uses it to choose the adapter, title and request.
        type = getIntent().getStringExtra("Type");

        // Presenters are created before initView because the refresh listener set there calls
        // them.
        initPresent();
        initView();
        initListener();
    }

    private void initPresent(){
        mAddressSelectorPresenter = new AddressSelectorPresenter(this);
        mUserSignListPresenter = new UserSignListPresenter(this);
    }
    private void initListener(){
        rlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keyword = etSearchContent.getText().toString().trim();
                // An empty or blank entry does nothing, so the list keeps its previous results.
                if (!TextUtils.isEmpty(keyword)){
                    // The request itself is sent by the refresh listener set in initView.
                    refreshLoadLayout.initialLoad();
                }
            }
        });
        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etSearchContent.setText("");
            }
        });
        etSearchContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon shows only while there is text; the clear button empties the
                // field, and this same callback then hides the icon.
                if (!TextUtils.isEmpty(s)){
                    ivClear.setVisibility(View.VISIBLE);
                } else {
                    ivClear.setVisibility(View.GONE);
                }
            }
        });
    }

    private void initView(){
        rlBack = (RelativeLayout) findViewById(R.id.ralBack);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        etSearchContent = (EditText) findViewById(R.id.et_search_content);
        ivClear = (ImageView) findViewById(R.id.iv_clear);
        btnSearch = (Button) findViewById(R.id.btn_search);
        refreshLoadLayout = (RefreshLoadLayout) findViewById(R.id.refreshLoadLayout);
        // Automatic loading is off, so nothing is requested until the search button is tapped, and
        // load-more is off because each search makes one request.
        refreshLoadLayout.setInitialLoad(false);
        refreshLoadLayout.getSmartRefreshLayout().setEnableLoadMore(false);
        searchResultList = (RecyclerView) findViewById(R.id.search_result_list);

        if (type.equals("GROUP")){
            mAdapter = new GroupListAdapter(this);
            tvTitle.setText("单位搜索");
        } else if (type.equals("USER")){
            mAdapter = new UserSignAdapter(this);
            tvTitle.setText("学员搜索");
        }

        searchResultList.setLayoutManager(new LinearLayoutManager(this));
        searchResultList.setAdapter(mAdapter);
        refreshLoadLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLoadLayout refreshLoadLayout) {
                if (type.equals("GROUP")){
                    mAddressSelectorPresenter.getAddressList("",keyword);
                } else if (type.equals("USER")){
                    // Fixed arguments "1" and "1000" are sent; with load-more disabled, this
                    // single call is all a search fetches.
                    mUserSignListPresenter.getSignUserList("1","1000",keyword);
                }
            }
        });
        mAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object itemData) {
                // The row data type follows the adapter chosen in initView, so each cast matches
                // that adapter's class.
                if (mAdapter instanceof GroupListAdapter){
                    AdressBean bean = (AdressBean) itemData;
                    Intent intent=new Intent(SearchGroupOrUserActivity.this, SignInSummaryActivityCopy.class);
                    intent.putExtra("IsGroup", true);
                    intent.putExtra("GroupId", bean.getGroupId());
                    intent.putExtra("GroupName", bean.getGroupName());
                    startActivity(intent);
                }else if (mAdapter instanceof UserSignAdapter){
                    UserSignListBean bean = (UserSignListBean) itemData;
                    Intent intent=new Intent(SearchGroupOrUserActivity.this, SignInSummaryActivityCopy.class);
                    intent.putExtra("IsGroup", false);
                    intent.putExtra("UserId", bean.getUserId());
                    intent.putExtra("UserName", bean.getUserName());
                    startActivity(intent);
                }

            }
        });
    }

    @Override
    public void getAddressListSuccess(GroupBeanInfo groupBeanInfo) {
        // Earlier results are cleared first, so each search shows only its own matches; the second
        // finishRefresh argument tells the layout whether the result was empty.
        mAdapter.addAllAfterClear(groupBeanInfo.getList());
        refreshLoadLayout.finishRefresh(true, groupBeanInfo.getList().isEmpty());
    }

    @Override
    public void getAddressListFailure(int status, String message) {
        // A 401 opens the logged-out dialog, and the server message is still shown as a toast.
        if (status == 401){
            DialogShowUtils.showLoginOutDialog(this);
        }
        ToastUtil.showToast(message);
        refreshLoadLayout.finishRefresh(false);
    }

    @Override
    public void getAddressListError(String message) {
        ToastUtil.showToast(message);
        refreshLoadLayout.finishRefresh(false);
    }

    @Override
    public void getSignUserListSuccess(List<UserSignListBean> list) {
        mAdapter.addAllAfterClear(list);
        refreshLoadLayout.finishRefresh(true, list.isEmpty());
    }

    @Override
    public void getSignUserListFailure(int status, String message) {
        if (status == 401){
            DialogShowUtils.showLoginOutDialog(this);
        }
        ToastUtil.showToast(message);
        refreshLoadLayout.finishRefresh(false);
    }

    @Override
    public void getSignUserListError(String message) {
        ToastUtil.showToast(message);
        refreshLoadLayout.finishRefresh(false);
    }
}

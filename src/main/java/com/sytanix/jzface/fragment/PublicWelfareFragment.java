/*
 * Shows a paged list of PxbInfo items that reloads each time the fragment resumes, with
 * pull-to-refresh starting again at page 1 and load-more asking for the next page. Both listeners
 * and the result callbacks share the page field: the listeners set it before calling the
 * presenter, and the callbacks read it to decide between replacing and appending rows. The
 * presenter is only created in loadData, so the listeners depend on onResume having run first. A
 * floating button shown only to "Admin" users opens the release screen, and tapping a row opens
 * the detail screen with the item id.
 */
package com.sytanix.jzface.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.minovio.base.BaseRecyclerViewAdapter;
import com.minovio.refresh.OnLoadMoreListener;
import com.minovio.refresh.OnRefreshListener;
import com.minovio.refresh.RefreshLoadLayout;
import com.sytanix.jzface.R;
import com.sytanix.jzface.activity.PublicWelfareDetailActivity;
import com.sytanix.jzface.activity.PublicWelfareReleaseActivity;
import com.sytanix.jzface.adapter.PublicWelfareListAdapter;
import com.sytanix.jzface.bean.PxbInfo;
import com.sytanix.jzface.bean.User;
import com.sytanix.jzface.contract.TrainClassContract;
import com.sytanix.jzface.presenter.TrainClassPresenter;
import com.sytanix.jzface.utils.DialogShowUtils;
import com.sytanix.jzface.utils.ToastUtil;

import java.util.List;

public class PublicWelfareFragment extends Fragment implements TrainClassContract.View {
    private RefreshLoadLayout refreshLoadLayout;
    private RecyclerView publicWelfareList;
    private PublicWelfareListAdapter mAdapter;
    private ImageView ivFab;
    private TrainClassContract.Presenter mTrainClassPresenter;
    private int page = 1;
    private boolean isInit = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_public_welfare, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initListener();
    }

    private void initView() {
        refreshLoadLayout = getView().findViewById(R.id.refreshLoadLayout);
        publicWelfareList = (RecyclerView) getView().findViewById(R.id.public_welfare_list);
        ivFab = getView().findViewById(R.id.iv_fab);
        // A user type that is neither "Admin" nor "User" leaves the button at whatever visibility
        // the layout gives it.
        if ("Admin".equals(User.getInstance().getUserType())) {
            ivFab.setVisibility(View.VISIBLE);

        } else if ("User".equals(User.getInstance().getUserType())) {
            ivFab.setVisibility(View.GONE);
        }
        refreshLoadLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLoadLayout refreshLayout) {
                // Refresh always starts again at page 1 so that getTrainClassSuccess replaces the
                // rows instead of appending them.
                page = 1;
                // Page number goes as a string, with a fixed page size of "10"; the four leading
                // arguments are always empty.
                mTrainClassPresenter.getTrainClass("", "", "",
                        "", page + "", "10");
            }
        });

        refreshLoadLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLoadLayout refreshLayout) {
                // Page is raised before the request, so a failed load-more has to lower it again
                // in the failure callbacks.
                page++;
                mTrainClassPresenter.getTrainClass("", "", "",
                        "", page + "", "10");
            }
        });
        publicWelfareList.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new PublicWelfareListAdapter(getActivity());
        publicWelfareList.setAdapter(mAdapter);


    }

    private void initListener() {
        ivFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), PublicWelfareReleaseActivity.class));
            }
        });
        mAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener<PxbInfo>() {
            @Override
            public void onItemClick(int position, PxbInfo pxbInfo) {
                // The id is passed as a string by concatenating it with "".
                PublicWelfareDetailActivity.startActivity(getActivity(), pxbInfo.getId() + "");
            }
        });
    }

    private void loadData() {
        // Created lazily here, and never in onViewCreated, so any refresh or load-more before the
        // first onResume would find it null.
        if (mTrainClassPresenter == null) {
            mTrainClassPresenter = new TrainClassPresenter(this);
        }
        // The first resume uses initialLoad; every later resume, such as returning from the
        // release screen, triggers autoRefresh on the inner layout.
        if (isInit) {
            refreshLoadLayout.initialLoad();
            isInit = false;
        } else {
            refreshLoadLayout.getSmartRefreshLayout().autoRefresh();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        loadData();
    }

    @Override
    public void getTrainClassSuccess(List<PxbInfo> list) {
        // Page 1 means a refresh, so the adapter is cleared and refilled; the emptiness of the
        // list is passed on to finishRefresh.
        if (page == 1) {
            mAdapter.addAllAfterClear(list);
            refreshLoadLayout.finishRefresh(true, list.isEmpty());
        } else {
            mAdapter.addAll(list);
            // Load-more passes true as its second argument when the page had rows, the inverse of
            // the flag given to finishRefresh.
            refreshLoadLayout.finishLoadMore(true, !list.isEmpty());
        }
    }

    @Override
    public void getTrainClassFailure(int code, String msg) {
        if (page == 1) {
            refreshLoadLayout.finishRefresh(false);
        } else {
            refreshLoadLayout.finishLoadMore(false);
            // Undoes the increment from onLoadMore, so if page 3 fails, page drops to 2 and the
            // next load-more asks for 3 again.
            page--;
        }
        // A 401 code also opens the logout dialog, and the message is still shown as a toast
        // afterwards.
        if (code == 401) {
            DialogShowUtils.showLoginOutDialog(getActivity());
        }
        ToastUtil.showToast(msg);
    }

    @Override
    public void getTrainClassError(String errorMsg) {
        if (page == 1) {
            refreshLoadLayout.finishRefresh(false);
        } else {
            refreshLoadLayout.finishLoadMore(false);
            // Same rollback as the failure path, but there is no code here, so no logout dialog.
            page--;
        }
        ToastUtil.showToast(errorMsg);
    }
}

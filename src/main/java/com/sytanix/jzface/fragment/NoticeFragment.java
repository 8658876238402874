/*
 * Shows a paged list of notices with pull-to-refresh and load-more, and opens a tapped notice's
 * content in InfoDetailActivity. currentPage is shared between the refresh and load-more listeners
 * and the presenter callbacks. Refresh resets it to 1 and load-more increments it, and the
 * callbacks use it to decide whether to replace or append and to roll back a failed page. Every
 * request asks for 10 items. A back bar, shown only when newInstance is given true, finishes the
 * host activity.
 */
package com.sytanix.jzface.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.minovio.base.BaseRecyclerViewAdapter;
import com.minovio.refresh.OnLoadMoreListener;
import com.minovio.refresh.OnRefreshListener;
import com.minovio.refresh.RefreshLoadLayout;
import com.sytanix.jzface.R;
import com.sytanix.jzface.activity.InfoDetailActivity;
import com.sytanix.jzface.adapter.NoticeItemAdapter;
import com.sytanix.jzface.bean.Notice;
import com.sytanix.jzface.contract.NoticeListContract;
import com.sytanix.jzface.presenter.NoticeListPresenter;
import com.sytanix.jzface.utils.DialogShowUtils;
import com.sytanix.jzface.utils.ToastUtil;

import java.util.List;

/**
 * 消息公告
 */

public class NoticeFragment extends Fragment implements NoticeListContract.View{
    private RecyclerView noticeList;
    private RelativeLayout backRat;
    private RefreshLoadLayout refreshLoadLayout;
    private NoticeListContract.Presenter noticePresenter;
    private NoticeItemAdapter noticeItemAdapter;
    /**
     * Read in onAttach, which runs before onViewCreated, so initViews can already use it to show
     * or hide the back bar.
     */
    private boolean isBack;
    /**
     * Pages start at 1, and the value 1 is what the callbacks treat as a refresh.
     */
    private int currentPage = 1;
    public static NoticeFragment newInstance(boolean isBack) {
        Bundle args = new Bundle();
        args.putBoolean("isBack", isBack);
        NoticeFragment fragment = new NoticeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getArguments() != null) {
            isBack = getArguments().getBoolean("isBack", false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return LayoutInflater.from(container.getContext()).inflate(R.layout.fragment_notice, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        initListener();

        loadDatas();
    }

    public void initViews() {
        refreshLoadLayout = getView().findViewById(R.id.refreshLoadLayout);
        noticeList = getView().findViewById(R.id.noticeList);
        backRat = getView().findViewById(R.id.backRat);
        backRat.setVisibility(isBack ? View.VISIBLE : View.GONE);

        refreshLoadLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLoadLayout refreshLoadLayout) {
                // Refresh always restarts from the first page. The matching success callback
                // clears the adapter before adding the new items.
                currentPage = 1;
                noticePresenter.getNoticeList(currentPage + "", "10");
            }
        });
        refreshLoadLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLoadLayout refreshLoadLayout) {
                // The page advances before the request. For example, a failed load of page 3 makes
                // the failure callbacks set it back to 2, so the next load-more asks for page 3
                // again.
                currentPage++;
                noticePresenter.getNoticeList(currentPage + "", "10");
            }
        });
        noticeList.setLayoutManager(new LinearLayoutManager(getActivity()));
        noticeItemAdapter = new NoticeItemAdapter(getActivity());
        noticeList.setAdapter(noticeItemAdapter);
    }

    public void initListener() {
        noticeItemAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener<Notice>() {
            @Override
            public void onItemClick(int position, Notice item) {
                Intent intent = new Intent(getActivity(), InfoDetailActivity.class);
                intent.putExtra("URL", item.getNoticeContent());
                intent.putExtra("Title", "公告详情");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

        backRat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }

    public void loadDatas() {
        noticePresenter = new NoticeListPresenter(this);

        // The presenter is created first because the refresh and load-more listeners set up in
        // initViews call it.
        refreshLoadLayout.initialLoad();
    }

    @Override
    public void getNoticeListSuccess(List<Notice> noticeList) {
        // Page 1 replaces the whole list and later pages append to it. Each finish call is told
        // whether the page came back empty.
        if (currentPage == 1) {
            noticeItemAdapter.addAllAfterClear(noticeList);
            refreshLoadLayout.finishRefresh(true, noticeList.isEmpty());
        } else {
            noticeItemAdapter.addAll(noticeList);
            refreshLoadLayout.finishLoadMore(true, !noticeList.isEmpty());
        }
    }

    @Override
    public void getNoticeListFailure(int errorCode, String message) {
        if (errorCode == 401) {
            DialogShowUtils.showLoginOutDialog(getActivity());
        }
        // A failed later page undoes the increment made in onLoadMore, so the failed page is
        // requested again. A failed refresh leaves the page at 1.
        if (currentPage == 1) {
            refreshLoadLayout.finishRefresh(false);
        } else {
            currentPage--;
            refreshLoadLayout.finishLoadMore(false);
        }
        ToastUtil.showToast(message);
    }

    @Override
    public void getNoticeListError(String error) {
        // Same rollback as getNoticeListFailure, but without the 401 logout dialog.
        if (currentPage == 1) {
            refreshLoadLayout.finishRefresh(false);
        } else {
            currentPage--;
            refreshLoadLayout.finishLoadMore(false);
        }
        ToastUtil.showToast(error);
    }
}

/*
 * Lists exams for one TypeId taken from the fragment arguments, filtered by a horizontal row of
 * four status channels and paged ten rows at a time. The shared fields currentPage and ExamType
 * decide every request that getExamData makes. Pull-to-refresh resets the page to 1 and load-more
 * advances it. Picking a channel or making the fragment visible sets ExamType and starts a
 * refresh. The response handler and finishLoading then use currentPage to decide whether to
 * replace or append rows and which refresh-layout animation to end.
 */
package com.sytanix.jzface.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.minovio.HttpInfo;
import com.minovio.OkHttpUtil;
import com.minovio.base.BaseRecyclerViewAdapter;
import com.minovio.callback.Callback;
import com.minovio.util.JsonUitl;
import com.sytanix.jzface.R;
import com.sytanix.jzface.activity.LoginActivity;
import com.sytanix.jzface.adapter.ExamChannelAdapter;
import com.sytanix.jzface.adapter.ExamUserExamAdapter;
import com.sytanix.jzface.bean.ExamChannelBean;
import com.sytanix.jzface.bean.ExamUserExamBean;
import com.sytanix.jzface.bean.User;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ExamListFragment extends Fragment {
    private RecyclerView rvExam;
    private LinearLayoutManager mLinearLayoutManager,lmChannel;
    private SmartRefreshLayout refreshLayout;
    private ExamUserExamAdapter examUserExamAdapter;
    /**
     * One-based page number sent as "Page"; it is stepped back by one when a load-more request
     * fails, so the next load-more asks for the same page again.
     */
    private int currentPage = 1;
    /**
     * Replaced in initView by the "TypeId" argument; Bundle.getInt gives 0 if that key is absent.
     */
    private int TypeId=4;
    private View emptyView;
    private RecyclerView rvChannel;
    private ExamChannelAdapter channelAdapter;
    private ArrayList<ExamChannelBean> examChannelBeans;
    /**
     * Filter value sent as "ExamType"; it always equals the type of the selected channel and
     * starts as "All" to match the first channel.
     */
    private String ExamType="All";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_examlist, container, false);
        initView(root);
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    /**
     * The null check skips the reset when this runs before onCreateView has built the channel
     * list. Otherwise, becoming visible selects index 0, the "All" channel built first in initTab,
     * and reloads from page 1.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            //相当于onResume()方法
            if(examChannelBeans!=null) {
                for (int i = 0; i < examChannelBeans.size(); i++) {
                    examChannelBeans.get(i).setSelected(false);
                }
                examChannelBeans.get(0).setSelected(true);
                channelAdapter.notifyDataSetChanged();
                ExamType="All";
                refreshLayout.autoRefresh();
            }
        }
    }

    /**
     * Expects arguments to have been set, since getArguments() is dereferenced directly.
     */
    public void initView(View view) {
        Bundle bundle = getArguments();
        TypeId= bundle.getInt("TypeId");
        rvExam=view.findViewById(R.id.rvExam);
        rvChannel=view.findViewById(R.id.rvChannel);
        refreshLayout=view.findViewById(R.id.srl);
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        examUserExamAdapter=new ExamUserExamAdapter(getActivity());
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvExam.setItemAnimator(new DefaultItemAnimator());
        rvExam.setLayoutManager(mLinearLayoutManager);
        rvExam.setAdapter(examUserExamAdapter);


        channelAdapter=new ExamChannelAdapter(getActivity());
        lmChannel=new LinearLayoutManager(getActivity());
        lmChannel.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvChannel.setLayoutManager(lmChannel);
        rvChannel.setAdapter(channelAdapter);

        // Load-more increments the page before fetching; refresh resets it to 1, so the response
        // handler can tell a replacement from an append.
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                currentPage = currentPage + 1;
                getExamData();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                currentPage = 1;
                getExamData();
            }
        });
        // Passing rvExam with attach=false gives the empty view RecyclerView layout params without
        // adding it to the list.
        emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_refresh_empty, rvExam, false);
        initTab();
    }

    /**
     * Reloads page 1 with the current ExamType every time the fragment resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        currentPage = 1;
        getExamData();
    }

    /**
     * Index 0 must stay the "All" channel, because setUserVisibleHint selects position 0 and
     * resets ExamType to "All".
     */
    private void initTab() {
        //初始化考试类型
        examChannelBeans = new ArrayList<>();
        ExamChannelBean examChannelBean = new ExamChannelBean();
        examChannelBean.setName("全部");
        examChannelBean.setSelected(true);
        examChannelBean.setType("All");
        examChannelBeans.add(examChannelBean);

        ExamChannelBean examChannelBean2 = new ExamChannelBean();
        examChannelBean2.setName("未开始");
        examChannelBean2.setSelected(false);
        examChannelBean2.setType("Immediately");
        examChannelBeans.add(examChannelBean2);

        ExamChannelBean examChannelBean3 = new ExamChannelBean();
        examChannelBean3.setName("进行中");
        examChannelBean3.setSelected(false);
        examChannelBean3.setType("Just");
        examChannelBeans.add(examChannelBean3);


        ExamChannelBean examChannelBean4 = new ExamChannelBean();
        examChannelBean4.setName("已结束");
        examChannelBean4.setSelected(false);
        examChannelBean4.setType("Already");
        examChannelBeans.add(examChannelBean4);

        channelAdapter.addAll(examChannelBeans);
        channelAdapter.notifyDataSetChanged();

        // Exactly one channel stays selected; ExamType is set before autoRefresh, whose refresh
        // callback resets the page to 1 and fetches with the new filter.
        channelAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener<ExamChannelBean>() {
            @Override
            public void onItemClick(int position, ExamChannelBean item) {
                for (int i = 0; i < examChannelBeans.size(); i++) {
                    examChannelBeans.get(i).setSelected(false);
                }
                examChannelBeans.get(position).setSelected(true);
                channelAdapter.notifyDataSetChanged();
                ExamType=item.getType();
                refreshLayout.autoRefresh();
            }
        });
    }


    /**
     * Builds the form parameters from ExamType, TypeId and currentPage, with a fixed page size of
     * 10, and sends the user's sign in the ASPXAUTH header.
     */
    public void getExamData() {
        Map<String, String> map = new HashMap<>();
        map.put("ExamType", ExamType);
        map.put("TypeId", TypeId+"");
        map.put("Page", currentPage + "");
        map.put("Rows", "10");
        Map<String, String> head = new HashMap<>();
        head.put("ASPXAUTH", User.getInstance().getSign() + "");
        OkHttpUtil.Builder().build(this).doPostAsync(HttpInfo.Builder().setUrl("https://www.exam-service.example/api/appexamInfo/GetExamList").addHeads(head).addParams(map)
                .build(), new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException, Exception {
                Log.e("sx", "登录返回==" + info.getRetDetail());
                JSONObject jsonData = new JSONObject(info.getRetDetail());
                // The response "Type" drives the outcome: 401 opens the login screen, 1 carries
                // data, and any other value clears the list.
                int code = jsonData.optInt("Type");
                if (code == 401) {
                    Intent in = new Intent(getActivity(), LoginActivity.class);
                    startActivity(in);
                    finishLoading();
                } else if (code == 1) {
                    // TotalCount is compared as text with the adapter size before the new rows are
                    // added. For example, with 25 exams, the page 2 and page 3 requests see sizes
                    // 10 and 20 and end normally. Only the page 4 request sees 25, which equals
                    // TotalCount, and ends with no more data.
                    String mTotalCount = jsonData.optJSONObject("Data").optInt("TotalCount") + "";
                    List<ExamUserExamBean> examUserExamBeanList = JsonUitl.stringToList(jsonData.optJSONObject("Data").optJSONArray("List").toString(), ExamUserExamBean.class);
                    if (examUserExamBeanList != null) {
                        // Page 1 replaces all rows, and an empty first page shows the empty view;
                        // later pages append.
                        if (currentPage == 1) {
                            examUserExamAdapter.setNewData(examUserExamBeanList);
                            if (examUserExamBeanList.size() == 0) {
                                examUserExamAdapter.setEmptyView(emptyView);
                            }
                            refreshLayout.finishRefresh();
                        } else {
                            if (mTotalCount.equals(examUserExamAdapter.getData().size() + "")) {
                                examUserExamAdapter.addData(examUserExamBeanList);
                                refreshLayout.finishLoadMoreWithNoMoreData();
                            } else {
                                examUserExamAdapter.addData(examUserExamBeanList);
                                refreshLayout.finishLoadMore();
                            }
                        }
                    } else {
                        // A list that cannot be parsed only ends the animation and keeps the rows
                        // already shown.
                        finishLoading();
                    }
                } else {
                    // This clears the rows whatever page was requested.
                    examUserExamAdapter.setNewData(null);
                    examUserExamAdapter.setEmptyView(emptyView);
                    finishLoading();
                }

            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                // A failure on page 1 clears the list and shows the empty view; a failure on a
                // later page keeps the shown rows and steps the page back. Either way the
                // matching animation ends.
                if (currentPage == 1) {
                    examUserExamAdapter.setNewData(null);
                    examUserExamAdapter.setEmptyView(emptyView);
                    refreshLayout.finishRefresh();
                } else {
                    currentPage = currentPage - 1;
                    refreshLayout.finishLoadMore();
                }
            }
        });
    }

    /**
     * Ends whichever animation started the request: a refresh when on page 1, otherwise a
     * load-more.
     */
    private void finishLoading() {
        if (currentPage == 1) {
            refreshLayout.finishRefresh();
        } else {
            refreshLayout.finishLoadMore();
        }
    }
}

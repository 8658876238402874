/*
 * Shows the signed-in user's wrong-question book as a paged list, under a header with the user's
 * name, group and a yearly summary. Three POST requests carry the ASPXAUTH sign from the User
 * singleton. getExamData loads ten entries per page, and GetUserExamSum fills the summary for a
 * year given as text. MyWrongExamBookDetail fetches one entry's questions when a row is tapped and
 * opens ExamAnswerActivity with them. initView, refresh and onResume each start at page 1 and
 * reload both the list and the summary, while load-more advances only the list.
 */
package com.sytanix.jzface.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minovio.HttpInfo;
import com.minovio.OkHttpUtil;
import com.minovio.base.BaseActivity;
import com.minovio.callback.Callback;
import com.minovio.util.JsonUitl;
import com.sytanix.jzface.R;
import com.sytanix.jzface.adapter.ExamChannelAdapter;
import com.sytanix.jzface.adapter.ExamMyWrongAdapter;
import com.sytanix.jzface.bean.GetUserExamSumBean;
import com.sytanix.jzface.bean.MyWrongExamBookBean;
import com.sytanix.jzface.bean.User;
import com.sytanix.jzface.bean.examresult.ExamResultBean;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MyWrongActivity extends BaseActivity implements ExamMyWrongAdapter.OnItemClickListener {

    private RelativeLayout rl_back;
    private TextView tvWork, tvLookCount, tvAverage, tvCorrect;
    private RecyclerView rvExam;
    private TextView personalUserNameTv;
    private ExamMyWrongAdapter examUserExamAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    private SmartRefreshLayout refreshLayout;  //刷新布局
    private TextView tvName, outTv;


    /**
     * Page number sent as Page: it is reset to 1 by refresh and onResume, raised by load-more
     * before its request and lowered again when that load-more fails. The detail request's failure
     * callback also reads it to pick which indicator to close.
     */
    private int currentPage = 1;
    private String ExamType = "All";

    private ExamChannelAdapter channelAdapter;
    private LinearLayoutManager lmChannel;
    private View emptyView;
    private TextView workType;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exam_me);
        initView();
    }

    public void initView() {

        workType = findViewById(R.id.workType);
        rl_back = findViewById(R.id.rl_back);
        tvName = findViewById(R.id.tvName);
        outTv = findViewById(R.id.outTv);
        rvExam = findViewById(R.id.rvExam);
        refreshLayout = findViewById(R.id.srl);
        personalUserNameTv = findViewById(R.id.personalUserNameTv);
        tvWork = findViewById(R.id.tvWork);
        tvLookCount = findViewById(R.id.tvLookCount);
        tvAverage = findViewById(R.id.tvAverage);
        tvCorrect = findViewById(R.id.tvCorrect);

        // The header text comes from code here. The title is fixed, outTv is hidden, and the user
        // name and group come from the User singleton.
        tvName.setText("我的错题本");
        outTv.setVisibility(View.GONE);

        personalUserNameTv.setText(User.getInstance().getUsername());
        tvWork.setText("单位：" + User.getInstance().getGroupName());

        mLinearLayoutManager = new LinearLayoutManager(this);
        examUserExamAdapter = new ExamMyWrongAdapter(this);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvExam.setItemAnimator(new DefaultItemAnimator());
        rvExam.setLayoutManager(mLinearLayoutManager);
        rvExam.setAdapter(examUserExamAdapter);
        // Row taps come back to OnItemClick below, which starts the detail request for that entry.
        examUserExamAdapter.setOnItemClick(this);
        channelAdapter = new ExamChannelAdapter(this);
        lmChannel = new LinearLayoutManager(this);
        lmChannel.setOrientation(LinearLayoutManager.HORIZONTAL);
        // With the pattern yyyy this gives the four-digit year in the device's default time zone.
        // It is taken once here, so later pull-to-refresh gestures reuse it; onResume formats its
        // own.
        SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy");
        Date date = new Date();
        String nowTime = simpleDate.format(date);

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
                // Refresh reloads the summary as well as page 1; load-more above reloads only the
                // list.
                GetUserExamSum(nowTime);

            }
        });

        rl_back.setOnClickListener(view -> finish());
        emptyView = LayoutInflater.from(this).inflate(R.layout.layout_refresh_empty, rvExam, false);
        getExamData();
        GetUserExamSum(nowTime);
    }


    /**
     * Also runs right after onCreate, so on first display page 1 and the summary are requested
     * again after initView's requests. Both page-1 replies call setNewData, so the rows are
     * replaced, not doubled. Coming back from ExamAnswerActivity also drops any loaded later pages
     * and starts over at page 1.
     */
    @Override
    protected void onResume() {
        super.onResume();
        SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy");
        Date date = new Date();
        String nowTime = simpleDate.format(date);
        currentPage = 1;
        getExamData();
        GetUserExamSum(nowTime);
    }

    /**
     * Sends one page of ten wrong-book entries using currentPage as it stands at send time; the
     * callbacks read the field again when the reply arrives.
     */
    public void getExamData() {

        Map<String, String> params = new HashMap<>();
        params.put("Page", currentPage + "");
        params.put("Rows", "10");
        Map<String, String> headers = new HashMap<>();
        // Appending an empty string sends the sign as text; a null sign goes out as the text null.
        headers.put("ASPXAUTH", User.getInstance().getSign() + "");
        HttpInfo info = HttpInfo.Builder().setUrl("https://www.exam-portal.example/api/appexamInfo/MyWrongExamBook").addHeads(headers).addParams(params).build();
        OkHttpUtil.Builder().build(this).doPostAsync(info, new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException, Exception {
                Log.e("sx", "登录返回==" + info.getRetDetail());
                JSONObject obj = new JSONObject(info.getRetDetail());
                // optInt gives 0 when Type is missing or not a number, and that takes the error
                // branch below.
                int type = obj.optInt("Type");
                if (type == 1) {

                    // A missing Count becomes "0" here; the string form is what the load-more
                    // check compares.
                    String total = "" + obj.optJSONObject("Data").optInt("Count");
                    String ListData = obj.optJSONObject("Data").optJSONArray("ListData").toString();
                    List<MyWrongExamBookBean> myExamListBeans = JsonUitl.stringToList(ListData, MyWrongExamBookBean.class);

                    if (myExamListBeans != null) {
                        if (currentPage == 1) {
                            examUserExamAdapter.setNewData(myExamListBeans);
                            if (myExamListBeans.size() == 0) {
                                examUserExamAdapter.setEmptyView(emptyView);
                            }
                            refreshLayout.finishRefresh();

                        } else {
                            // Count is compared as text with the rows the adapter holds once
                            // this page is added; a match switches the footer to no-more-data.
                            if (total.equals("" + (examUserExamAdapter.getData().size() + myExamListBeans.size()))) {
                                // For example, Count 12 with 10 rows held and 2 new rows gives
                                // "12" and "12", so the footer stops loading. With only 1 new row
                                // the texts are "12" and "11", and loading stays open.
                                examUserExamAdapter.addData(myExamListBeans);
                                refreshLayout.finishLoadMoreWithNoMoreData();
                            } else {
                                examUserExamAdapter.addData(myExamListBeans);
                                refreshLayout.finishLoadMore();
                            }
                        }
                    }
                } else {
                    // Any Type other than 1 empties the list and shows the empty view, even during
                    // a later page; currentPage is not stepped back.
                    examUserExamAdapter.setNewData(null);
                    examUserExamAdapter.setEmptyView(emptyView);
                    if (currentPage == 1) {
                        refreshLayout.finishRefresh();
                    } else {
                        refreshLayout.finishLoadMore();
                    }
                }
            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                // A failed first page clears the list and shows the empty view; a failed later
                // page keeps the rows and steps the page back.
                if (currentPage == 1) {
                    examUserExamAdapter.setNewData(null);
                    examUserExamAdapter.setEmptyView(emptyView);
                    refreshLayout.finishRefresh();
                } else {
                    currentPage--;
                    refreshLayout.finishLoadMore();
                }
            }
        });
    }

    /**
     * Fetches one wrong-book entry by its id and, on Type 1, opens ExamAnswerActivity with that
     * entry's questions; any other Type does nothing visible.
     */
    public void MyWrongExamBookDetail(String EveryMonthUserExamBookId) {

        Map<String, String> params = new HashMap<>();
        params.put("EveryMonthUserExamBookId", EveryMonthUserExamBookId);
        Map<String, String> headers = new HashMap<>();
        headers.put("ASPXAUTH", User.getInstance().getSign() + "");
        HttpInfo info = HttpInfo.Builder().setUrl("https://www.exam-portal.example/api/appexamInfo/MyWrongExamBookDetail").addHeads(headers).addParams(params).build();
        OkHttpUtil.Builder().build(this).doPostAsync(info, new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException, Exception {
                Log.e("sx", "登录返回==" + info.getRetDetail());
                JSONObject obj = new JSONObject(info.getRetDetail());
                int type = obj.optInt("Type");
                if (type == 1) {
                    // The reply body is parsed a second time so that Data can be taken as an
                    // object and mapped to ExamResultBean.
                    ExamResultBean examAnswerBean = JsonUitl.stringToObject(new JSONObject(info.getRetDetail()).getJSONObject("Data").toString(), ExamResultBean.class);
                    Intent intent = new Intent(MyWrongActivity.this, ExamAnswerActivity.class);
                    // Questions are joined in the order type 1, type 2, type 0, type 3, type 4,
                    // and the answer screen receives them in that order.
                    List data = new ArrayList<>();
                    data.addAll(examAnswerBean.getType1Questions());
                    data.addAll(examAnswerBean.getType2Questions());
                    data.addAll(examAnswerBean.getType0Questions());
                    data.addAll(examAnswerBean.getType3Questions());
                    data.addAll(examAnswerBean.getType4Questions());
                    // The raw ArrayList is passed as a Serializable under TYPE_QUESTION_LIST, so
                    // every question object in it must be serializable for the intent to be
                    // delivered.
                    intent.putExtra("TYPE_QUESTION_LIST", (Serializable) data);
                    startActivity(intent);

                }
            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                // A failed detail request keeps the wrong-book list and closes the current refresh
                // indicator.
                if (currentPage == 1) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                }
            }
        });
    }

    /**
     * Loads the summary for the given year; a Type of 401 opens LoginActivity without finishing
     * this screen, and Type 1 fills the four header values.
     */
    public void GetUserExamSum(String year) {
        Map<String, String> params = new HashMap<>();
        params.put("Year", year);
        Map<String, String> headers = new HashMap<>();
        headers.put("ASPXAUTH", User.getInstance().getSign() + "");
        HttpInfo info = HttpInfo.Builder().setUrl("https://www.exam-portal.example/api/appexamInfo/GetUserExamSum").addHeads(headers).addParams(params).build();
        OkHttpUtil.Builder().build(this).doPostAsync(info, new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException, Exception {
                Log.e("sx", "登录返回==" + info.getRetDetail());
                JSONObject obj = new JSONObject(info.getRetDetail());
                int type = obj.optInt("Type");
                if (type == 401) {
                    Intent intent = new Intent(MyWrongActivity.this, LoginActivity.class);
                    startActivity(intent);
                } else if (type == 1) {
                    // getString throws when Data is missing, and since that happens before any
                    // setText, the header keeps its earlier values.
                    GetUserExamSumBean getUserExamSumBean = JsonUitl.stringToObject(obj.getString("Data").toString(), GetUserExamSumBean.class);
                    if (getUserExamSumBean != null) {
                        // Each value is turned into text before setText, so a number is shown
                        // instead of being read as a resource id.
                        tvLookCount.setText(getUserExamSumBean.getExamNumber() + "");
                        tvAverage.setText(getUserExamSumBean.getAvgScore() + "");
                        tvCorrect.setText(getUserExamSumBean.getRightQuestionRate() + "");
                        workType.setText(getUserExamSumBean.getUserCategory());
                    }
                }
            }

            // A failed summary request is ignored; the header keeps whatever it showed before.
            @Override
            public void onFailure(HttpInfo info) throws IOException {

            }
        });
    }


    @Override
    public void OnItemClick(MyWrongExamBookBean bean) {
        // The entry id is turned into text because the request's params map holds only strings.
        MyWrongExamBookDetail(bean.getId() + "");
    }
}

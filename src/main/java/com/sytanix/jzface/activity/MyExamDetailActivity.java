/*
 * Shows the per-attempt detail rows of one exam that the previous screen passes in as a serialized
 * GetMyExamListBean extra, under a header filled from that bean. The rows come from a paged POST
 * of ten rows per page. Each request is keyed by the bean's exam id and carries the User
 * singleton's sign in an ASPXAUTH header. Pull-to-refresh, load-more and the first load all go
 * through getExamData. The shared currentPage field decides whether a reply replaces the list or
 * appends to it, and which refresh indicator is closed.
 */
package com.sytanix.jzface.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minovio.HttpInfo;
import com.minovio.OkHttpUtil;
import com.minovio.base.BaseActivity;
import com.minovio.callback.Callback;
import com.minovio.util.JsonUitl;
import com.sytanix.jzface.R;
import com.sytanix.jzface.adapter.ExamUserExamDetailAdapter;
import com.sytanix.jzface.bean.GetMyExamListBean;
import com.sytanix.jzface.bean.MyExamDetailBean;
import com.sytanix.jzface.bean.User;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MyExamDetailActivity extends BaseActivity {

    private RelativeLayout rl_back;
    private TextView tvWork, tvLookCount, tvAverage, tvCorrect;
    private RecyclerView rvExam;
    private TextView personalUserNameTv;
    private ExamUserExamDetailAdapter examUserExamAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    GetMyExamListBean getMyExamListBean;
    ImageView typeIv;
    private SmartRefreshLayout refreshLayout;  //刷新布局

    /**
     * Page number sent as Page: starts at 1, is reset to 1 by refresh, is raised by load-more
     * before its request and is lowered again when that load-more fails, so the next load-more
     * asks for the same page.
     */
    private int currentPage = 1;
    private String ExamType = "All";

    private LinearLayoutManager lmChannel;
    private View emptyView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exam_my_detaiil);
        initView();
    }

    public void initView() {
        // Read first because both the header and the exam id of every request come from this bean.
        getMyExamListBean = (GetMyExamListBean) getIntent().getSerializableExtra("GetMyExamListBean");
        rl_back = findViewById(R.id.rl_back);
        rvExam = findViewById(R.id.rvExam);
        refreshLayout = findViewById(R.id.srl);
        personalUserNameTv = findViewById(R.id.personalUserNameTv);
        tvWork = findViewById(R.id.tvWork);
        tvLookCount = findViewById(R.id.tvLookCount);
        tvAverage = findViewById(R.id.tvAverage);
        tvCorrect = findViewById(R.id.tvCorrect);
        typeIv = findViewById(R.id.typeIv);

        if (getMyExamListBean != null) {
            // An exact text match on the exam type picks the monthly self-test icon; every other
            // value gets the second icon.
            if (getMyExamListBean.getExamType().equals("每月自测")) {
                typeIv.setImageResource(R.mipmap.exam_zice);
            } else {
                typeIv.setImageResource(R.mipmap.exam_kan);
            }
            personalUserNameTv.setText("              " + getMyExamListBean.getExamName());
            // Appending an empty string turns each value into text, so setText shows it instead of
            // treating an int as a string resource id.
            tvLookCount.setText(getMyExamListBean.getTimes() + "");
            tvCorrect.setText(getMyExamListBean.getExamScore() + "");
            tvAverage.setText(getMyExamListBean.getLowExamScore() + "");
        }

        mLinearLayoutManager = new LinearLayoutManager(this);
        examUserExamAdapter = new ExamUserExamDetailAdapter(this);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvExam.setItemAnimator(new DefaultItemAnimator());
        rvExam.setLayoutManager(mLinearLayoutManager);
        rvExam.setAdapter(examUserExamAdapter);

        lmChannel = new LinearLayoutManager(this);
        lmChannel.setOrientation(LinearLayoutManager.HORIZONTAL);

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page is advanced before the request so getExamData sends the new number;
                // onFailure undoes the step if the request fails.
                currentPage = currentPage + 1;
                getExamData(getMyExamListBean.getExamId());
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Refresh restarts at page 1, whose reply replaces the adapter's rows instead of
                // appending to them.
                currentPage = 1;
                getExamData(getMyExamListBean.getExamId());
            }
        });

        rl_back.setOnClickListener(view -> finish());

        // Inflated against rvExam with attachToRoot false, so it gets the list's layout params but
        // is attached only when the adapter is given it as its empty view.
        emptyView = LayoutInflater.from(this).inflate(R.layout.layout_refresh_empty, rvExam, false);
        // The first load runs with currentPage at 1, so its reply takes the replace branch and
        // calls finishRefresh even though no pull gesture started it.
        getExamData(getMyExamListBean.getExamId());
    }

    /**
     * Sends one page request; the callbacks read currentPage when the reply arrives, not as it was
     * when the request was sent.
     */
    public void getExamData(int examId) {

        Map<String, String> params = new HashMap<>();
        params.put("ExamId", examId + "");
        params.put("Page", currentPage + "");
        params.put("Rows", "10");
        Map<String, String> headers = new HashMap<>();
        // Appending an empty string sends the sign as text; a null sign goes out as the text null.
        headers.put("ASPXAUTH", User.getInstance().getSign() + "");
        HttpInfo info = HttpInfo.Builder().setUrl("https://www.exam-portal.example/api/appexamInfo/MyExamDetail").addHeads(headers).addParams(params).build();
        OkHttpUtil.Builder().build(this).doPostAsync(info, new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException, Exception {
                Log.e("sx", "登录返回==" + info.getRetDetail());
                JSONObject obj = new JSONObject(info.getRetDetail());
                // optInt gives 0 when Type is missing or not a number, and that takes the error
                // branch below.
                int type = obj.optInt("Type");
                if (type == 1) {
                    // Count is made into text because the load-more check compares strings; a
                    // missing Count becomes "0".
                    String total = "" + obj.optJSONObject("Data").optInt("Count");
                    String ListData = obj.optJSONObject("Data").optJSONArray("ListData").toString();
                    List<MyExamDetailBean> myExamListBeans = JsonUitl.stringToList(ListData, MyExamDetailBean.class);

                    if (myExamListBeans != null) {
                        if (currentPage == 1) {
                            examUserExamAdapter.setNewData(myExamListBeans);
                            if (myExamListBeans.size() == 0) {
                                examUserExamAdapter.setEmptyView(emptyView);
                            }
                            refreshLayout.finishRefresh();

                        } else {
                            // Count is compared as text with the number of rows the adapter holds
                            // together with this page; a match switches the footer to
                            // no-more-data.
                            if (total.equals("" + (examUserExamAdapter.getData().size() + myExamListBeans.size()))) {
                                // For example, with Count 23, 20 rows held and 3 rows on this
                                // page, both texts are "23" and loading stops. With 20 held and 2
                                // new rows the texts are "23" and "22", and loading stays open.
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
                    // a later page; currentPage is left unchanged.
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
                // A failure on page 1 clears the list and shows the empty view; a later page keeps
                // the rows and steps the page back. Only the indicator matching currentPage is closed.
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


}

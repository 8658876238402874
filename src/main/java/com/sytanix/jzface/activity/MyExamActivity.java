/*
 * Shows the signed-in user's exam records with a yearly summary, and lets them open an exam
 * certificate or log out. initView finds the views, fills the name and unit from the User
 * singleton and builds three filter tabs. The selected tab's type is kept in ExamType. getExamData
 * posts that type with currentPage and a page size of 10. The refresh/load-more listener resets or
 * advances currentPage before each call. GetUserExamSum fills the summary for the year taken once
 * in initView, and the adapter's OnItemClick leads to getPrintUserExamCertificate, which opens
 * MyExamCertificateActivity. Each request sends the user's sign in the ASPXAUTH header.
 */
package com.sytanix.jzface.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.minovio.HttpInfo;
import com.minovio.OkHttpUtil;
import com.minovio.base.BaseActivity;
import com.minovio.base.BaseRecyclerViewAdapter;
import com.minovio.util.JsonUitl;
import com.sytanix.jzface.MyApplication;
import com.sytanix.jzface.R;
import com.sytanix.jzface.adapter.ExamChannelAdapter;
import com.sytanix.jzface.adapter.ExamMyExamAdapter;
import com.sytanix.jzface.bean.ExamChannelBean;
import com.sytanix.jzface.bean.GetMyExamListBean;
import com.sytanix.jzface.bean.GetUserExamSumBean;
import com.sytanix.jzface.bean.User;
import com.sytanix.jzface.contract.LoginOutContract;
import com.sytanix.jzface.presenter.LoginOutPresenter;
import com.sytanix.jzface.utils.ImeiUtils;
import com.sytanix.jzface.utils.ToastUtil;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MyExamActivity extends BaseActivity implements LoginOutContract.View, ExamMyExamAdapter.OnItemClickListener {


    private RelativeLayout rl_back;
    private RecyclerView rvExam;
    private RecyclerView rvChannel;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * One-based page number sent as Page. onRefresh sets it to 1 and onLoadMore adds one before
     * requesting. onFailure takes one back after a failed later page, so the next load more asks
     * for the same page again.
     */
    private int currentPage = 1;
    /**
     * Inflated once in initView and reused whenever the list comes back empty or a request fails.
     */
    private View emptyView;
    private TextView tvLookCount;
    private TextView tvAverage;
    private TextView tvCorrect;
    private ExamMyExamAdapter examUserExamAdapter;
    private TextView personalUserNameTv;
    private TextView tvWork;
    private SmartRefreshLayout refreshLayout;
    private LinearLayoutManager lmChannel;
    private ExamChannelAdapter channelAdapter;
    /**
     * Filter sent as ExamFinishType. It starts as "All" to match the tab that initTab marks
     * selected, and is replaced by the tapped tab's type: "All", "Finish" or "UnFinish".
     */
    private String ExamType = "All";
    private LoginOutPresenter loginOutPresenter;
    /**
     * Device identifier read once in initView and passed to the logout request.
     */
    private String szImei;
    /**
     * Created on the first showLoginOutDialog call and reused on later calls.
     */
    AlertDialog showDlg;
    TextView outTv;
    private TextView workType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exam_me);
        // initView has to run after setContentView, because every findViewById lookup depends on
        // the inflated exam_me layout.
        initView();
    }

    public void initView(){
        workType = findViewById(R.id.workType);

        loginOutPresenter = new LoginOutPresenter(this);
        szImei = ImeiUtils.getImei(this);
        outTv = findViewById(R.id.outTv);
        rl_back = findViewById(R.id.rl_back);
        rvExam = findViewById(R.id.rvExam);
        rvChannel = findViewById(R.id.rvChannel);
        refreshLayout = findViewById(R.id.srl);

        personalUserNameTv = findViewById(R.id.personalUserNameTv);
        tvWork = findViewById(R.id.tvWork);

        tvLookCount = findViewById(R.id.tvLookCount);
        tvAverage = findViewById(R.id.tvAverage);
        tvCorrect = findViewById(R.id.tvCorrect);

        // Concatenating with an empty string turns a null username into the text "null" instead of
        // passing null to setText.
        personalUserNameTv.setText(""+ User.getInstance().getUsername());
        tvWork.setText("单位：" + User.getInstance().getGroupName());
        mLinearLayoutManager = new LinearLayoutManager(this);
        examUserExamAdapter = new ExamMyExamAdapter(this);
        mLinearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        rvExam.setItemAnimator(new DefaultItemAnimator());
        rvExam.setLayoutManager(mLinearLayoutManager);
        rvExam.setAdapter(examUserExamAdapter);
        examUserExamAdapter.setOnItemClick(this);

        channelAdapter = new ExamChannelAdapter(this);
        lmChannel = new LinearLayoutManager(this);
        lmChannel.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvChannel.setLayoutManager(lmChannel);
        rvChannel.setAdapter(channelAdapter);
        //当前年份
        SimpleDateFormat f = new SimpleDateFormat("yyyy");
        Date d = new Date();
        // nowTime is formatted once here. Every later refresh sends the same year, the one
        // captured when the screen opened.
        String nowTime = f.format(d);
        examUserExamAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });

        // Refresh and load more both go through getExamData and differ only in how they set
        // currentPage first. Only a refresh also reloads the yearly summary.
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                currentPage ++;
                getExamData();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                currentPage = 1;
                getExamData();
                GetUserExamSum(nowTime);
            }
        });


        rl_back.setOnClickListener( view -> {
            finish();
        });
        outTv.setOnClickListener( view -> {
            showLoginOutDialog("提醒","确定要退出登录吗?");
        });

        // attachToRoot is false, so the view gets rvExam's layout params but is not added to it;
        // the adapter shows it through setEmptyView.
        emptyView = LayoutInflater.from(this).inflate(R.layout.layout_refresh_empty, rvExam, false);

        // Tabs are built before the first load so that "全部" is shown selected. The first
        // getExamData then runs with page 1 and ExamType "All" without going through autoRefresh.
        initTab();
        getExamData();
        GetUserExamSum(nowTime);
    }

    public void showLoginOutDialog(String title, String msg) {
        if (showDlg == null) {
            showDlg = new AlertDialog.Builder(this).
                    create();
        }
        showDlg.setCancelable(false);
        showDlg.show();
        Window window = showDlg.getWindow();
        // The custom dialog_exitapp layout is set after show(), so it replaces the content the
        // AlertDialog installs when it is first shown. The views below are looked up in that new
        // content.
        window.setContentView(R.layout.dialog_exitapp);
        TextView contentTv = (TextView) window.findViewById(R.id.dialog_content);
        contentTv.setText(msg);
        Button btn_cancel = (Button) window.findViewById(R.id.btn_cancel);
        Button btn_confim = (Button) window.findViewById(R.id.btn_confim);
        // Both button listeners are set again on each call and replace the ones from earlier calls
        // on the reused dialog.
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDlg.dismiss();
            }
        });
        btn_confim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The logout request is sent with the device id, the user singleton is cleared,
                // and LoginActivity is started with NeedCallback false. Only after that is
                // removeAllActivity called.
                showDlg.dismiss();
                loginOutPresenter.loginOut(szImei);
                Intent intent = new Intent(MyExamActivity.this, LoginActivity.class);
                User.getInstance().reset();
                intent.putExtra("NeedCallback", false);
                startActivity(intent);
                MyApplication.getInstance().removeAllActivity();
            }
        });
    }

    @Override
    public void onLoginOutSuccess() {
        User.getInstance().reset();
        User.getInstance().save();
    }

    @Override
    public void onLoginOutFailure(int code, String msg) {
    }

    @Override
    public void onLoginOutError(String msg) {

    }

    /**
     * Builds the tabs in order All ("全部"), Finish ("合格") and UnFinish ("不合格"). The list is
     * captured by the click listener. On a tap it clears selected on every bean, sets it on the
     * tapped position and redraws the adapter. It then stores that bean's type in ExamType and
     * calls autoRefresh, which through the listener set in initView reaches onRefresh and reloads
     * from page 1.
     */
    private void initTab(){
        final List<ExamChannelBean> examChannelBeans = new ArrayList<>();
        ExamChannelBean examChannelBean = new ExamChannelBean();
        examChannelBean.setName("全部");
        examChannelBean.setSelected(true);
        examChannelBean.setType("All");
        examChannelBeans.add(examChannelBean);

        ExamChannelBean bean1 = new ExamChannelBean();
        bean1.setName("合格");
        bean1.setSelected(false);
        bean1.setType("Finish");
        examChannelBeans.add(bean1);

        ExamChannelBean bean2 = new ExamChannelBean();
        bean2.setName("不合格");
        bean2.setSelected(false);
        bean2.setType("UnFinish");
        examChannelBeans.add(bean2);

        channelAdapter.addAll(examChannelBeans);
        channelAdapter.notifyDataSetChanged();

        channelAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener<ExamChannelBean>() {
            @Override
            public void onItemClick(int position, ExamChannelBean examChannelBean) {
                for(int i = 0; i <examChannelBeans.size();i++){
                    examChannelBeans.get(i).setSelected(false);
                }
                examChannelBeans.get(position).setSelected(true);
                channelAdapter.notifyDataSetChanged();
                ExamType = examChannelBean.getType();
                refreshLayout.autoRefresh();
            }
        });
    }

    /**
     * Posts TypeId, the current ExamFinishType filter, Page and Rows 10. The callback either
     * replaces the list (page 1) or appends to it (later pages), and ends the matching refresh or
     * load-more animation.
     */
    public void getExamData() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("TypeId", "4");
        params.put("ExamFinishType", ExamType);
        params.put("Page", "" + currentPage);
        params.put("Rows", "10");
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("ASPXAUTH", ""+ User.getInstance().getSign());
        OkHttpUtil
                .Builder()
                .build(this)
                .doPostAsync(
                        HttpInfo.Builder()
                                .setUrl("https://www.exam-service.example/api/appexamInfo/GetMyExamList")
                                .addHeads(headers)
                                .addParams(params)
                                .build(),
                        new com.minovio.callback.Callback() {
                            @Override
                            public void onSuccess(HttpInfo info) throws IOException, Exception {
                                Log.e("sx","登录返回=="+info.getRetDetail());
                                JSONObject jsonObject = new JSONObject(info.getRetDetail());
                                // optInt yields 0 when Type is absent, so a missing field takes
                                // the else branch just like any other value that is not 1.
                                int tag = jsonObject.optInt("Type");


                                if (tag ==1) {
                                    // The server's total record count, kept as a string for the
                                    // comparison below.
                                    String count = "" + jsonObject.optJSONObject("Data").optInt("Count");
                                    List<GetMyExamListBean> myExamListBeans =
                                            JsonUitl.stringToList(jsonObject.optJSONObject("Data").optJSONArray("ListData").toString(), GetMyExamListBean.class);

                                    if (myExamListBeans != null) {
                                        // Page 1 replaces the list outright. An empty page also
                                        // installs emptyView.
                                        if (currentPage == 1) {
                                            examUserExamAdapter.setNewData(myExamListBeans);
                                            if(myExamListBeans.size() == 0){
                                                examUserExamAdapter.setEmptyView(emptyView);
                                            }
                                            refreshLayout.finishRefresh();
                                        } else {
                                            // Decides whether paging is finished. Example: Count
                                            // 23, 20 rows held and 3 arriving; "23" equals "23",
                                            // so finishLoadMoreWithNoMoreData stops further
                                            // loading. With 10 held and 10 arriving, "20" is not
                                            // "23", so finishLoadMore leaves paging on. Only an
                                            // exact match ends it.
                                            if (count.equals("" + (examUserExamAdapter.getData().size() + myExamListBeans.size()))) {
                                                examUserExamAdapter.addData(myExamListBeans);
                                                refreshLayout.finishLoadMoreWithNoMoreData();
                                            } else {
                                                examUserExamAdapter.addData(myExamListBeans);
                                                refreshLayout.finishLoadMore();
                                            }
                                        }
                                    }

                                } else {
                                    // Any Type other than 1 clears the list, shows emptyView and
                                    // ends whichever animation matches currentPage.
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
                                // A failed first page empties the list. A failed later page keeps
                                // the rows already shown and only rolls currentPage back.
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
     * Posts the year. On Type 401 it opens LoginActivity. On Type 1 it parses Data and fills the
     * exam count, average score, correct rate and worker category. Any other Type, and any
     * failure, leaves those views unchanged.
     */
    public void GetUserExamSum(String year) {

        Map<String, String> params = new HashMap<String, String>();

        params.put("Year", year);

        Map<String, String> headers = new HashMap<String, String>();
        headers.put("ASPXAUTH", ""+ User.getInstance().getSign());
        OkHttpUtil
                .Builder()
                .build(this)
                .doPostAsync(
                        HttpInfo.Builder()
                                .setUrl("https://www.exam-service.example/api/appexamInfo/GetUserExamSum")
                                .addHeads(headers)
                                .addParams(params)
                                .build(),
                        new com.minovio.callback.Callback() {
                            @Override
                            public void onSuccess(HttpInfo info) throws IOException, Exception {
                                Log.e("sx","登录返回=="+info.getRetDetail());
                                JSONObject jsonObject = new JSONObject(info.getRetDetail());
                                int tag = jsonObject.optInt("Type");
                                if(tag ==401){
                                    Intent intent = new Intent(MyExamActivity.this, LoginActivity.class);
                                    startActivity(intent);
                                }
                                else  if (tag ==1) {
                                    GetUserExamSumBean getUserExamSumBean =
                                            JsonUitl.stringToObject(jsonObject.getString("Data").toString(), GetUserExamSumBean.class);
                                    if(getUserExamSumBean != null){
                                        tvLookCount.setText("" + getUserExamSumBean.getExamNumber());
                                        tvAverage.setText("" + getUserExamSumBean.getAvgScore());
                                        tvCorrect.setText("" + getUserExamSumBean.getRightQuestionRate());
                                        workType.setText(getUserExamSumBean.getUserCategory());

                                    }

                                }

                            }

                            @Override
                            public void onFailure(HttpInfo info) throws IOException {
                            }

                        });

    }


    /**
     * Posts the exam id with IsApp "true". On Type 1 the returned Message is passed to
     * MyExamCertificateActivity, which loads it as an image address. Type 0 shows Message as a
     * toast, 401 opens LoginActivity, and other values and failures do nothing.
     */
    public void getPrintUserExamCertificate(String examId) {

        Map<String, String> params = new HashMap<String, String>();

        params.put("ExamId", examId);
        params.put("IsApp", "true");

        Map<String, String> headers = new HashMap<String, String>();
        headers.put("ASPXAUTH", ""+ User.getInstance().getSign());
        OkHttpUtil
                .Builder()
                .build(this)
                .doPostAsync(
                        HttpInfo.Builder()
                                .setUrl("https://www.exam-service.example/api/appexamInfo/PrintUserExamCertificate")
                                .addHeads(headers)
                                .addParams(params)
                                .build(),
                        new com.minovio.callback.Callback() {
                            @Override
                            public void onSuccess(HttpInfo info) throws IOException, Exception {
                                Log.e("sx","登录返回=="+info.getRetDetail());
                                JSONObject jsonObject = new JSONObject(info.getRetDetail());
                                int tag = jsonObject.optInt("Type");
                                String message = jsonObject.optString("Message");
                                if(tag ==401){
                                    Intent intent = new Intent(MyExamActivity.this, LoginActivity.class);
                                    startActivity(intent);
                                } else  if (tag ==1) {
                                    Intent intent = new Intent(MyExamActivity.this, MyExamCertificateActivity.class);
                                    intent.putExtra("Message", message);
                                    startActivity(intent);
                                } else if (tag ==0) {
                                    ToastUtil.showToast(message);
                                }

                            }

                            @Override
                            public void onFailure(HttpInfo info) throws IOException {
                            }

                        });

    }

    @Override
    public void OnItemClick(GetMyExamListBean getMyExamListBean) {
        // Concatenation turns the exam id into the string the request parameters need.
        getPrintUserExamCertificate(""+getMyExamListBean.getExamId());
    }


}

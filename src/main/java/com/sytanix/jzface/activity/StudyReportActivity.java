/*
 * An Android screen that lists study reports, filtered by student name, group, year and month, one
 * page of ten rows at a time. The refresh-and-load-more layout calls its listeners, and they pass
 * the current filters and page number to the presenter. The presenter answers through the success,
 * failure or error callbacks. Those callbacks fill or extend the adapter and end the layout's
 * loading state. The filter strings and the page counter are shared by the listeners and the
 * callbacks.
 */
package com.sytanix.jzface.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minovio.base.BaseActivity;
import com.minovio.refresh.OnLoadMoreListener;
import com.minovio.refresh.OnRefreshListener;
import com.minovio.refresh.RefreshLoadLayout;
import com.sytanix.jzface.R;
import com.sytanix.jzface.adapter.StudyReportListAdapter;
import com.sytanix.jzface.bean.ReportInfo;
import com.sytanix.jzface.contract.ReportListContract;
import com.sytanix.jzface.presenter.ReportListPresenter;
import com.sytanix.jzface.utils.DialogShowUtils;
import com.sytanix.jzface.utils.PickerUtil;
import com.sytanix.jzface.utils.TimeUtil;
import com.sytanix.jzface.utils.ToastUtil;
import com.lvfq.pickerview.TimePickerView;

import java.util.List;

/**
 * 学习情况报告页面
 */

public class StudyReportActivity extends BaseActivity implements ReportListContract.View {

    private RelativeLayout ralBack;

    private EditText studyNameEt;
    private EditText studyGroupEt;
    private TextView studyYearTv;
    private TextView studyMonTv;
    private Button submitBtn;

    private RefreshLoadLayout refreshLoadLayout;
    private RecyclerView reportList;

    private StudyReportListAdapter mAdapter;
    private InputMethodManager mInputMethodManager;

    private ReportListPresenter presenter;

    /**
     * The filters start as empty strings and go to the presenter as they are. Name and group are
     * read only when submit is pressed, but year and month are stored as soon as a picker value is
     * chosen.
     */
    private String userName = "";
    private String groupName = "";
    private String year = "";
    private String month = "";

    /**
     * Stays 0 until the first refresh sets it to 1. The result callbacks use page == 1 to tell a
     * refresh apart from a load-more.
     */
    private int page = 0;
    /**
     * Page size sent with every request and never changed.
     */
    private int rows = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_studyreport);

        initData();
        initViews();
        initListener();
        loadDatas();
    }

    private void initData() {
        mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        presenter = new ReportListPresenter(this);
    }

    private void initViews() {
        ralBack = (RelativeLayout) findViewById(R.id.ralBack);

        studyNameEt = (EditText) findViewById(R.id.studyNameEt);
        studyGroupEt = (EditText) findViewById(R.id.studyGroupEt);
        studyYearTv = (TextView) findViewById(R.id.studyYearTv);
        studyMonTv = (TextView) findViewById(R.id.studyMonTv);
        submitBtn = (Button) findViewById(R.id.submitBtn);

        refreshLoadLayout = (RefreshLoadLayout) findViewById(R.id.refreshLoadLayout);
        reportList = (RecyclerView) findViewById(R.id.reportList);

        reportList.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new StudyReportListAdapter(this);
        reportList.setAdapter(mAdapter);

        refreshLoadLayout.initialLoad();
        refreshLoadLayout.getLoadingLayout().setEmpty(R.layout.report_layout_refresh_empty);
    }

    private void initListener() {
        ralBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        studyYearTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertYearTimerPicker(view);
            }
        });

        studyMonTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertMonthTimerPicker(view);
            }
        });

        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the keyboard opened by the text fields before the list reloads.
                if (mInputMethodManager.isActive()) {
                    mInputMethodManager.hideSoftInputFromWindow(studyGroupEt.getWindowToken(), 0);
                }

                userName = studyNameEt.getText().toString().trim();
                groupName = studyGroupEt.getText().toString().trim();

                // Asks the layout to load again, so the request uses the name and group just read.
                refreshLoadLayout.initialLoad();
            }
        });

        refreshLoadLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLoadLayout refreshLayout) {
                // A refresh always starts over at page 1, so its result takes the replace-the-list
                // branch.
                page = 1;
                presenter.getReportList(page, rows, userName, groupName, year, month);
            }
        });

        refreshLoadLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLoadLayout refreshLayout) {
                // The page moves forward before the request is sent. If the request fails, the
                // counter is moved back, so the next load-more asks for the same page again. For
                // example, page 3 fails, the counter returns to 2, and the next load-more requests
                // 3 again.
                page += 1;
                presenter.getReportList(page, rows, userName, groupName, year, month);
            }
        });
    }

    private void loadDatas() {
        refreshLoadLayout.initialLoad();
    }

    private void alertYearTimerPicker(final View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0); //强制隐藏键盘

        // Opens a year-only picker that starts at the current time. The result in "yyyy" form is
        // kept as it is for the query, while the label shows it followed by 年.
        PickerUtil.alertAllTimerPicker(this, TimePickerView.Type.YEAR, "yyyy",
                TimeUtil.getNowTime(), new PickerUtil.TimerPickerCallBack() {
                    @Override
                    public void onTimeSelect(String result) {
                        year = result;

                        ((TextView) view).setText(result + "年");
                    }
                });
    }

    private void alertMonthTimerPicker(final View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0); //强制隐藏键盘

        // Same flow as the year picker, but in month-only "MM" form; the label shows the month
        // followed by 月.
        PickerUtil.alertAllTimerPicker(this, TimePickerView.Type.MONTH, "MM",
                TimeUtil.getNowTime(), new PickerUtil.TimerPickerCallBack() {
                    @Override
                    public void onTimeSelect(String result) {
                        month = result;

                        ((TextView) view).setText(result + "月");
                    }
                });
    }

    @Override
    public void getReportListSuccess(List<ReportInfo> beans) {
        // On page 1 the list is replaced and the refresh ends with a flag that is true when
        // nothing came back. Later pages are appended, and the load-more flag is true when the
        // page had items.
        if (page == 1) {
            mAdapter.addAllAfterClear(beans);
            refreshLoadLayout.finishRefresh(true, beans.isEmpty());
        } else {
            mAdapter.addAll(beans);
            refreshLoadLayout.finishLoadMore(true, !beans.isEmpty());
        }
    }

    @Override
    public void getReportListFailure(int errCode, String msg) {
        // Ends whichever kind of load is running, marking it as not successful.
        if (page == 1) {
            refreshLoadLayout.finishRefresh(false);
        } else {
            page -= 1;
            refreshLoadLayout.finishLoadMore(false);
        }

        // Code 401 also opens the logout dialog; the message is shown as a toast either way.
        if (errCode == 401) {
            DialogShowUtils.showLoginOutDialog(this);
        }

        ToastUtil.showToast(msg);
    }

    @Override
    public void getReportListError(String msg) {
        if (page == 1) {
            refreshLoadLayout.finishRefresh(false);
        } else {
            page -= 1;
            refreshLoadLayout.finishLoadMore(false);
        }

        ToastUtil.showToast(msg);
    }
}

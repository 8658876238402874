/*
 * Shows a radar chart of the user's skills next to the getRequiredValue figures, above a
 * pull-to-refresh list of recommended courses. onCreate finds the views and wires the clicks.
 * loadDatas then creates both presenters, sends both requests and styles the chart. The presenters
 * answer through the View callbacks below. Skill data reaches setData through getUserSkillSuccess.
 * Course data goes to the adapter only while currentPage is 1, and this screen never asks for any
 * other page. Pull-to-refresh asks for page one again after 500 ms.
 */
package com.sytanix.jzface.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarDataSet;
import com.github.mikephil.charting.data.RadarEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;
import com.sytanix.jzface.R;
import com.sytanix.jzface.adapter.CourseFragmentAdapter;
import com.sytanix.jzface.bean.CourseInfo;
import com.sytanix.jzface.bean.UserSkill;
import com.sytanix.jzface.contract.GetUserSkillContract;
import com.sytanix.jzface.contract.RecommendCourseContract;
import com.sytanix.jzface.presenter.GetUserSkillPresenter;
import com.sytanix.jzface.presenter.RecommendCoursePresenter;
import com.sytanix.jzface.utils.DialogShowUtils;
import com.sytanix.jzface.utils.ToastUtil;
import com.sytanix.jzface.widget.ChartBase;
import com.sytanix.jzface.widget.RadarMarkerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the View for both contracts: each presenter is built with this activity and answers
 * through the matching success, failure and error methods below.
 */
public class IntelligenceActivity extends ChartBase implements RecommendCourseContract.View,GetUserSkillContract.View {

    RelativeLayout backRat;
    RelativeLayout moreRat,contentRat;
    RecyclerView intelligenceRv;

    private RadarChart mChart;

    XAxis xAxis;

    protected Typeface mTfLight;

    private LinearLayoutManager mLinearLayoutManager;

    //页码
    int currentPage=1;
    CourseFragmentAdapter mCourseFragmentAdapter;

    SwipeRefreshLayout commentSrlt;
    private RecommendCourseContract.Presenter recommendCoursePresenter;
    private GetUserSkillContract.Presenter getUserSkillPresenter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intelligence);

        // initView must run first, because loadDatas styles mChart and initPullRefresh attaches to
        // commentSrlt, and both are found there. loadDatas must also run before any pull, since it
        // creates the presenter that the refresh listener calls.
        initView();
        initListener();
        loadDatas();
        initPullRefresh();
    }

    private void loadDatas() {
        recommendCoursePresenter=new RecommendCoursePresenter(this);
        getUserSkillPresenter=new GetUserSkillPresenter(this);

        // Loaded before the axis and legend setup below, and before any skill response can reach
        // setData, which also uses it.
        mTfLight = Typeface.createFromAsset(this.getAssets(), "OpenSans-Light.ttf");

        // Both requests go out before the chart is styled. Their results arrive later through the
        // callbacks, so the styling is in place before setData runs.
        recommendCoursePresenter.getRecommendCourse(""+currentPage,"2");
        getUserSkillPresenter.getUserSkill();

        mChart.setBackgroundColor(Color.rgb(60, 65, 82));

        // no description text
        mChart.getDescription().setEnabled(false);

        MarkerView mv = new RadarMarkerView(this, R.layout.radar_markerview);

        mv.setChartView(mChart); // For bounds control
        mChart.setMarker(mv); // Set the marker to the chart

        // This white background replaces the rgb(60, 65, 82) set above, because the later call
        // wins.
        mChart.setBackgroundColor(Color.WHITE);
        mChart.setWebLineWidth(1.5f);

        mChart.setWebLineWidthInner(1f);

        mChart.setWebAlpha(100);

        mChart.setCameraDistance(2f);

        // Animates both axes over 1400 ms. Turning off rotation keeps the spokes in a fixed place
        // under the user's finger.
        mChart.animateXY(1400, 1400, Easing.EasingOption.EaseInOutQuad, Easing.EasingOption.EaseInOutQuad);
        mChart.setRotationEnabled(false);
        xAxis = mChart.getXAxis();
        xAxis.setTypeface(mTfLight);

        xAxis.setTextSize(9f);
        xAxis.setYOffset(0f);
        xAxis.setXOffset(0f);
        xAxis.setTextColor(Color.GRAY);

        YAxis yAxis = mChart.getYAxis();
        yAxis.setTypeface(mTfLight);
        // The scale is fixed from 0 to 80. The label count of six is not forced (false), and the
        // labels are hidden in any case.
        yAxis.setLabelCount(6, false);
        yAxis.setTextSize(9f);
        yAxis.setAxisMinimum(0f);
        yAxis.setAxisMaximum(80f);
        yAxis.setDrawLabels(false);

        Legend l = mChart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        l.setPosition(Legend.LegendPosition.BELOW_CHART_CENTER);
        l.setDrawInside(false);
        l.setTypeface(mTfLight);
        l.setTextColor(Color.GRAY);
        l.setXEntrySpace(20f);
        l.setYEntrySpace(2f);
        l.setFormSize(15f);
        l.setMaxSizePercent(100f);
        l.setFormToTextSpace(2f);
    }

    public void initPullRefresh(){
        commentSrlt.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Waits 500 ms on a Handler created on the main thread, then always asks for page
                // one. Only the recommendations reload; the skill chart is left as it is.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        currentPage=1;
                        recommendCoursePresenter.getRecommendCourse(""+currentPage,"2");

                    }
                },500);
            }
        });
    }

    /**
     * Builds two radar data sets from the same list, one point per skill in list order. set1 takes
     * each skill value and set2 takes each required value, so both polygons share the same spokes.
     * Each skill name also becomes the label of its spoke.
     */
    public void setData(List<UserSkill> list) {

        ArrayList<RadarEntry> entries1 = new ArrayList<>();
        ArrayList<RadarEntry> entries2 = new ArrayList<>();
        // Fixed at six labels, so the list is expected to hold at most six skills. Each index i
        // must fit in this array and in mParties.
        final String []mActivities =new String[6];
        for (int i = 0; i < list.size(); i++) {
            mParties[i]=list.get(i).getSkillName();
            entries1.add(new RadarEntry((float) list.get(i).getSkillValue()));
            entries2.add(new RadarEntry((float) list.get(i).getRequiredValue()));
            mActivities[i]=list.get(i).getSkillName();
        }

        xAxis.setValueFormatter(new IAxisValueFormatter() {

            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Spoke positions arrive as floats, and the modulo keeps the index in range. For
                // example, value 7.0 gives 7 % 6 = 1, which is the second skill's name.
                return mActivities[(int) value % mActivities.length];
            }
        });

        RadarDataSet set1 = new RadarDataSet(entries1, "您的能力指数");
        set1.setColor(Color.parseColor("#B93221"));
        set1.setFillColor(Color.parseColor("#B93221"));
        set1.setDrawFilled(true);
        set1.setLineWidth(2f);

        RadarDataSet set2 = new RadarDataSet(entries2, "学员平均指数");
        set2.setColor(Color.parseColor("#515151"));
        set2.setFillColor(Color.parseColor("#515151"));
        set2.setDrawFilled(true);
        set2.setLineWidth(2f);

        ArrayList<IRadarDataSet> sets = new ArrayList<>();
        sets.add(set1);
        sets.add(set2);

        RadarData data = new RadarData(sets);
        data.setValueTypeface(mTfLight);
        data.setValueTextSize(8f);
        // Values are not drawn on the web. The RadarMarkerView set in loadDatas shows a value when
        // a point is highlighted.
        data.setDrawValues(false);
        data.setValueTextColor(Color.WHITE);

        // invalidate redraws the chart so the new data sets appear in place of the earlier state.
        mChart.setData(data);
        mChart.invalidate();
    }

    public void initView(){
        contentRat=findViewById(R.id.contentRat);
        intelligenceRv=findViewById(R.id.intelligenceRv);
        backRat=findViewById(R.id.intelligence_backRat);
        mChart=findViewById(R.id.raderView);
        commentSrlt=findViewById(R.id.commentSrlt);
        moreRat=findViewById(R.id.moreRat);
        commentSrlt.setColorSchemeColors(Color.RED);
        // The spinner starts on, so the screen shows loading until the first recommendation
        // callback turns it off.
        commentSrlt.setRefreshing(true);
        mLinearLayoutManager=new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        intelligenceRv.setItemAnimator(new DefaultItemAnimator());
        intelligenceRv.setLayoutManager(mLinearLayoutManager);
        mCourseFragmentAdapter=new CourseFragmentAdapter(this);
        intelligenceRv.setAdapter(mCourseFragmentAdapter);
    }
    public void initListener(){
        moreRat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(IntelligenceActivity.this,IntelligenceMoreActivity.class);
                startActivity(intent);
            }
        });
        backRat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        contentRat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(IntelligenceActivity.this, InfoDetailActivity.class);
                intent.putExtra("URL", "http://portal.example/Content/Page/index.html");
                intent.putExtra("Title","智能导学系统简介");
                // Starts the info page in a new task, passing the page address and title as
                // extras.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
    }

    @Override
    public void getRecommendCourseSuccess(List<CourseInfo> list) {
        // Every outcome of the course request stops the spinner, whether initView or a pull
        // started it.
        if (commentSrlt.isRefreshing()) {
            commentSrlt.setRefreshing(false);
        }
        // Only page one is used on this screen, and its list goes to AddHeaderItem. The
        // setRefreshing(false) here repeats the one above.
        if (currentPage==1){
            commentSrlt.setRefreshing(false);
            mCourseFragmentAdapter.AddHeaderItem(list);
        }
    }

    @Override
    public void getRecommendCourseFailure(int code, String msg) {
        if (commentSrlt.isRefreshing()) {
            commentSrlt.setRefreshing(false);
        }
        // A 401 shows the logout dialog and returns before the toast. Any other code shows the
        // server message.
        if (code==401){
            DialogShowUtils.showLoginOutDialog(this);
            return;
        }
        ToastUtil.showToast(msg);
    }

    @Override
    public void getRecommendCourseError(String msg) {
        if (commentSrlt.isRefreshing()) {
            commentSrlt.setRefreshing(false);
        }
        ToastUtil.showToast(msg);
    }

    @Override
    public void getUserSkillSuccess(List<UserSkill> list) {
        // A null list leaves the chart as it was. An empty list builds two data sets with no
        // points.
        if (list!=null){
            setData(list);
        }
    }

    @Override
    public void getUserSkillFailure(int code, String msg) {
        // A 401 here shows the dialog and then the toast as well, because this method does not
        // return early.
        if (code==401){
            DialogShowUtils.showLoginOutDialog(this);
        }
        ToastUtil.showToast(msg);
    }

    @Override
    public void getUserSkillError(String msg) {
        ToastUtil.showToast(msg);
    }

}

/*
 * Shows a monthly summary screen with three charts, plus a region tree in a sliding left menu.
 * onCreate builds the views and sets the fixed chart styling once. It asks ManagerStudyPresenter
 * for the month summary and the region list, and the presenter answers through the
 * ManagerStudyContract.View callbacks. getMonthSummarySuccess fills regdataList, corrdataList and
 * learndataList from the JSON and redraws the line, pie and horizontal bar charts;
 * getRegionDataSuccess turns the nested LocationBean list into a TreeView. Picking a month or a
 * tree node changes currentMonth or mCurrentLocationlID and requests the summary again, so those
 * two fields plus the year read at start make up the query state.
 */
package com.sytanix.jzface.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.minovio.base.BaseActivity;
import com.sytanix.jzface.R;
import com.sytanix.jzface.adapter.ManageMonthAdapter;
import com.sytanix.jzface.bean.LocationBean;
import com.sytanix.jzface.bean.User;
import com.sytanix.jzface.contract.ChnnelCallBack;
import com.sytanix.jzface.contract.ManagerStudyContract;
import com.sytanix.jzface.presenter.ManagerStudyPresenter;
import com.sytanix.jzface.treeview.MyNodeViewFactory;
import com.sytanix.jzface.treeview.TreeNode;
import com.sytanix.jzface.treeview.TreeView;
import com.sytanix.jzface.treeview.TreeViewAdapter;
import com.sytanix.jzface.utils.DialogShowUtils;
import com.sytanix.jzface.utils.ToastUtil;
import com.sytanix.jzface.widget.ManageLayout;
import com.sytanix.jzface.widget.MouthRecycleView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the presenter's view through ManagerStudyContract.View and receives tree clicks
 * through ChnnelCallBack.TreeViewCallBack. Each success callback rebuilds its part of the screen
 * from scratch, and each failure callback only stops spinners and shows a toast.
 */
public class DataManageActivity extends BaseActivity implements ChnnelCallBack.TreeViewCallBack, ManagerStudyContract.View {

    private RelativeLayout backRat;
    private SlidingMenu mDataManageLeftMenu;
    private RecyclerView menu_rcyView;
    /**
     * Region id sent with every month-summary request. initView sets it to the user's group id,
     * and onChannelClick later replaces it with the clicked node's channel id.
     */
    private String mCurrentLocationlID = "";
    private ImageButton iv_dataManage_mulu;
    private SwipeRefreshLayout dataManage_leftSrlt;
    private ManagerStudyPresenter managerStudyPresenter;
    List<LocationBean> loclist = new ArrayList<>();
    private TreeView treeView;
    /**
     * treeNode, treeNode1 and treeNode2 are scratch slots that parseMenuData overwrites for each
     * top-level, second-level and third-level node it builds.
     */
    private TreeNode treeNode;
    private TreeNode treeNode1;
    private TreeNode treeNode2;
    private TextView tv_datepick_month;
    private TextView tv_datepick_year;
    private MouthRecycleView rcy_datamanage_datepick;
    ManageMonthAdapter manageMonthAdapter;
    private TreeViewAdapter adapter;
    Calendar calendar;
    /**
     * year and monthOfYear are read once in initView and never changed, so every summary request
     * is for the current year. monthOfYear is 0-based, as Calendar returns it.
     */
    int year;
    int monthOfYear;
    private ManageLayout manageLat;
    /**
     * Holds the 1-based month as a string, for example "3" for March, because that is the form
     * passed to getMonthSummary and used in the line chart's date labels.
     */
    private String currentMonth = "";
    /**
     * Indexed 0-based, so monthOfYear or a picker position selects the label directly.
     */
    String[] monthstringList = {"一月", "二月", "三月", "四月", "五月", "六月", "七月", "八月", "九月", "十月", "十一月", "十二月"};
    private LineChart chart_register;
    private PieChart chart_correct;
    private HorizontalBarChart chart_learning;
    /**
     * These three lists are refilled by getMonthSummarySuccess and read back by index in the chart
     * builders and the line chart's x-axis formatter.
     */
    List<Regdata> regdataList = new ArrayList<>();
    List<Corrdata> corrdataList = new ArrayList<>();
    List<Learndata> learndataList = new ArrayList<>();
    private ProgressDialog progressDialog;
    /**
     * 记录高亮选中的树节点
     */
    Map<Integer, Boolean> selectNodeMap = new HashMap<>();
    /**
     * Holds the "-dd" suffix of the selected month's last day, for example "-30" for April, and is
     * appended directly to the month number in the last line-chart label.
     */
    String lastDay;
    Typeface mTfLight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initSlidingmeau, because the sliding menu setup hands
        // rcy_datamanage_datepick to the other widgets and that view is found in initView.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_manage);
        mTfLight = Typeface.createFromAsset(getAssets(), "OpenSans-Light.ttf");
        managerStudyPresenter = new ManagerStudyPresenter(this);
        initView();
        initSlidingmeau();
        initListener();
        //获取月度汇总数据
        managerStudyPresenter.getMonthSummary(mCurrentLocationlID, currentMonth, "");
        //注册驻留
        initLineChart();
        //矫正复习
        initPieChart();
        //学时
        initBarChart();
        //获取菜单数据数据
        managerStudyPresenter.getRegionData();
    }

    private void initView() {
        // The dialog is indeterminate and not cancelable, so the user can't dismiss it. Only the
        // three month-summary callbacks dismiss it.
        progressDialog = ProgressDialog.show(this, "", "数据加载中", true, false);
        calendar = Calendar.getInstance(Locale.CHINA);
        year = calendar.get(Calendar.YEAR);
        monthOfYear = calendar.get(Calendar.MONTH);
        mCurrentLocationlID = User.getInstance().getGroupId();
        // Converts the 0-based Calendar month to the 1-based string the presenter receives: MONTH
        // 2 becomes "3".
        currentMonth = (monthOfYear + 1) + "";
        backRat = (RelativeLayout) findViewById(R.id.dataManage_backRat);
        iv_dataManage_mulu = (ImageButton) findViewById(R.id.iv_dataManage_mulu);
        tv_datepick_month = (TextView) findViewById(R.id.tv_datepick_month);
        tv_datepick_month.setText(monthstringList[monthOfYear]);
        tv_datepick_year = (TextView) findViewById(R.id.tv_datepick_year);
        tv_datepick_year.setText(year + "");
        manageMonthAdapter = new ManageMonthAdapter(this, monthstringList);
        manageMonthAdapter.setOnItemClickListener(new ManageMonthAdapter.OnMonthItemClickListener() {
            @Override
            public void onMonthItemClick(int pos) {
                // The adapter position is 0-based, so position 0 sends "1". Only the month changes
                // here; the year and region stay as they are.
                currentMonth = (pos + 1) + "";
                managerStudyPresenter.getMonthSummary(mCurrentLocationlID, currentMonth, "");
                tv_datepick_month.setText(monthstringList[pos]);
                // The adapter gets the new position and is told to redraw, so the highlighted
                // month follows the click.
                manageMonthAdapter.setCurrentPos(pos);
                manageMonthAdapter.notifyDataSetChanged();
            }
        });
        rcy_datamanage_datepick = (MouthRecycleView) findViewById(R.id.rcy_datamanage_datepick);
        // With this layout manager, the smoothScrollToPosition call below centres the current
        // month in the picker instead of just bringing it into view.
        CenterLayoutManager centerLayoutManager = new CenterLayoutManager(this);
        centerLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rcy_datamanage_datepick.setLayoutManager(centerLayoutManager);
        rcy_datamanage_datepick.setAdapter(manageMonthAdapter);
        rcy_datamanage_datepick.smoothScrollToPosition(monthOfYear);
        chart_register = (LineChart) findViewById(R.id.chart_register);
        chart_correct = (PieChart) findViewById(R.id.chart_correct);
        chart_learning = (HorizontalBarChart) findViewById(R.id.chart_learning);
    }

    private void initSlidingmeau() {
        mDataManageLeftMenu = (SlidingMenu) findViewById(R.id.dataManage_slidingmenulayout);
        mDataManageLeftMenu.setMode(SlidingMenu.LEFT);
        mDataManageLeftMenu.setShadowWidthRes(R.dimen.shadow_width);
        mDataManageLeftMenu.setShadowDrawable(R.drawable.shadow);
        mDataManageLeftMenu.setMenu(R.layout.datamanage_leftmenu);
        menu_rcyView = (RecyclerView) findViewById(R.id.datamanage_leftrcyView);
        dataManage_leftSrlt = (SwipeRefreshLayout) findViewById(R.id.datamanage_leftSrlt);
        dataManage_leftSrlt.setColorSchemeColors(Color.RED);
        manageLat = (ManageLayout) findViewById(R.id.manageLat);
        // Both the month picker and the sliding menu are handed to ManageLayout, and the picker is
        // also told about the menu, so the menu setup has to run after the picker is created.
        rcy_datamanage_datepick.setParentView(mDataManageLeftMenu);
        manageLat.setView(rcy_datamanage_datepick, mDataManageLeftMenu);
    }

    private void initListener() {
        dataManage_leftSrlt.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                managerStudyPresenter.getRegionData();
                // The spinner is stopped right away rather than waiting for the response. The
                // region callbacks still check isRefreshing before stopping it.
                dataManage_leftSrlt.setRefreshing(false);
            }
        });
        backRat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataManageActivity.this.finish();
            }
        });
        iv_dataManage_mulu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDataManageLeftMenu.toggle();
            }
        });
    }

    /**
     * Sets up only the styling of the registration line chart. Its data arrives later through
     * initLineChartData.
     */
    public void initLineChart() {
        /***图表设置***/
        chart_register.setDescription(null);
        chart_register.setNoDataText("当前无数据");
        //是否绘制表格边框
        chart_register.setDrawBorders(false);
        // 其他点击不可用
        chart_register.setTouchEnabled(false);
        // enable dragging
        chart_register.setDragEnabled(false);
        //enable scaling
        chart_register.setScaleEnabled(false);
        // 双击屏幕不可放大
        chart_register.setDoubleTapToZoomEnabled(false);
        /***折线图例 标签 设置***/
        Legend legend = chart_register.getLegend();
        //设置图例是否显示
        legend.setEnabled(false);
        /***XY轴的设置***/
        //X轴设置显示位置在底部
        XAxis xAxis = chart_register.getXAxis();
        xAxis.setEnabled(true);
        xAxis.setDrawAxisLine(true);//绘制轴
        xAxis.setDrawGridLines(false);//绘制网格
        xAxis.setDrawLabels(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        //设置Label 个数
        xAxis.setLabelCount(7, true);
        xAxis.setTextColor(getResources().getColor(R.color.manage_charttext));
        //设置Label  显示
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axisBase) {

                // The axis value is cast to an int and used as an index into regdataList. The x
                // positions of the entries must therefore stay equal to their list indices, as
                // initLineChartData builds them.
                return regdataList.get((int) value).getDate();
            }
        });
        //保证Y轴从0开始，不然会上移一点
        YAxis axisLeft = chart_register.getAxisLeft();
        axisLeft.setEnabled(true);
        axisLeft.setDrawAxisLine(false);//绘制轴
        axisLeft.setDrawGridLines(true);//绘制网格
        // The range 0 to 100 with 3 forced labels gives ticks at 0, 50 and 100.
        // getMonthSummarySuccess later raises only the maximum, and the 3 labels stay: a maximum
        // of 150 gives ticks at 0, 75 and 150.
        axisLeft.setAxisMinimum(0f);
        axisLeft.setAxisMaximum(100f);
        axisLeft.setLabelCount(3, true);
        axisLeft.setTextColor(getResources().getColor(R.color.manage_charttext));
        YAxis axisRight = chart_register.getAxisRight();
        axisRight.setEnabled(false);
    }

    private void initLineChartData() {
        //创建数值
        ArrayList<Entry> lineEntries = new ArrayList<>();
        for (int x = 0; x < regdataList.size(); x++) {
            // Each entry's x value is its index in regdataList, which the x-axis formatter relies
            // on to look up the date label.
            lineEntries.add(new Entry(x, regdataList.get(x).getNumber()));
        }
        LineDataSet lineDataSet = new LineDataSet(lineEntries, "");
        //设置折线的颜色
        lineDataSet.setColor(getResources().getColor(R.color.manage_correctbg));
        //设置小圆点的颜色
        lineDataSet.setCircleColor(getResources().getColor(R.color.manage_registerbg));
        lineDataSet.setLineWidth(1.5f);
        lineDataSet.setCircleHoleRadius(4f);
        lineDataSet.setDrawCircles(true);
        lineDataSet.setDrawFilled(false);
        //设置显示数值
        lineDataSet.setDrawValues(true);
        lineDataSet.setValueTextSize(9f);
        lineDataSet.setValueFormatter(new IValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int i, ViewPortHandler viewPortHandler) {
                // Truncates the plotted value to a whole number, so 12.0 shows as "12".
                return ((int) value) + "";
            }
        });

        List<ILineDataSet> sets = new ArrayList<>();
        sets.add(lineDataSet);

        LineData lineData = new LineData(sets);
        lineData.setValueTextColor(getResources().getColor(R.color.manage_charttext));
        // A new LineData replaces the previous one, so repeated summary responses don't stack
        // lines. notifyDataSetChanged and invalidate make the chart recompute and redraw.
        chart_register.setData(lineData);
        chart_register.notifyDataSetChanged();
        chart_register.invalidate();
    }

    public void initPieChart() {
        chart_correct.setTouchEnabled(false);
        chart_correct.setRotationEnabled(false);
        chart_correct.getDescription().setEnabled(false);
        // 设置扇区中间文字
        chart_correct.setDrawEntryLabels(false);
        // 设置图例
        Legend l = chart_correct.getLegend();
        l.setEnabled(true);
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l.setOrientation(Legend.LegendOrientation.VERTICAL);
        l.setTextColor(getResources().getColor(R.color.manage_charttext));
        chart_correct.invalidate();
    }

    private void initPieData() {
        List<PieEntry> pieEntries = new ArrayList<>();
        for (int i = 0; i < corrdataList.size(); i++) {
            // Each slice is sized by the count, and the Corrdata type string becomes its legend
            // entry.
            pieEntries.add(new PieEntry(corrdataList.get(i).getNumber(), corrdataList.get(i).getType()));
        }
        PieDataSet pieDataSet = new PieDataSet(pieEntries, "");
        ArrayList<Integer> colorList = new ArrayList<>();
        colorList.add(getResources().getColor(R.color.manage_correctbg));
        colorList.add(getResources().getColor(R.color.manage_correctpie));
        // The two colours are applied to the slices in order, which fits the two entries
        // getMonthSummarySuccess adds.
        pieDataSet.setColors(colorList);
        //创建饼图数据对象
        PieData pieData = new PieData(pieDataSet);
        // Slice values are hidden because the counts already appear in the legend text.
        pieData.setDrawValues(false);
        //给图表对象设置数据对象，这样就建立了连接
        chart_correct.setData(pieData);
        //刷新
        chart_correct.notifyDataSetChanged();
        chart_correct.invalidate();
    }

    /**
     * On a horizontal bar chart the x-axis runs vertically along the bars and the y-axes carry the
     * values. That is why the category labels are set on XAxis and the counts on the YAxis pair.
     */
    private void initBarChart() {
      /***图表设置***/
        chart_learning.setDescription(null);
        chart_learning.setTouchEnabled(false);
        //是否可以拖动
        chart_learning.setDragEnabled(false);
        //是否可以缩放
        chart_learning.setScaleEnabled(false);
        chart_learning.setDrawGridBackground(false);
        /***XY轴的设置***/


        //X轴设置显示位置在底部
        XAxis xAxis = chart_learning.getXAxis();
        xAxis.setEnabled(true);
        xAxis.setDrawAxisLine(false);//绘制轴
        xAxis.setDrawGridLines(false);//绘制网格
        xAxis.setGridLineWidth(4f);
        xAxis.setGridColor(getResources().getColor(R.color.manage_learnbarbg));
        xAxis.setDrawLabels(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // With the range 0 to 160 and 4 forced labels, the labels fall at 0, 53.3, 106.7 and 160.
        // These sit near the bars at x = 50, 100 and 150 that initBarData places.
        xAxis.setLabelCount(4, true);
        xAxis.setAxisMinimum(0f);
        xAxis.setAxisMaximum(160);
        xAxis.setTypeface(mTfLight);
        xAxis.setTextColor(getResources().getColor(R.color.manage_charttext));
        //设置Label  显示
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axisBase) {
                // Integer division by 50 maps each forced label position to a category: 53 gives
                // 1, 106 gives 2, 160 gives 3 and 0 gives 0. Position 0 therefore gets an empty
                // label.
                if ((int) value / 50 == 1) {
                    return "学时未过半人数";
                } else if ((int) value / 50 == 2) {
                    return "未完成学习人数";
                } else if ((int) value / 50 == 3) {
                    return "完成学习人数";
                }
                return "";
            }
        });
        // The right axis shows the value labels. The left axis is disabled below but keeps the
        // same range, because MPAndroidChart plots a data set against the left axis by default, so
        // the hidden axis sets the bar scale.
        YAxis axisRight = chart_learning.getAxisRight();
        //保证Y轴从0开始，不然会上移一点
        axisRight.setEnabled(true);
        axisRight.setAxisMinimum(0f);
        axisRight.setAxisMaximum(500f);
        axisRight.setDrawAxisLine(true);//绘制轴
        axisRight.setAxisLineColor(getResources().getColor(R.color.manage_charttext));
        axisRight.setDrawGridLines(false);//绘制网格
        axisRight.setDrawLabels(true);
        axisRight.setLabelCount(6);
        axisRight.setTextColor(getResources().getColor(R.color.manage_charttext));
        axisRight.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        YAxis axisLeft = chart_learning.getAxisLeft();
        axisLeft.setAxisMinimum(0f);
        axisLeft.setAxisMaximum(500f);
        axisLeft.setDrawAxisLine(true);//绘制轴
        axisLeft.setAxisLineColor(getResources().getColor(R.color.manage_charttext));
        axisLeft.setDrawGridLines(false);//绘制网格
        axisLeft.setDrawLabels(true);
        axisLeft.setLabelCount(6);
        axisLeft.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        axisLeft.setEnabled(false);
        chart_learning.getLegend().setEnabled(false);
    }

    private void initBarData() {
        ArrayList<BarEntry> list = new ArrayList<BarEntry>();
        for (int x = 0; x < learndataList.size(); x++) {
            // Bars sit at x = 50, 100 and 150 so they line up with the x-axis formatter's 50-wide
            // bands. learndataList must keep the formatter's order: under half, unfinished,
            // completed.
            list.add(new BarEntry((x + 1) * 50, learndataList.get(x).getNumber()));
        }
        BarDataSet barDataSet = new BarDataSet(list, "");
        barDataSet.setColor(getResources().getColor(R.color.manage_learnbg));
        barDataSet.setDrawValues(true);
        barDataSet.setValueTextSize(9f);
        ArrayList<IBarDataSet> blist = new ArrayList<>();
        blist.add(barDataSet);

        BarData barData = new BarData(blist);
        // The width is in x-axis units, so each bar covers 20 of the 160-wide axis range.
        barData.setBarWidth(20f);
        barData.setValueFormatter(new IValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int i, ViewPortHandler viewPortHandler) {
                return ((int) value) + "";
            }
        });
        barData.setValueTextColor(getResources().getColor(R.color.manage_charttext));
        chart_learning.setData(barData);
        chart_learning.notifyDataSetChanged();
        chart_learning.invalidate();
    }

    /**
     * Builds a tree of at most three levels from the nested beans, in list order, under a new
     * root. It counts every node it creates in num, which TreeViewAdapter receives. For example, 2
     * top-level beans with 3 children in total and 4 grandchildren give num = 9.
     */
    private void parseMenuData(List<LocationBean> beanlist) {
        int num = 0;
        TreeNode root = TreeNode.root();
        for (int i = 0; i < beanlist.size(); i++) {
            num++;
            LocationBean bean = beanlist.get(i);
            // Each node's level comes from Integer.valueOf on the bean's state, so a state that
            // isn't numeric throws NumberFormatException and stops the build.
            treeNode = new TreeNode(new String(bean.getText()));
            treeNode.setChannelId(bean.getId());
            treeNode.setLevel(Integer.valueOf(bean.getState()));
            if (beanlist.get(i).getChildren() != null) {
                for (int j = 0; j < beanlist.get(i).getChildren().size(); j++) {
                    num++;
                    LocationBean sonbean = beanlist.get(i).getChildren().get(j);
                    treeNode1 = new TreeNode(new String(sonbean.getText()));
                    treeNode1.setChannelId(sonbean.getId());
                    treeNode1.setLevel(Integer.valueOf(sonbean.getState()));
                    if (beanlist.get(i).getChildren().get(j).getChildren() != null) {
                        for (int k = 0; k < beanlist.get(i).getChildren().get(j).getChildren().size(); k++) {
                            num++;
                            LocationBean thirdbean = beanlist.get(i).getChildren().get(j).getChildren().get(k);
                            treeNode2 = new TreeNode(new String(thirdbean.getText()));
                            treeNode2.setLevel(Integer.valueOf(thirdbean.getState()));
                            treeNode2.setChannelId(thirdbean.getId());
                            // A third-level node is attached to its second-level parent before
                            // that parent joins the top-level node, so each subtree is complete
                            // when it is added.
                            treeNode1.addChild(treeNode2);
                        }
                    }
                    treeNode.addChild(treeNode1);
                }
            }
            root.addChild(treeNode);
            Log.e("root", treeNode.getValue().toString());
            Log.e("root", num + "");
        }
        MyNodeViewFactory factory = new MyNodeViewFactory();
        // Each call creates a new root, TreeView and adapter, replacing the previous menu. The
        // same selectNodeMap instance is passed in, so the highlighted node survives a
        // pull-to-refresh.
        treeView = new TreeView(root, this, factory);
        menu_rcyView.setMotionEventSplittingEnabled(false);
        menu_rcyView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new TreeViewAdapter(this, root, factory, this, num, selectNodeMap);
        adapter.setTreeView(treeView);
        menu_rcyView.setAdapter(adapter);
    }

    @Override
    public void onChannelClick(TreeNode node) {
        // Existing keys are set to false instead of being removed, so after any click at most one
        // entry is true.
        for (Map.Entry<Integer, Boolean> entry : selectNodeMap.entrySet()) {
            entry.setValue(false);
        }
        if (node != null) {
            // Storing the node's id means later month picks also query this region.
            mCurrentLocationlID = node.getChannelId() + "";
            selectNodeMap.put(node.getChannelId(), true);
            adapter.changeSelectNodeMap(selectNodeMap);
            managerStudyPresenter.getMonthSummary(mCurrentLocationlID, currentMonth, "");
            // A parent node stays in the menu after a click; only a leaf closes the sliding menu.
            if (!node.hasChild()) {
                mDataManageLeftMenu.toggle();
            }
        }
    }

    @Override
    public void getRegionDataSuccess(List<LocationBean> object) {
        if (dataManage_leftSrlt.isRefreshing()) {
            dataManage_leftSrlt.setRefreshing(false);
        }
        parseMenuData(object);
    }

    @Override
    public void getRegionDataFailure(int state, String msg) {
        if (dataManage_leftSrlt.isRefreshing()) {
            dataManage_leftSrlt.setRefreshing(false);
        }
        // A 401 state also opens the logout dialog. The toast is shown in every failure case.
        if (state == 401) {
            DialogShowUtils.showLoginOutDialog(this);
        }
        ToastUtil.showToast(msg);
    }

    @Override
    public void getRegionDataError(String msg) {
        if (dataManage_leftSrlt.isRefreshing()) {
            dataManage_leftSrlt.setRefreshing(false);
        }
        ToastUtil.showToast(msg);
    }

    @Override
    public void getMonthSummarySuccess(JSONObject object) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // The lists are cleared before parsing, so each response replaces the previous month's
        // data rather than adding to it.
        regdataList.clear();
        corrdataList.clear();
        learndataList.clear();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("-dd");
        try {
            // Uses the fixed year and the selected 1-based month. For "4", the helper returns the
            // last day of April, formatted as "-30".
            lastDay = simpleDateFormat.format(getSupportEndDayofMonth(year, Integer.valueOf(currentMonth)));
            // The first point is fixed at 0 for day 01. The six values DateNum0..DateNum5 follow
            // at days 06, 11, 16, 21, 26 and the month's last day, giving the 7 points the axis
            // expects.
            regdataList.add(new Regdata(currentMonth + "-" + "01", 0));
            regdataList.add(new Regdata(currentMonth + "-" + "06", object.getInt("DateNum0")));
            // maxNum starts at 100, so the axis never drops below the default 0 to 100 range when
            // all counts are small.
            float maxNum = 100;
            if (object.getInt("DateNum0") > maxNum) {
                maxNum = object.getInt("DateNum0");
            }
            regdataList.add(new Regdata(currentMonth + "-" + "11", object.getInt("DateNum1")));
            if (object.getInt("DateNum1") > maxNum) {
                maxNum = object.getInt("DateNum1");
            }
            regdataList.add(new Regdata(currentMonth + "-" + "16", object.getInt("DateNum2")));
            if (object.getInt("DateNum2") > maxNum) {
                maxNum = object.getInt("DateNum2");
            }
            regdataList.add(new Regdata(currentMonth + "-" + "21", object.getInt("DateNum3")));
            if (object.getInt("DateNum3") > maxNum) {
                maxNum = object.getInt("DateNum3");
            }
            regdataList.add(new Regdata(currentMonth + "-" + "26", object.getInt("DateNum4")));
            if (object.getInt("DateNum4") > maxNum) {
                maxNum = object.getInt("DateNum4");
            }
            // lastDay already starts with "-"
            regdataList.add(new Regdata(currentMonth + lastDay, object.getInt("DateNum5")));
            if (object.getInt("DateNum5") > maxNum) {
                maxNum = object.getInt("DateNum5");
            }
            // Rounds the largest count up to a multiple of 50. For 137: 137 / 50 = 2.74, ceil
            // gives 3, and the maximum becomes 150.
            chart_register.getAxisLeft().setAxisMaximum((float) (Math.ceil(maxNum / 50) * 50));
            corrdataList.add(new Corrdata("在矫人数:" + object.getInt("InCorrection"), object.getInt("InCorrection")));
            corrdataList.add(new Corrdata("解矫人数:" + object.getInt("Correction"), object.getInt("Correction")));
            // The bar scale starts at 500 for the same reason as maxNum: small counts keep the
            // default range.
            float maxNum_lea = 500;
            learndataList.add(new Learndata("学时未过半人数", object.getInt("LessThanHalf")));
            if (object.getInt("LessThanHalf") > maxNum_lea) {
                maxNum_lea = object.getInt("LessThanHalf");
            }
            learndataList.add(new Learndata("未完成学习人数", object.getInt("UncompletedCount")));
            if (object.getInt("UncompletedCount") > maxNum_lea) {
                maxNum_lea = object.getInt("UncompletedCount");
            }
            learndataList.add(new Learndata("完成学习人数", object.getInt("CompletedCount")));
            if (object.getInt("CompletedCount") > maxNum_lea) {
                maxNum_lea = object.getInt("CompletedCount");
            }
            // Rounds up to a multiple of 100 and forces one label per 100. For 730: ceil(7.3) = 8
            // gives a maximum of 800 and 9 labels at 0, 100, …, 800. Both axes get the same range
            // so the visible right-axis labels match the hidden left axis that scales the bars.
            chart_learning.getAxisLeft().setAxisMaximum((float) (Math.ceil(maxNum_lea / 100) * 100));
            chart_learning.getAxisRight().setAxisMaximum((float) (Math.ceil(maxNum_lea / 100) * 100));
            chart_learning.getAxisLeft().setLabelCount((int) Math.ceil(maxNum_lea / 100) + 1, true);
            chart_learning.getAxisRight().setLabelCount((int) Math.ceil(maxNum_lea / 100) + 1, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // All three charts are redrawn even after a parse failure, so stale data from the previous
        // month never stays on screen next to partly new data.
        initLineChartData();
        initPieData();
        initBarData();
    }

    @Override
    public void getMonthSummaryFailure(int state, String msg) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (state == 401) {
            DialogShowUtils.showLoginOutDialog(this);
        }
        ToastUtil.showToast(msg);
    }

    @Override
    public void getMonthSummaryError(String msg) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        ToastUtil.showToast(msg);
    }

    /**
     * A horizontal LinearLayoutManager whose smooth scrolling centres the target item in the
     * RecyclerView instead of stopping when the item first becomes visible.
     */
    public static class CenterLayoutManager extends LinearLayoutManager {

        public CenterLayoutManager(Context context) {
            super(context);
        }

        public CenterLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        public CenterLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
        }

        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
            // A new scroller is created for each request, and startSmoothScroll runs it toward the
            // given position.
            LinearSmoothScroller smoothScroller = new CenterSmoothScroller(recyclerView.getContext());
            smoothScroller.setTargetPosition(position);
            startSmoothScroll(smoothScroller);
        }

        private static class CenterSmoothScroller extends LinearSmoothScroller {

            CenterSmoothScroller(Context context) {
                super(context);
            }

            @Override
            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                // Returns the distance between the box centre and the item centre, and ignores
                // snapPreference. For a box from 0 to 1000 (centre 500) and an item from 100 to
                // 300 (centre 200), the result is 300, which puts the item's centre on the box
                // centre.
                return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
            }

            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                // Delegates the scroll direction to LinearLayoutManager, so the scroller knows
                // which way to move while the target is still off screen.
                return ((LinearLayoutManager) getLayoutManager()).computeScrollVectorForPosition(targetPosition);
            }
        }
    }

    /**
     * Last day of the given 1-based month: day 1 of the following month minus one day.
     */
    public static Date getSupportEndDayofMonth(int year, int month) {
        // The 1-based month is written into Calendar's 0-based MONTH field, so it first points at
        // the following month. Day 1 of that month, minus one day, is the last day of the
        // requested month: month 4 sets May 1, which steps back to April 30. For month 12 the
        // lenient Calendar rolls to January of the next year, and stepping back gives December 31.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month);
        cal.set(Calendar.DATE, 1);
        // The time is set to 23:59:59 before stepping back. Only the day of month is read by
        // getMonthSummarySuccess.
        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.MINUTE, 59);
        cal.set(Calendar.SECOND, 59);
        cal.add(Calendar.DATE, -1);
        // The Date is captured here, so later changes to cal don't affect the returned value.
        Date date = cal.getTime();
        cal.set(Calendar.DATE, 1);
        cal.getTime();
        return date;
    }

    /**
     * One point of the registration line chart: date is the "M-dd" axis label and number is the
     * plotted count.
     */
    private class Regdata {
        private String date;
        private float number;

        public Regdata(String date, float number) {
            this.date = date;
            this.number = number;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public float getNumber() {
            return number;
        }

        public void setNumber(float number) {
            this.number = number;
        }
    }

    /**
     * One pie slice: type is the legend text, which already includes the count, and number sizes
     * the slice.
     */
    private class Corrdata {
        private String type;
        private float number;

        public Corrdata(String type, float number) {
            this.type = type;
            this.number = number;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public float getNumber() {
            return number;
        }

        public void setNumber(float number) {
            this.number = number;
        }
    }

    /**
     * One bar of the learning chart. Only number is drawn; the bar's label comes from the x-axis
     * formatter by position.
     */
    private class Learndata {
        private String type;
        private float number;

        public Learndata(String type, float number) {
            this.type = type;
            this.number = number;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public float getNumber() {
            return number;
        }

        public void setNumber(float number) {
            this.number = number;
        }
    }
}

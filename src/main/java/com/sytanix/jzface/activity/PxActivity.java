/*
 * Hosts the training-class list. Training types become tabs above a PxFragment, and the screen
 * drives that fragment through EventBus. A Pxevent carries the selected tab's type id and the
 * chosen sign-up status. It is posted when types first load, when the tab changes, and when a
 * filter is picked. Opening or closing the filter panel posts a Screenevent. Pull-to-refresh is
 * forwarded to the PxRefreshListener that the fragment registers with setPxRefresh. The chosen
 * filter is kept in MyApplication, so it is restored the next time the screen opens.
 */
package com.sytanix.jzface.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.minovio.base.BaseActivity;
import com.sytanix.jzface.MyApplication;
import com.sytanix.jzface.R;
import com.sytanix.jzface.adapter.ScreenAdapter;
import com.sytanix.jzface.bean.FilterEntity;
import com.sytanix.jzface.bean.TrainClass;
import com.sytanix.jzface.contract.TrainingTypeContract;
import com.sytanix.jzface.event.Pxevent;
import com.sytanix.jzface.event.Screenevent;
import com.sytanix.jzface.fragment.OfflineActivityFragment;
import com.sytanix.jzface.fragment.PxFragment;
import com.sytanix.jzface.presenter.TrainingTypePresenter;
import com.sytanix.jzface.utils.DialogShowUtils;
import com.sytanix.jzface.utils.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 培训班: 培训类型做标签, 下面是 PxFragment 的培训班列表; 切换类型或筛选报名状态时发出 Pxevent,
 * 打开/关闭筛选面板时发出 Screenevent, 下拉刷新交给 PxFragment 设置的 PxRefreshListener
 */
public class PxActivity extends BaseActivity implements TrainingTypeContract.View {

    /**
     * 下拉刷新回调, PxFragment 设置
     */
    public interface PxRefreshListener {
        void onPxRefresh(int position, SwipeRefreshLayout swipeRefreshLayout);
    }

    /**
     * Stays null until the fragment registers itself. Until then, pull-to-refresh just stops the
     * spinner.
     */
    private PxRefreshListener pxRefreshListener;

    private RelativeLayout backRat;
    private LinearLayout screenLst;
    private ImageView pullIv;
    private TabLayout tabLat;
    private SwipeRefreshLayout refreshLayout;
    private ImageView noDataIv;
    private View viewMaskBg;
    private LinearLayout llContentListView;
    private ListView lv_screen;

    private ScreenAdapter screenAdapter;
    private TrainingTypePresenter trainingTypePresenter;
    /**
     * Types in tab order: tab position i corresponds to trainClasslist.get(i).
     */
    private List<TrainClass> trainClasslist = new ArrayList<>();
    /**
     * Sign-up status value sent in Pxevent. The empty string is the "默认" entry.
     */
    private String mStatus = "";
    /**
     * Whether the filter panel is open. show and hide keep it in step with the panel's visibility.
     */
    private boolean isShow = false;

    public void setPxRefresh(PxRefreshListener pxRefreshListener) {
        this.pxRefreshListener = pxRefreshListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_px);
        // Registered in MyApplication.activityList here and removed again in onDestroy.
        MyApplication.activityList.add(this);
        initViews();
        initListener();
        setScreenAdapter();
        // The fragment is added only on first creation. After recreation, the fragment manager
        // restores it, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.px_container, new PxFragment()).commit();
        }
        // The spinner covers the type load. Each of the three presenter callbacks turns it off.
        refreshLayout.setRefreshing(true);
        trainingTypePresenter = new TrainingTypePresenter(this);
        trainingTypePresenter.getTrainingType();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.activityList.remove(this);
    }

    private void initViews() {
        backRat = (RelativeLayout) findViewById(R.id.backRat);
        screenLst = (LinearLayout) findViewById(R.id.screenLst);
        pullIv = (ImageView) findViewById(R.id.pullIv);
        tabLat = (TabLayout) findViewById(R.id.px_tabs);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.pxSrLat);
        refreshLayout.setColorSchemeColors(Color.RED);
        noDataIv = (ImageView) findViewById(R.id.pxTypeNoDataIv);
        viewMaskBg = findViewById(R.id.view_mask_bg);
        llContentListView = (LinearLayout) findViewById(R.id.ll_content_list_view);
        lv_screen = (ListView) findViewById(R.id.lv_screen);
    }

    private void initListener() {
        backRat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        screenLst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShow) {
                    hide();
                } else {
                    show();
                }
            }
        });
        viewMaskBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 类别尚未加载时无法刷新
                if (trainClasslist.isEmpty() || pxRefreshListener == null) {
                    refreshLayout.setRefreshing(false);
                    return;
                }
                // Hands the selected tab index and the layout to the listener. This path does not
                // clear the spinner itself.
                pxRefreshListener.onPxRefresh(tabLat.getSelectedTabPosition(), refreshLayout);
            }
        });
    }

    /**
     * 报名状态筛选
     */
    private void setScreenAdapter() {
        // Four filter entries. Their values "", "Join", "UnAudit" and "UnJoin" become mStatus.
        List<FilterEntity> filterEntityList = new ArrayList<>();
        filterEntityList.add(new FilterEntity(R.mipmap.normal, "默认", ""));
        filterEntityList.add(new FilterEntity(R.mipmap.green_face, "已报名", "Join"));
        filterEntityList.add(new FilterEntity(R.mipmap.shenhezhong, "审核中", "UnAudit"));
        filterEntityList.add(new FilterEntity(R.mipmap.red_face, "未报名", "UnJoin"));
        screenAdapter = new ScreenAdapter(this, filterEntityList);
        lv_screen.setAdapter(screenAdapter);
        // Restores the app-wide saved filter. If none is saved, it falls back to the first entry,
        // whose value is "".
        FilterEntity selected = MyApplication.getInstance().getPxSelectFilterEntity();
        if (selected == null) {
            selected = screenAdapter.getItem(0);
        }
        screenAdapter.setSelectedEntity(selected);
        mStatus = selected.getValue();

        lv_screen.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                FilterEntity entity = screenAdapter.getItem(i);
                // Saved app-wide, so reopening this screen starts with the same filter.
                MyApplication.getInstance().setPxSelectFilterEntity(entity);
                screenAdapter.setSelectedEntity(entity);
                mStatus = entity.getValue();
                hide();
                postPxEvent();
            }
        });
    }

    /**
     * 按当前类型和报名状态刷新列表
     */
    private void postPxEvent() {
        // No event is sent before types load. getTrainTypeSuccess posts the first one once tabs
        // exist.
        if (trainClasslist.isEmpty()) {
            return;
        }
        int position = tabLat.getSelectedTabPosition();
        // getSelectedTabPosition returns -1 when no tab is selected. That case falls back to index
        // 0, the first type.
        if (position < 0) {
            position = 0;
        }
        EventBus.getDefault().post(new Pxevent(trainClasslist.get(position).getTypeId(), mStatus));
    }

    /**
     * 打开筛选
     */
    private void show() {
        isShow = true;
        llContentListView.setVisibility(View.VISIBLE);
        viewMaskBg.setVisibility(View.VISIBLE);
        OfflineActivityFragment.rotateArrowUpAnimation(pullIv);
        // Tags the event with "PxActivity" and true for open. hide posts the same tag with false.
        EventBus.getDefault().post(new Screenevent("PxActivity", true));
    }

    /**
     * 收起筛选
     */
    private void hide() {
        isShow = false;
        llContentListView.setVisibility(View.GONE);
        viewMaskBg.setVisibility(View.GONE);
        OfflineActivityFragment.rotateArrowDownAnimation(pullIv);
        EventBus.getDefault().post(new Screenevent("PxActivity", false));
    }

    @Override
    public void getTrainTypeSuccess(List<TrainClass> list) {
        refreshLayout.setRefreshing(false);
        // The list is replaced, not appended. A null list leaves it empty.
        trainClasslist.clear();
        if (list != null) {
            trainClasslist.addAll(list);
        }
        // With no types, the no-data image is shown and the existing tabs and listener are left as
        // they were.
        if (trainClasslist.isEmpty()) {
            noDataIv.setVisibility(View.VISIBLE);
            return;
        }
        noDataIv.setVisibility(View.GONE);
        // Tabs are rebuilt in list order so each tab index matches its position in trainClasslist.
        tabLat.removeAllTabs();
        for (TrainClass trainClass : trainClasslist) {
            tabLat.addTab(tabLat.newTab().setText(trainClass.getTypeName()));
        }
        tabLat.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                postPxEvent();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // The listener is attached after the tabs are added, so the automatic selection of the
        // first tab during addTab does not reach it. This call sends the event for that initial
        // tab.
        postPxEvent();
    }

    @Override
    public void getTrainTypeFailure(int reason, String message) {
        refreshLayout.setRefreshing(false);
        noDataIv.setVisibility(View.VISIBLE);
        // A 401 code shows the logout dialog. Any other code shows the message as a toast.
        if (reason == 401) {
            DialogShowUtils.showLoginOutDialog(this);
        } else {
            ToastUtil.showToast(message);
        }
    }

    @Override
    public void getTrainTypeError(String message) {
        refreshLayout.setRefreshing(false);
        noDataIv.setVisibility(View.VISIBLE);
        ToastUtil.showToast(message);
    }
}

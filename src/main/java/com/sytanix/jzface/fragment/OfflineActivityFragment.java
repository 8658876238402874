/*
 * Loads the training-class categories from the server, then builds one tab and one OfflineFragment
 * page per category, with tabs, titles and pages all in the order the server returned them. It
 * drives every list reload by posting an OfflineEvent that carries a category type id, the current
 * join-status filter (mStatus) and this fragment's SwipeRefreshLayout. The pages subscribe to that
 * event, and only the page whose id matches reloads. A pull-to-refresh, a page change and a filter
 * choice each post such an event for the selected category. A filter panel slides down over a mask
 * view. The chosen filter is kept app-wide until onStop. initViews must run before initListener,
 * because every listener is attached to views looked up there.
 */
package com.sytanix.jzface.fragment;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.minovio.HttpInfo;
import com.minovio.OkHttpUtil;
import com.minovio.callback.Callback;
import com.minovio.util.JsonUitl;
import com.sytanix.jzface.MyApplication;
import com.sytanix.jzface.R;
import com.sytanix.jzface.activity.SearchActivity;
import com.sytanix.jzface.adapter.ScreenAdapter;
import com.sytanix.jzface.bean.FilterEntity;
import com.sytanix.jzface.bean.TrainClass;
import com.sytanix.jzface.bean.User;
import com.sytanix.jzface.event.OfflineEvent;
import com.sytanix.jzface.utils.DialogShowUtils;
import com.sytanix.jzface.utils.LogUtils;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class OfflineActivityFragment extends Fragment {

    /**
     * The selected tab position is used as an index into trainClasslist. This works because tabs,
     * titles and fragments are filled in one loop, in the same order as that list.
     */
    TabLayout tabLat;
    ViewPager viewPager;
    /**
     * Holds one OfflineFragment per category, in the same order as titles. The pager adapter reads
     * both lists directly.
     */
    List<Fragment> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();
    /**
     * Tracks whether the filter panel is open. show() checks it to toggle, so a second tap on the
     * filter bar closes the panel.
     */
    boolean isShow = false;

    LinearLayout screenLst;
    LinearLayout llContentListView;
    View viewMaskBg;
    ImageView pullIv;
    RelativeLayout backRat;
    RelativeLayout searchRat;
    private ImageView noDataIv;
    private View view;
    //筛选
    ListView lv_screen;
    SwipeRefreshLayout refreshLayout;

    /**
     * Set in show() once the panel has been laid out, and used by hide() as the distance to slide
     * up. It stays 0 until the first show, so an earlier hide() animates from 0 to 0.
     */
    private int panelHeight;
    ScreenAdapter screenAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated only once and reused. initViews and initListener still run on every
        // call, so the categories are fetched again each time the view is created.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_offline_activity, container, false);
        }
        initViews();
        initListener();
        return view;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clears the app-wide filter choice. The next setScreenAdapter then falls back to the
        // first entry.
        MyApplication.getInstance().setPxSelectFilterEntity(null);
    }

    /**
     * Stays null until the first successful category fetch. The refresh and filter handlers check
     * for null or empty before indexing into it.
     */
    List<TrainClass> trainClasslist;
    /**
     * The join-status value sent in every OfflineEvent. An empty string matches the default entry,
     * and only the filter click handler changes it.
     */
    private String mStatus = "";

    /**
     * 监听
     */
    public void initListener() {
        backRat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });
        screenLst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                show();
            }
        });
        searchRat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                intent.putExtra("SRARCH_TYPE", "px");
                startActivity(intent);
            }
        });
        viewMaskBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hide();
            }
        });
        // Must come after initViews, which looks up refreshLayout.
        initPullRefresh();
    }

    /**
     * 向上旋转
     */
    public static void rotateArrowUpAnimation(ImageView iv) {
        if (iv == null) {
            return;
        }
        // Flips the arrow by rotating it from 0 to 180 degrees about its centre over 200 ms.
        // setFillAfter keeps it flipped once the animation ends. rotateArrowDownAnimation runs the
        // same rotation from 180 back to 0.
        RotateAnimation ra = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        ra.setDuration(200);
        ra.setFillAfter(true);
        iv.startAnimation(ra);
    }

    /**
     * 向下旋转
     */
    public static void rotateArrowDownAnimation(ImageView iv) {
        if (iv == null) {
            return;
        }
        RotateAnimation ra = new RotateAnimation(180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        ra.setDuration(200);
        ra.setFillAfter(true);
        iv.startAnimation(ra);
    }

    public void initPullRefresh() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // After a 500 ms delay, asks the selected tab's page to reload with the current
                // filter. The event carries refreshLayout, so that page's request stops the
                // spinner.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 类别尚未加载时无法刷新
                        if (trainClasslist == null || trainClasslist.size() == 0) {
                            refreshLayout.setRefreshing(false);
                            return;
                        }
                        // A selected tab position of 2 reloads the page for trainClasslist.get(2).
                        EventBus.getDefault().post(new OfflineEvent(trainClasslist.get(tabLat.getSelectedTabPosition()).getTypeId(), mStatus,refreshLayout));


                    }
                }, 500);
            }
        });
    }

    /**
     * 初始化组件
     */
    public void initViews() {
        searchRat = (RelativeLayout) view.findViewById(R.id.searchRat);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.offlineSrLat);
        refreshLayout.setColorSchemeColors(Color.RED);
        // The spinner shows while the categories load. The fetch callback turns it off, then back
        // on before the first page event.
        refreshLayout.setRefreshing(true);//第一次进入刷新
        viewMaskBg = view.findViewById(R.id.view_mask_bg);
        viewMaskBg.setVisibility(View.GONE);
        lv_screen = (ListView) view.findViewById(R.id.lv_screen);
        screenLst = (LinearLayout) view.findViewById(R.id.screenLst);
        llContentListView = (LinearLayout) view.findViewById(R.id.ll_content_list_view);
        llContentListView.setVisibility(View.GONE);
        pullIv = (ImageView) view.findViewById(R.id.pullIv);
        backRat = (RelativeLayout) view.findViewById(R.id.backRat);
        tabLat = (TabLayout) view.findViewById(R.id.flg_tabs);
        viewPager = (ViewPager) view.findViewById(R.id.pxVp);
        noDataIv = (ImageView) view.findViewById(R.id.px_noDataIv);
        // The request is asynchronous, so setScreenAdapter runs before any response arrives.
        getTrainClassList();
        setScreenAdapter();
    }


    /**
     * 设置fragment的adapter
     */
    public void setFragmentAdapter() {
        // The adapter reads fragments and titles on each call, so both lists must be filled before
        // this runs. The child fragment manager is used because the pages are nested inside this
        // fragment.
        FragmentPagerAdapter mFragmentAdapteradapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            public Fragment getItem(int pos) {
                return fragments.get(pos);
            }

            public int getCount() {
                return fragments.size();
            }

            public CharSequence getPageTitle(int pos) {
                return titles.get(pos);
            }
        };
        viewPager.setAdapter(mFragmentAdapteradapter);
        // Links tab taps and page swipes so that each one updates the other.
        tabLat.setupWithViewPager(viewPager);
        tabLat.setTabsFromPagerAdapter(mFragmentAdapteradapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                //刷新
                EventBus.getDefault().post(new OfflineEvent(trainClasslist.get(position).getTypeId(), mStatus,refreshLayout));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 获取培训班的类别
     */
    public void getTrainClassList() {
        // Posts with the auth sign as a header. If the reply's Type is "401", a logout dialog is
        // shown. Otherwise Data.TrainClassList is parsed, the tabs and pages are rebuilt, and the
        // first category is loaded. An empty list or a failed request shows the no-data image
        // instead.
        String url = "https://www.app.example/api/mobile/GetTrainingTypeList?";
        Map<String, String> map = new HashMap<>();
        // String concatenation turns the sign into text, so a null sign is sent as "null".
        map.put("ASPXAUTH", "" + User.getInstance().getSign());
        HttpInfo info = HttpInfo.Builder().addHeads(map).setUrl(url).build();
        OkHttpUtil.Builder().build(this).doPostAsync(info, new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws Exception {


                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);

                    }
                }, 500);
                refreshLayout.setRefreshing(false);
                String result = info.getRetDetail();
                LogUtils.e("getTrainClassList", result);
                JSONObject jsonObject = new JSONObject(result);
                String type = jsonObject.optString("Type");


                if ("401".equals(type)) {
                    DialogShowUtils.showLoginOutDialog(getActivity());
                } else {
                    JSONArray jsonArray = jsonObject.getJSONObject("Data").getJSONArray("TrainClassList");
                    trainClasslist = JsonUitl.stringToList(jsonArray.toString(), TrainClass.class);


                    if (trainClasslist != null && trainClasslist.size() != 0) {
                        // Clearing first keeps a repeated fetch, after the view is recreated, from
                        // doubling titles and pages.
                        titles.clear();
                        fragments.clear();
                        for (TrainClass trainClass : trainClasslist) {
                            titles.add(trainClass.getTypeName());
                            tabLat.addTab(tabLat.newTab().setText(trainClass.getTypeName()));
                            fragments.add(OfflineFragment.newInstance(trainClass.getTypeId()));
                        }
                        setFragmentAdapter();
                        noDataIv.setVisibility(View.GONE);
                        refreshLayout.setRefreshing(true);
                        // The first category's page matches this event and loads its page 1. It
                        // also stops the spinner that was switched on just above.
                        EventBus.getDefault().post(new OfflineEvent(trainClasslist.get(0).getTypeId(), mStatus,refreshLayout));

                    } else {
                        noDataIv.setVisibility(View.VISIBLE);
                    }

                }
            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);

                    }
                }, 500);

                // On failure the no-data image is shown, and any tabs and pages already built are
                // left as they are.
                noDataIv.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 筛选设置适配器
     */
    public void setScreenAdapter() {
        // Four fixed filter entries. The third value of each is the status sent to the server, and
        // the default entry's value is empty.
        List<FilterEntity> filterEntityList = new ArrayList<>();
        filterEntityList.add(new FilterEntity(R.mipmap.normal, "默认", ""));
        filterEntityList.add(new FilterEntity(R.mipmap.green_face, "已报名", "Join"));
        filterEntityList.add(new FilterEntity(R.mipmap.shenhezhong, "审核中", "UnAudit"));
        filterEntityList.add(new FilterEntity(R.mipmap.red_face, "未报名", "UnJoin"));
        screenAdapter = new ScreenAdapter(getActivity(), filterEntityList);
        lv_screen.setAdapter(screenAdapter);
        // Restores the choice made earlier in the session, so the highlight survives the view
        // being recreated until onStop clears it.
        if (MyApplication.getInstance().getPxSelectFilterEntity() != null) {
            screenAdapter.setSelectedEntity(MyApplication.getInstance().getPxSelectFilterEntity());
        } else {
            screenAdapter.setSelectedEntity(screenAdapter.getItem(0));
        }

        lv_screen.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The choice is stored both app-wide and in the adapter, then the panel closes.
                MyApplication.getInstance().setPxSelectFilterEntity(screenAdapter.getItem(i));
                screenAdapter.setSelectedEntity(screenAdapter.getItem(i));
                hide();
                refreshLayout.setRefreshing(true);
                // Shows the spinner for about 500 ms whatever the request does. The page's own
                // callback also stops it when the reply arrives.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                    }
                }, 500);

                // With no categories loaded, the choice is still stored and highlighted. However,
                // mStatus is left unchanged and no reload is posted.
                if (trainClasslist == null || trainClasslist.size() == 0) {

                } else {
                    // Set only here, so later swipes and pull-refreshes reuse the chosen filter.
                    mStatus = screenAdapter.getItem(i).getValue();
                    EventBus.getDefault().post(new OfflineEvent(trainClasslist.get(tabLat.getSelectedTabPosition()).getTypeId(), mStatus,refreshLayout));


                }

            }
        });
    }

    /**
     * 打开筛选
     */
    public void show() {
        // Toggles the panel. To open it, the panel is made visible, the code waits for a layout
        // pass to learn its real height, and then it slides from -height to 0.
        if (isShow) {
            hide();
        } else {
            llContentListView.setVisibility(View.VISIBLE);
            viewMaskBg.setVisibility(View.VISIBLE);
            ViewTreeObserver treeObserver = llContentListView.getViewTreeObserver();
            treeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself first, so it measures and animates only once per
                    // opening and not on every later layout.
                    llContentListView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    panelHeight = llContentListView.getHeight();
                    ObjectAnimator.ofFloat(llContentListView, "translationY", -panelHeight, 0).setDuration(200).start();
                }
            });
            rotateArrowUpAnimation(pullIv);
            // Set after the animation is queued. Because of this, the next tap on the filter bar
            // goes to hide().
            isShow = true;

        }
    }

    /**
     * 缩回去
     */

    public void hide() {
        // Slides the panel back up by the last measured height. The panel stays VISIBLE but moved
        // out of view. Hiding the mask stops it catching taps.
        isShow = false;
        viewMaskBg.setVisibility(View.GONE);
        rotateArrowDownAnimation(pullIv);
        ObjectAnimator.ofFloat(llContentListView, "translationY", 0, -panelHeight).setDuration(200).start();

    }
}

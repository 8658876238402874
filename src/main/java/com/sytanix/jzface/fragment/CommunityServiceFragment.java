/*
 * Shows a paged list of training classes with a status filter, pull-to-refresh and
 * scroll-to-load-more. getPxList posts the filter value and a page number, ten rows per page, and
 * fills the adapter from Data.List; when nothing is left, an empty-state image replaces the list.
 * currentPage and mStatus are shared by the resume, refresh, filter and load-more paths, and a
 * failed later page rolls currentPage back. The filter panel slides down from above while an arrow
 * rotates, and show and hide keep isShow in step. The chosen filter is also kept in MyApplication
 * until the fragment stops.
 */
package com.sytanix.jzface.fragment;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import android.widget.TextView;
import android.widget.Toast;

import com.minovio.HttpInfo;
import com.minovio.OkHttpUtil;
import com.minovio.callback.Callback;
import com.minovio.util.JsonUitl;
import com.sytanix.jzface.MyApplication;
import com.sytanix.jzface.R;
import com.sytanix.jzface.activity.CommunityServiceReleaseActivity;
import com.sytanix.jzface.activity.SearchActivity;
import com.sytanix.jzface.adapter.PxItemAdapter;
import com.sytanix.jzface.adapter.ScreenAdapter;
import com.sytanix.jzface.bean.FilterEntity;
import com.sytanix.jzface.bean.PxbInfo;
import com.sytanix.jzface.bean.User;
import com.sytanix.jzface.utils.DialogShowUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 培训列表
 */
public class CommunityServiceFragment extends Fragment {
    private RecyclerView communityRv;
    private View view;
    private SwipeRefreshLayout refreshLayout;

    private ListView communityScreenLv;
    private LinearLayout communityScreenLst;
    private LinearLayout communityContentLl;
    private View communityMaskbg;
    private RelativeLayout searchRat;
    private ImageView pullIv;
    private ScreenAdapter screenAdapter;
    /**
     * True while the filter panel is open; show() reads it to act as a toggle.
     */
    private boolean isShow = false;

    /**
     * Filter value sent as JoinStatus. It starts empty and takes entry 0's value in
     * setScreenAdapter when no filter is saved.
     */
    private String mStatus = "";

    /**
     * Last requested page, counted from 1. Refresh resets it to 1, load-more increments it and a
     * failed load-more decrements it.
     */
    private int currentPage = 1;
    private PxItemAdapter pxItemAdapter;

    private ImageView noDataIv;
    private TextView tvRelease;

    /**
     * Panel height measured during the last show(). hide() slides the panel up by this amount, so
     * the value is 0 until the first layout.
     */
    private int panelHeight;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across calls, but initViews and initListener run every time,
        // so views are looked up and listeners set again on the same view.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_community_service, container, false);
        }
        initViews();
        initListener();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the current page with the current filter on every resume, including the first;
        // that response clears the spinner started in initViews.
        getPxList(currentPage, mStatus);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clearing the app-level filter makes any later setScreenAdapter call select entry 0.
        MyApplication.getInstance().setPxSelectFilterEntity(null);
    }

    /**
     * 监听
     */
    public void initListener() {

        communityScreenLst.setOnClickListener(new View.OnClickListener() {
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

        communityMaskbg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hide();
            }
        });
        initPullRefresh();
        initLoadMoreListener();
        tvRelease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), CommunityServiceReleaseActivity.class));

            }
        });
    }

    /**
     * 隐藏的三角形
     */
    public static void rotateArrowUpAnimation(ImageView iv) {
        if (iv != null) {
            // Turns from 0 to 180 degrees about the view's centre over 200 ms.
            RotateAnimation animation = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(200);
            animation.setFillAfter(true);//记住执行结束后的结束位置
            iv.startAnimation(animation);
        }
    }

    /**
     * 初始化下拉刷新
     */
    public void initPullRefresh() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh always restarts from page 1, so its response takes the page == 1 branch
                // in getPxList.
                currentPage = 1;
                getPxList(currentPage, mStatus);
            }
        });
    }

    /**
     * 初始化控件
     */
    public void initViews() {
        searchRat = (RelativeLayout) view.findViewById(R.id.searchRat);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.communitySrLat);
        refreshLayout.setColorSchemeResources(R.color.colorPrimary);

        // The spinner shows from the start until the first getPxList response or failure clears
        // it.
        refreshLayout.setRefreshing(true);

        communityMaskbg = view.findViewById(R.id.communityMaskbg);
        communityMaskbg.setVisibility(View.GONE);

        communityScreenLv = (ListView) view.findViewById(R.id.communityScreenLv);
        communityScreenLst = (LinearLayout) view.findViewById(R.id.communityScreenLst);

        communityContentLl = (LinearLayout) view.findViewById(R.id.communityContentLl);
        communityContentLl.setVisibility(View.GONE);

        pullIv = (ImageView) view.findViewById(R.id.pullIv);
        noDataIv = (ImageView) view.findViewById(R.id.communityNoDataIv);
        setScreenAdapter();

        communityRv = (RecyclerView) view.findViewById(R.id.communityRv);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        communityRv.setItemAnimator(new DefaultItemAnimator());
        communityRv.setLayoutManager(mLinearLayoutManager);
        pxItemAdapter = new PxItemAdapter(getActivity());
        // Starts as NO_LOAD_MORE; the scroll listener switches it to PULLUP_LOAD_MORE only when it
        // requests a new page.
        pxItemAdapter.changeMoreStatus(PxItemAdapter.NO_LOAD_MORE);
        communityRv.setAdapter(pxItemAdapter);

        tvRelease = (TextView) view.findViewById(R.id.tvRelease);
        // The release entry appears only when User reports isNoFaceLogin.
        if (User.getInstance().isNoFaceLogin()) {
            tvRelease.setVisibility(View.VISIBLE);
        } else {
            tvRelease.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化筛选器数据
     */
    public void setScreenAdapter() {
        // Each entry pairs an icon, a label and the JoinStatus value sent to the server; entry 0
        // carries the empty value.
        List<FilterEntity> filterEntityList = new ArrayList<>();
        filterEntityList.add(new FilterEntity(R.mipmap.normal, "默认", ""));
        filterEntityList.add(new FilterEntity(R.mipmap.green_face, "已报名", "Join"));
        filterEntityList.add(new FilterEntity(R.mipmap.shenhezhong, "审核中", "UnAudit"));
        filterEntityList.add(new FilterEntity(R.mipmap.red_face, "未报名", "UnJoin"));

        screenAdapter = new ScreenAdapter(getActivity(), filterEntityList);
        communityScreenLv.setAdapter(screenAdapter);
        // A filter saved in MyApplication is restored as the highlighted entry. mStatus is set
        // here only in the other branch, from entry 0.
        if (MyApplication.getInstance().getPxSelectFilterEntity() != null) {
            screenAdapter.setSelectedEntity(MyApplication.getInstance().getPxSelectFilterEntity());

        } else {
            screenAdapter.setSelectedEntity(screenAdapter.getItem(0));
            mStatus = screenAdapter.getItem(0).getValue();

        }
        communityScreenLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                MyApplication.getInstance().setPxSelectFilterEntity(screenAdapter.getItem(i));
                screenAdapter.setSelectedEntity(screenAdapter.getItem(i));
                hide();

                // The spinner is shown and then cleared after 500 ms by the posted Runnable,
                // whether or not getPxList has answered.
                refreshLayout.setRefreshing(true);//执行下拉刷新
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        refreshLayout.setRefreshing(false);//停止刷新
                    }
                }, 500);

                // The request uses currentPage as it stands. It is not reset to 1 here, so the
                // page == 1 branch applies only if currentPage is already 1.
                mStatus = screenAdapter.getItem(i).getValue();
                getPxList(currentPage, mStatus);
            }
        });
    }


    /**
     * 获取培训班列表
     *
     * @param page
     * @param JoinStatus
     */
    public void getPxList(final int page, String JoinStatus) {
        String url = "https://www.app-host.example/api/mobile/GetTrainingClass?";
        Map<String, String> map = new HashMap<>();
        // The auth value is sent as a request header named ASPXAUTH, taken from the User
        // singleton's sign.
        map.put("ASPXAUTH", "" + (User.getInstance().getSign()));

        Map<String, String> stringMap = new HashMap<>();
        stringMap.put("JoinStatus", JoinStatus);
        stringMap.put("Page", "" + page);
        stringMap.put("Rows", "10");

        OkHttpUtil.Builder().build(this).doPostAsync(
                HttpInfo.Builder().setUrl(url).addHeads(map).addParams(stringMap).build(), new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws Exception {
                        // Stops the spinner on every response before the body is parsed, so a
                        // parse exception still leaves it stopped.
                        if (refreshLayout != null) {
                            refreshLayout.setRefreshing(false);
                        }

                        String result = info.getRetDetail();
                        JSONObject jsonObject = new JSONObject(result);

                        String type = jsonObject.optString("Type");

                        // A Type of "401" opens the logout dialog and leaves the adapter
                        // untouched.
                        if ("401".equals(type)) {
                            DialogShowUtils.showLoginOutDialog(getActivity());
                        } else {

                            // Data.List must be present; without it getJSONObject or getJSONArray
                            // throws and the adapter is not updated.
                            JSONArray jsonArray = jsonObject.getJSONObject("Data").getJSONArray("List");

                            List<PxbInfo> pxbInfos = JsonUitl.stringToList(jsonArray.toString(), PxbInfo.class);

                            // Page 1 goes through AddHeaderItem and later pages go through
                            // AddFooterItem; for example, the third load-more after a refresh
                            // passes page 4.
                            if (page == 1) {//初次加载数据
                                pxItemAdapter.AddHeaderItem(pxbInfos);
                            } else {//加载更多数据
                                pxItemAdapter.AddFooterItem(pxbInfos);
                                // An empty later page shows a short toast saying that all data has
                                // been loaded.
                                if (pxbInfos.size() == 0) {
                                    pxItemAdapter.changeMoreStatus(PxItemAdapter.NO_LOAD_MORE);
                                    Toast.makeText(getActivity(), "数据已加载完毕", Toast.LENGTH_SHORT).show();
                                }
                            }

                            // Runs after either branch, so the loading state set by the scroll
                            // listener ends once the response is handled.
                            pxItemAdapter.changeMoreStatus(PxItemAdapter.NO_LOAD_MORE);
                            // One is taken off the adapter count before the empty check, so an
                            // adapter that reports 1 row shows noDataIv and hides the list.
                            setEmptyNoData(communityRv, noDataIv, pxItemAdapter.getItemCount() - 1);

                        }


                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        if (refreshLayout != null) {
                            refreshLayout.setRefreshing(false);
                        }
                        // Only a page that is still current is rolled back. For example, a failed
                        // page 3 sets currentPage to 2, and the next load-more asks for page 3
                        // again; page 1 is never decremented.
                        if (page > 1 && page == currentPage) {
                            currentPage--;
                        }
                        pxItemAdapter.changeMoreStatus(PxItemAdapter.NO_LOAD_MORE);

                        setEmptyNoData(communityRv, noDataIv, pxItemAdapter.getItemCount() - 1);


                    }
                });


    }

    /**
     * RecyclerView 加载更多
     */
    private void initLoadMoreListener() {
        communityRv.setOnScrollListener(new RecyclerView.OnScrollListener() {
            private int lastVisibleItem;
            private int lastDy;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Fires when scrolling stops with the last adapter position visible and the last
                // scroll step more than 5 px downward. With 11 items, last visible position 10 and
                // dy 12, it loads the next page.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == pxItemAdapter.getItemCount() && lastDy > 5) {
                    // 加载更多状态改变
                    pxItemAdapter.changeMoreStatus(PxItemAdapter.PULLUP_LOAD_MORE);

                    currentPage += 1;
                    getPxList(currentPage, mStatus);

                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only the values from the last onScrolled call are kept, so the check above sees
                // the final step before the list stopped.
                lastDy = dy;
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();

            }
        });
    }

    public void setEmptyNoData(RecyclerView recyclerView, ImageView noDataIv, int adapterCount) {
        // Only exactly 0 hides the list; any other value, including a negative one, shows it.
        if (adapterCount == 0) {
            recyclerView.setVisibility(View.GONE);
            noDataIv.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            noDataIv.setVisibility(View.GONE);

        }
    }

    /**
     * 显示的三角形
     */
    public static void rotateArrowDownAnimation(ImageView iv) {
        if (iv != null) {
            // The reverse of rotateArrowUpAnimation, turning from 180 back to 0 degrees.
            RotateAnimation animation = new RotateAnimation(180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(200);
            animation.setFillAfter(true);//记住执行结束后的结束位置
            iv.startAnimation(animation);
        }
    }

    /**
     * 显示框
     */
    public void show() {
        // A second call while the panel is open closes it.
        if (isShow) {
            hide();

        } else {
            communityContentLl.setVisibility(View.VISIBLE);
            communityMaskbg.setVisibility(View.VISIBLE);

            //残生顶部panel的高度，相对于弹出层的位移
            communityContentLl.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself, so the height is read and the slide-in starts
                    // once per show(), after layout has given the panel a real height.
                    communityContentLl.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                    panelHeight = communityContentLl.getHeight();
                    //获取啊应隐藏高度 ，设置ListPanel开始的y
                    ObjectAnimator.ofFloat(communityContentLl, "translationY", -panelHeight, 0).setDuration(200).start();
                }
            });
            //旋转箭头
            rotateArrowUpAnimation(pullIv);

            // Set as soon as the listener is registered; the animation itself runs later, on the
            // next layout pass.
            isShow = true;

        }
    }

    /**
     * 消失框
     */
    public void hide() {
        isShow = false;
        communityMaskbg.setVisibility(View.GONE);
        //旋转箭头
        rotateArrowDownAnimation(pullIv);
        // The panel stays VISIBLE and only slides up by panelHeight over 200 ms, so it moves out
        // of view without being removed.
        ObjectAnimator.ofFloat(communityContentLl, "translationY", 0, -panelHeight).setDuration(200).start();

    }
}

/*
 * Shows one category's training classes in a RecyclerView, loaded from the server 10 rows per
 * page. An OfflineEvent whose type id matches this page restarts loading at page 1 with the
 * event's filter. Scrolling to the end with a downward swipe requests the next page. currentPage,
 * isLoading and noMoreData are shared between the scroll listener and the request callbacks.
 * typeId is read and the event subscription registered in onActivityCreated, and the subscription
 * is dropped in onDestroyView.
 */
package com.sytanix.jzface.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.minovio.HttpInfo;
import com.minovio.OkHttpUtil;
import com.minovio.callback.Callback;
import com.minovio.util.JsonUitl;
import com.sytanix.jzface.R;
import com.sytanix.jzface.adapter.PxItemAdapter;
import com.sytanix.jzface.bean.PxbInfo;
import com.sytanix.jzface.bean.User;
import com.sytanix.jzface.event.OfflineEvent;
import com.sytanix.jzface.utils.DialogShowUtils;
import com.sytanix.jzface.utils.LogUtils;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;

public class OfflineFragment extends Fragment {
    RecyclerView pxRv;
    private View view;
    ImageView noDataIv;
    PxItemAdapter pxItemAdapter;
    /**
     * The page numbers start at 1. The number is raised before each load-more request and lowered
     * again if that request fails.
     */
    private int currentPage = 1;
    int typeId;
    String joinStatus;
    /**
     * Blocks a second load-more while one is in flight. Both request callbacks clear it.
     */
    private boolean isLoading;
    /**
     * Set when a page after the first comes back empty. It is reset on every event-driven reload.
     */
    private boolean noMoreData;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_px, container, false);
        }
        initViews();
        return view;
    }

    /**
     * The type id is stored in the arguments bundle, so it survives the fragment being recreated.
     * onActivityCreated reads it back.
     */
    public static final OfflineFragment newInstance(int typeId) {
        OfflineFragment fragment = new OfflineFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("typeId", typeId);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Read before registering, so incoming events are compared against the right id.
        typeId = getArguments().getInt("typeId");
        EventBus.getDefault().register(this);
        initListrener();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(OfflineEvent event) {
        // 在主线程 接收事件，跟新ui
        if (typeId == event.getTypeId()) {
            currentPage = 1;
            noMoreData = false;
            joinStatus = event.getStatus();
            // Passes on the event's refresh layout, so the request callback can stop its spinner.
            getPxList(currentPage, joinStatus, typeId, event.getSwipeRefreshLayout());
        }
    }

    /**
     * 初始化组件
     */
    public void initViews() {
        noDataIv = (ImageView) view.findViewById(R.id.px_noDataIv);
        pxRv = (RecyclerView) view.findViewById(R.id.pxRv);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        //设置项增加/移除的动画
        pxRv.setItemAnimator(new DefaultItemAnimator());
        pxRv.setLayoutManager(mLinearLayoutManager);
        pxItemAdapter = new PxItemAdapter(getActivity());
        pxRv.setAdapter(pxItemAdapter);
        // 2: 没有更多
        pxItemAdapter.changeMoreStatus(PxItemAdapter.NO_LOAD_MORE);
    }

    public void initListrener() {
        initLoadMoreListener();
    }

    /**
     * 初始化加载更多
     */
    private void initLoadMoreListener() {
        pxRv.setOnScrollListener(new RecyclerView.OnScrollListener() {
            int lastVisibleItem;
            int lastDy;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // A load starts only when scrolling has stopped, the last visible position is the
                // adapter's final one, and the last scroll step was more than 5 px downward.
                // Nothing must be loading, and more data must remain. With an item count of 11,
                // position 10 passes, because 10 + 1 == 11.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == pxItemAdapter.getItemCount() && lastDy > 5 && !isLoading && !noMoreData) {
                    //设置状态 (0: 正在加载)
                    pxItemAdapter.changeMoreStatus(PxItemAdapter.PULLUP_LOAD_MORE);
                    isLoading = true;
                    currentPage++;
                    // Passes a null refresh layout, because load-more shows the footer and not the
                    // spinner.
                    getPxList(currentPage, joinStatus, typeId, null);
                }


            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Keeps the most recent scroll step. A positive dy means the user scrolled toward
                // the end.
                lastDy = dy;
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
            }
        });
    }

    /**
     * 获取培训班列表
     */
    public void getPxList(final int page, String JoinStatus, int TypeId, final SwipeRefreshLayout swipeRefreshLayout) {
        // Posts TypeId, JoinStatus, Page and Rows=10 with the auth header. A Type of "401" shows
        // the logout dialog. Otherwise page 1 goes to AddHeaderItem and later pages to
        // AddFooterItem.
        String url = "https://www.app.example/api/mobile/GetTrainingClass?";
        Map<String, String> map = new HashMap<>();
        map.put("ASPXAUTH", "" + User.getInstance().getSign());
        Map<String, String> stringMap = new HashMap<>();
        stringMap.put("TypeId", "" + TypeId);
        stringMap.put("JoinStatus", JoinStatus);
        stringMap.put("Page", page + "");
        stringMap.put("Rows", "10");

        HttpInfo info = HttpInfo.Builder().setUrl(url).addHeads(map).addParams(stringMap).build();
        OkHttpUtil.Builder().build(this).doPostAsync(info, new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws Exception {
                isLoading = false;

                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }

                String result = info.getRetDetail();
                JSONObject jsonObject = new JSONObject(result);
                LogUtils.e("getPxList", result);
                String type = jsonObject.optString("Type");

                if ("401".equals(type)) {

                    DialogShowUtils.showLoginOutDialog(getActivity());
                } else {
                    JSONArray jsonArray = jsonObject.getJSONObject("Data").getJSONArray("List");
                    List<PxbInfo> pxbInfos = JsonUitl.stringToList(jsonArray.toString(), PxbInfo.class);
                    if (page == 1) {
                        pxItemAdapter.AddHeaderItem(pxbInfos);
                    } else {
                        pxItemAdapter.AddFooterItem(pxbInfos);
                        // An empty later page marks the end, and noMoreData stops further
                        // scroll-triggered loads.
                        if (pxbInfos.size() == 0) {
                            noMoreData = true;
                            pxItemAdapter.changeMoreStatus(PxItemAdapter.NO_LOAD_MORE);
                            Toast.makeText(getActivity(), "数据已加载完毕", Toast.LENGTH_SHORT).show();
                        }

                    }

                    // The footer is reset to no-more after every successful load.
                    pxItemAdapter.changeMoreStatus(PxItemAdapter.NO_LOAD_MORE);
                    // The adapter count minus one is passed, so an adapter count of 1 gives 0 and
                    // shows the no-data image.
                    setEmptyNoData(pxRv, noDataIv, pxItemAdapter.getItemCount() - 1);
                }


            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {

                Log.e("getPxList", info.getRetDetail());
                isLoading = false;
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                // Only a failed load-more is rolled back, and only if currentPage still equals the
                // failed page. If page 3 fails while currentPage is 3, it drops to 2, and the next
                // scroll asks for 3 again. If a reload has reset currentPage to 1 in the meantime,
                // it is left alone.
                if (page > 1) {
                    if (currentPage == page) {
                        currentPage--;
                    }
                    pxItemAdapter.changeMoreStatus(PxItemAdapter.NO_LOAD_MORE);
                }

                setEmptyNoData(pxRv, noDataIv, pxItemAdapter.getItemCount() - 1);

            }
        });

    }

    /**
     * 设置空数据
     */
    public void setEmptyNoData(RecyclerView recyclerView, ImageView imageView, int count) {
        // A count of 0 hides the list and shows the image. Any other value, negative included,
        // shows the list.
        if (count == 0) {
            recyclerView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);

        }


    }


}

/*
 * Shows a paged list of training classes inside PxActivity, fetching 10 rows per page with the
 * current type and join-status filters. Three triggers feed getPxList: a Pxevent filter from
 * EventBus, the activity's pull-to-refresh callback, and scrolling to the last row. They share
 * currentPage, typeId, joinStatus, isLoading and noMoreData. Page 1 results go to the adapter's
 * AddHeaderItem and later pages to AddFooterItem, then the list or an empty-state image is shown.
 * initViews must run before initListrener, because the listeners use pxActivity and pxRv.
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
import com.sytanix.jzface.activity.PxActivity;
import com.sytanix.jzface.adapter.PxItemAdapter;
import com.sytanix.jzface.bean.PxbInfo;
import com.sytanix.jzface.bean.User;
import com.sytanix.jzface.event.Pxevent;
import com.sytanix.jzface.event.Screenevent;
import com.sytanix.jzface.utils.DialogShowUtils;
import com.sytanix.jzface.utils.LogUtils;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 培训班列表
 */
public class PxFragment extends Fragment {

    /**
     * Cast from getActivity() in initViews, so the host must be a PxActivity or the cast throws.
     */
    PxActivity pxActivity;
    RecyclerView pxRv;
    ImageView noDataIv;
    PxItemAdapter pxItemAdapter;
    private View view;

    /**
     * Page sent to the server. It is reset to 1 by a filter or a refresh, raised by load-more, and
     * lowered again when that later page fails.
     */
    private int currentPage = 1;
    /**
     * Set only by Pxevent. Until the first event, refresh and load-more send TypeId 0 and a null
     * JoinStatus.
     */
    int typeId;
    String joinStatus;
    /**
     * Set only by the load-more path and cleared in both callbacks, so repeated idle events at the
     * bottom don't start overlapping page requests.
     */
    private boolean isLoading;
    /**
     * Set once a later page comes back empty. It blocks load-more until a filter or refresh clears
     * it.
     */
    private boolean noMoreData;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view recreation, but initViews still runs on every
        // call, so a fresh adapter is bound each time.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_px, container, false);
        }
        initViews();
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so pxActivity and pxItemAdapter exist before the listeners or
        // EventBus handlers can fire. Registering here pairs with the unregister in onDestroyView.
        initListrener();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 筛选后接收事件
     *
     * @param pxevent
     */
    public void onEventMainThread(Pxevent pxevent) {
        typeId = pxevent.getTypeId();
        currentPage = 1;
        noMoreData = false;
        joinStatus = pxevent.getStatus();
        getPxList(currentPage, joinStatus, typeId, null);
    }

    /**
     * 根据筛选条件处理adapeter
     *
     * @param screenevent
     */
    public void onEventMainThread(Screenevent screenevent) {
        // Only events whose type string is "PxActivity" change the adapter's screen flag.
        if (screenevent.getType().equals("PxActivity")) {
            pxItemAdapter.setIsShowScreen(screenevent.isShow());
        }
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    /**
     * 初始化view
     */
    public void initViews() {
        noDataIv = (ImageView) view.findViewById(R.id.px_noDataIv);
        pxActivity = (PxActivity) getActivity();

        pxRv = (RecyclerView) view.findViewById(R.id.pxRv);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        pxRv.setItemAnimator(new DefaultItemAnimator());
        pxRv.setLayoutManager(mLinearLayoutManager);

        pxItemAdapter = new PxItemAdapter(getActivity());
        pxRv.setAdapter(pxItemAdapter);
        pxItemAdapter.changeMoreStatus(PxItemAdapter.NO_LOAD_MORE);
    }


    /**
     * 初始化监听器
     */
    public void initListrener() {
        // The activity owns the SwipeRefreshLayout and passes it in so getPxList can stop its
        // spinner when the response arrives.
        pxActivity.setPxRefresh(new PxActivity.PxRefreshListener() {
            @Override
            public void onPxRefresh(int position, SwipeRefreshLayout swipeRefreshLayout) {
                currentPage = 1;
                noMoreData = false;
                getPxList(currentPage, joinStatus, typeId, swipeRefreshLayout);

            }
        });
        initLoadMoreListener();
    }


    /**
     * 加载更多
     */
    private void initLoadMoreListener() {
        // Load-more fires when scrolling settles with the last adapter position visible. For
        // example, 10 rows plus the footer row give getItemCount() 11, and lastVisibleItem 10
        // matches. The last scroll step must also have moved down by more than 5 pixels.
        pxRv.setOnScrollListener(new RecyclerView.OnScrollListener() {
            int lastVisibleItem;
            int lastDy;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == pxItemAdapter.getItemCount()) {
                    if (lastDy > 5 && !isLoading && !noMoreData) {
                        pxItemAdapter.changeMoreStatus(PxItemAdapter.PULLUP_LOAD_MORE);
                        isLoading = true;
                        currentPage++;
                        getPxList(currentPage, joinStatus, typeId, null);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only the most recent step is kept, so lastDy reflects the direction of the final
                // movement before the scroll went idle.
                lastDy = dy;
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
            }
        });
    }


    /**
     * Posts TypeId, JoinStatus, Page and a fixed Rows of 10, with the user's sign as the ASPXAUTH
     * header. A null sign becomes the text "null" through string concatenation.
     */
    public void getPxList(final int page, String JoinStatus, int TypeId, final SwipeRefreshLayout swipeRefreshLayout) {
        String url = "https://www.training-portal.example/api/mobile/GetTrainingClass?";
        Map<String, String> headMap = new HashMap<>();
        headMap.put("ASPXAUTH", User.getInstance().getSign() + "");
        Map<String, String> map = new HashMap<>();
        map.put("TypeId", TypeId + "");
        map.put("JoinStatus", JoinStatus);
        map.put("Page", page + "");
        map.put("Rows", "10");
        OkHttpUtil.Builder().build(this).doPostAsync(HttpInfo.Builder().setUrl(url).addHeads(headMap).addParams(map).build(), new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws Exception {
                isLoading = false;
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                String result = info.getRetDetail();
                JSONObject jsonObject = new JSONObject(result);
                LogUtils.e("getPxList", result);
                // A Type of "401" shows the logout dialog and leaves the list and the empty-state
                // view as they were.
                String type = jsonObject.optString("Type");
                if ("401".equals(type)) {
                    DialogShowUtils.showLoginOutDialog(getActivity());
                } else {
                    // The reply must hold Data.List; if either key is missing, getJSONObject or
                    // getJSONArray throws out of onSuccess.
                    JSONArray jsonArray = jsonObject.getJSONObject("Data").getJSONArray("List");
                    List<PxbInfo> pxbInfos = JsonUitl.stringToList(jsonArray.toString(), PxbInfo.class);
                    if (page == 1) {
                        pxItemAdapter.AddHeaderItem(pxbInfos);
                    } else {
                        pxItemAdapter.AddFooterItem(pxbInfos);
                        // An empty later page marks the end. An empty first page does not set
                        // noMoreData.
                        if (pxbInfos.size() == 0) {
                            noMoreData = true;
                            pxItemAdapter.changeMoreStatus(PxItemAdapter.NO_LOAD_MORE);
                            Toast.makeText(getActivity(), "数据已加载完毕", Toast.LENGTH_SHORT).show();
                        }
                    }
                    pxItemAdapter.changeMoreStatus(PxItemAdapter.NO_LOAD_MORE);
                    // The code counts one extra footer row, so getItemCount()-1 gives the data
                    // rows, and 0 switches to the no-data image.
                    setEmptyNoData(pxRv, noDataIv, pxItemAdapter.getItemCount() - 1);
                }
            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                isLoading = false;
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                // The page is rolled back only if currentPage still equals this request's page, so
                // a failure arriving after a reset to 1 changes nothing. If page 3 fails,
                // currentPage drops to 2 and the next scroll retries page 3.
                if (page > 1 && currentPage == page) {
                    currentPage--;
                }
                pxItemAdapter.changeMoreStatus(PxItemAdapter.NO_LOAD_MORE);
                Log.e("getPxList", info.getRetDetail());
                setEmptyNoData(pxRv, noDataIv, pxItemAdapter.getItemCount() - 1);
            }
        });
    }

    /**
     * 设置无数据显示的界面
     */
    public void setEmptyNoData(RecyclerView recyclerView, ImageView imageView, int size) {
        // Only exactly 0 shows the image; any other value shows the list.
        if (size == 0) {
            recyclerView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
        }
    }
}

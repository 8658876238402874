/*
 * Shows a paged list of hot news articles in a RecyclerView with pull-to-refresh and
 * scroll-to-bottom loading. The inflated view is kept in a field and reused, so the first fetch
 * runs only once per fragment instance. Both refresh and load-more go through getHotNewsList. Page
 * 1 results go to AddHeaderItem and later pages go to AddFooterItem. The response callbacks stop
 * the spinner, clear the isLoadingMore and noMoreData flags, and switch between the list and the
 * empty-state image. Showing the fragment again after it was hidden reloads page 1.
 */
package com.sytanix.jzface.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.minovio.HttpInfo;
import com.minovio.OkHttpUtil;
import com.minovio.callback.Callback;
import com.minovio.util.JsonUitl;
import com.sytanix.jzface.R;
import com.sytanix.jzface.adapter.InformationAdapter;
import com.sytanix.jzface.bean.ArticleInfo;
import com.sytanix.jzface.bean.User;
import com.sytanix.jzface.utils.DialogShowUtils;
import com.sytanix.jzface.utils.LogUtils;
import com.sytanix.jzface.utils.ToastUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HotNewsFragment extends Fragment {
    View view;

    SwipeRefreshLayout hotNewsSrlt;
    RecyclerView hotNewsRv;
    ImageView noDataIv;
    /**
     * One-based page number of the most recent request. Refresh resets it to 1, load-more
     * increments it, and a failed load-more rolls it back.
     */
    private int currentPage = 1;
    /**
     * Set when a load-more request starts and cleared in either callback, so scrolling cannot
     * start a second page request while one is in flight.
     */
    private boolean isLoadingMore = false;
    /**
     * Set when a later page comes back empty, and cleared only by a successful page 1 response.
     */
    private boolean noMoreData = false;

    LinearLayoutManager mLinearLayoutManager;
    InformationAdapter informationAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        /**
         * 没有View则就行绘制
         * 有则就不重新进行创建
         */
        if (view == null) {
            // Runs only on the first call. Later calls reuse this view, so the views, adapter and
            // loaded items survive the fragment's view being recreated.
            view = inflater.inflate(R.layout.fragment_hotnews, null);
            initViews();
            initListener();
            loadDatas();
        }else {
            // A reused view may still be attached to its previous container. Returning it without
            // detaching it would make the framework throw because the child already has a parent.
            ViewGroup viewGroup= (ViewGroup) view.getParent();
            if (viewGroup!=null){
                viewGroup.removeView(view);
            }
        }
        return view;
    }
    //初始化
    public void initViews() {
       noDataIv=(ImageView)view.findViewById(R.id.hotnewsnoDataIv);
        hotNewsSrlt = (SwipeRefreshLayout) view.findViewById(R.id.hotnewsFragment_fresh);
        //设置进度条的颜色主题
        hotNewsSrlt.setColorSchemeColors(getResources().getColor(R.color.SwipeRefreshColor));
        hotNewsRv = (RecyclerView) view.findViewById(R.id.hotnewsFragment_rcyView);
        mLinearLayoutManager=new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false);
        hotNewsRv.setItemAnimator(new DefaultItemAnimator());
        hotNewsRv.setLayoutManager(mLinearLayoutManager);

        informationAdapter = new InformationAdapter(getActivity());
        hotNewsRv.setAdapter(informationAdapter);

        // Load-more status starts as NO_LOAD_MORE and is switched to PULLUP_LOAD_MORE only while a
        // next page is being fetched.
        informationAdapter.changeMoreStatus(InformationAdapter.NO_LOAD_MORE);

        // Posted so it runs once the layout is attached, which shows the spinner for the initial
        // loadDatas request.
        hotNewsSrlt.post(new Runnable() {
            @Override
            public void run() {
                hotNewsSrlt.setRefreshing(true);
            }
        });
    }

    //事件监听
    public void initListener() {

        //添加下拉刷新功能
        initPullRefresh();

        //添加上拉加载
        initLoadMoreListener();
    }

    //初始化下拉刷新
    public void initPullRefresh() {
        hotNewsSrlt.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Waits 500 ms before resetting to page 1 and fetching.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        currentPage = 1;
                        getHotNewsList(currentPage);
                    }
                }, 500);

            }
        });


    }

    // 初始化上拉加载
    private void initLoadMoreListener() {
        hotNewsRv.setOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads the next page only when scrolling has stopped on the final adapter
                // position, no refresh is running, no load-more is pending, and no empty page has
                // been seen. For example, with 11 items the last visible index must be 10.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == informationAdapter.getItemCount() && !hotNewsSrlt.isRefreshing() && !isLoadingMore && !noMoreData) {
                    isLoadingMore = true;
                    informationAdapter.changeMoreStatus(InformationAdapter.PULLUP_LOAD_MORE);
                    currentPage++;
                    getHotNewsList(currentPage);
                }
            }

            // Updated on every scroll so that onScrollStateChanged can compare it with the item
            // count when scrolling stops.
            int lastVisibleItem;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
            }
        });


    }

    //加载数据
    public void loadDatas() {
        getHotNewsList(currentPage);

    }

    //获取热点新闻
    public void getHotNewsList(final int currentPage) {
        String url = "https://www.newsportal.example/api/mobile/GetArticleInfoList?";
        Map<String, String> map = new HashMap<>();
        map.put("ASPXAUTH", "" + User.getInstance().getSign());
        Map<String, String> stringStringMap = new HashMap<>();
        stringStringMap.put("CategoryCode", "newsHot");
        stringStringMap.put("Keyword", "");
        stringStringMap.put("page", "" + currentPage);
        // Requests 10 rows per page, with the user's sign sent as the ASPXAUTH header.
        stringStringMap.put("Rows", "10");
        OkHttpUtil.Builder().build(this)
                .doPostAsync(HttpInfo.Builder().setUrl(url).addHeads(map).addParams(stringStringMap).build(), new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws Exception {
                        // Only load-more requests set isLoadingMore, so only they clear it here.
                        if (currentPage > 1) {
                            isLoadingMore = false;
                        }
                        if (hotNewsSrlt.isRefreshing()){
                            hotNewsSrlt.setRefreshing(false);
                        }
                        String result = info.getRetDetail();
                        JSONObject jsonObject = new JSONObject(result);
                        String type = jsonObject.optString("Type");
                        // A Type of "401" shows the logout dialog and leaves the list and
                        // empty-state view untouched.
                        if ("401".equals(type)) {
                            DialogShowUtils.showLoginOutDialog(getActivity());
                        } else {
                            // getJSONObject and getJSONArray throw if Data or List is missing. The
                            // exception then leaves onSuccess, which declares throws Exception.
                            JSONArray jsonArray = jsonObject.getJSONObject("Data").getJSONArray("List");
                            List<ArticleInfo> articleInfos = JsonUitl.stringToList(jsonArray.toString(), ArticleInfo.class);
                            if (currentPage == 1) {
                                hotNewsSrlt.setRefreshing(false);
                                informationAdapter.AddHeaderItem(articleInfos);
                                noMoreData = false;
                            } else {
                                informationAdapter.AddFooterItem(articleInfos);
                                // An empty later page sets noMoreData, which stops the scroll
                                // listener from requesting further pages.
                                if (articleInfos.size() == 0) {
                                    noMoreData = true;
                                    informationAdapter.changeMoreStatus(InformationAdapter.NO_LOAD_MORE);

                                }
                            }
                            informationAdapter.changeMoreStatus(InformationAdapter.NO_LOAD_MORE);
                            // Passes the item count minus one, so an adapter holding a single item
                            // is treated as having no data.
                            setEmptyNoData(hotNewsRv,noDataIv,informationAdapter.getItemCount()-1);
                        }
                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        if (currentPage > 1) {
                            isLoadingMore = false;
                            // Rolls the page back only if no other request has changed the field
                            // since. For example, if page 3 fails while the field is still 3, it
                            // goes back to 2 and the next scroll retries page 3. If a refresh has
                            // reset it to 1, it stays 1.
                            if (HotNewsFragment.this.currentPage == currentPage) {
                                HotNewsFragment.this.currentPage--;
                            }
                            informationAdapter.changeMoreStatus(InformationAdapter.NO_LOAD_MORE);
                        }
                        if (hotNewsSrlt.isRefreshing()){
                            hotNewsSrlt.setRefreshing(false);
                        }
                        ToastUtil.showToast(info.getRetDetail());
                        setEmptyNoData(hotNewsRv,noDataIv,informationAdapter.getItemCount()-1);
                    }
                });
    }

    public void setEmptyNoData(RecyclerView recyclerView, ImageView noDataIv, int ItemCount) {
        // A count of 0 hides the list and shows the empty-state image. Any other count does the
        // reverse.
        if (ItemCount == 0) {
            recyclerView.setVisibility(View.GONE);
            noDataIv.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            noDataIv.setVisibility(View.GONE);

        }

    }


    @Override
    public void onResume() {
        super.onResume();
        LogUtils.e("HotNewsFragment", "onResume");
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView has already called initListener. Both listener setters replace
        // the previous listener, so the second call re-registers the same behaviour rather than
        // adding a second one.
        initListener();

    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Becoming visible restarts from page 1. noMoreData stays as it is until that page 1
        // response succeeds.
        if (!hidden){
            currentPage = 1;
            loadDatas();
            LogUtils.e("HotNewsFragment", "onHiddenChanged"+"+"+!hidden);
        }

    }
}

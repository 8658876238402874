/*
 * Shows a paged list of thought reports in two segments: index 0 sends Type "My", and any other
 * index sends "All". Each request loads 20 rows into ThoughtReportAdapter. getThoughtReport is the
 * single loader, called on view creation, pull-to-refresh, segment change, scroll-to-end and when
 * the fragment is shown again. These callers share currentPage, pageIndex, isLoading and
 * noMoreData. Each request takes a sequence number, and callbacks from any request that is no
 * longer the latest return at once, so a stale page cannot land in the list after a segment switch
 * or refresh. A write button opens FeedbackActivity.
 */
package com.sytanix.jzface.fragment;

import android.content.Intent;
import android.graphics.Color;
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
import android.widget.ImageView;
import android.widget.Toast;

import cn.carbs.android.segmentcontrolview.library.SegmentControlView;

import com.minovio.HttpInfo;
import com.minovio.OkHttpUtil;
import com.minovio.callback.Callback;
import com.minovio.util.JsonUitl;
import com.sytanix.jzface.R;
import com.sytanix.jzface.activity.FeedbackActivity;
import com.sytanix.jzface.adapter.ThoughtReportAdapter;
import com.sytanix.jzface.bean.ThoughtReportBean;
import com.sytanix.jzface.bean.User;
import com.sytanix.jzface.utils.DialogShowUtils;
import com.sytanix.jzface.utils.LogUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 心得体会的fragment
 */
public class ThoughtReportFragment extends Fragment {

    private View view;
    private SwipeRefreshLayout swipeRefreshlayout;
    private SegmentControlView segmentControlView;
    private RecyclerView recyclerView;
    private ThoughtReportAdapter thoughtReportAdapter;
    private ImageView write_report;
    private ImageView noDataIv;
    /**
     * Callers set this to 1 before a fresh load. getThoughtReport reads it and lowers it again
     * when a later page is empty or fails.
     */
    private int currentPage=1;
    /**
     * Index of the selected segment, read both when building the request and when storing the
     * response.
     */
    private int pageIndex=0;
    /**
     * Raised by each request. A callback acts only if its captured value still equals this field.
     */
    private int requestSeq=0;
    /**
     * Set at the start of every request and cleared only by the latest request's callback, which
     * blocks load-more while anything is in flight.
     */
    private boolean isLoading=false;
    private boolean noMoreData=false;
    /**
     * Each list holds only the most recently parsed page for its segment, not the accumulated
     * rows.
     */
    List<ThoughtReportBean> allThoughtList;
    List<ThoughtReportBean> myThoughtList;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is reused, but initViews, loadDatas and initListener run on every
        // call, so each view creation also starts a request.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_thought_report, container, false);
        }
        initViews();
        loadDatas();
        initListener();
        return view;
    }

    private void initViews() {
        noDataIv = (ImageView) view.findViewById(R.id.noDataIv);
        segmentControlView = (SegmentControlView) view.findViewById(R.id.thoughtreportSCView);
        recyclerView = (RecyclerView) view.findViewById(R.id.thoughtReportLv);
        swipeRefreshlayout = (SwipeRefreshLayout) view.findViewById(R.id.thoughtReportSrlt);
        //设置刷新时动画的颜色，可以设置4个
        swipeRefreshlayout.setColorSchemeColors(Color.parseColor("#41c9ff"));
        // The spinner starts on, and the scroll listener also treats a running refresh as a reason
        // not to load more.
        swipeRefreshlayout.setRefreshing(true);

        thoughtReportAdapter = new ThoughtReportAdapter(getActivity());
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(thoughtReportAdapter);
        thoughtReportAdapter.changeMoreStatus(ThoughtReportAdapter.NO_LOAD_MORE);

        write_report = (ImageView) view.findViewById(R.id.write_report);

    }


    private void loadDatas() {
        getThoughtReport();
    }

    /**
     * 监听器
     */
    private void initListener() {
        swipeRefreshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The reload runs 500 ms later on a Handler made on the main thread. The page is
                // reset inside the Runnable, right before the request.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        currentPage=1;
                        getThoughtReport();
                    }
                }, 500);
            }
        });

        segmentControlView.setOnSegmentChangedListener(new SegmentControlView.OnSegmentChangedListener() {
            @Override
            public void onSegmentChanged(int newSelectedIndex) {
                // Switching segments hides the list until the response calls setEmptyNoData, and
                // shows the spinner meanwhile.
                currentPage=1;
                pageIndex=newSelectedIndex;
                recyclerView.setVisibility(View.GONE);
                swipeRefreshlayout.setRefreshing(true);
                getThoughtReport();
            }
        });


        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            int lastVisibleItem;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Unlike a direction check, this fires whenever scrolling settles with the last
                // position visible, which with the footer is getItemCount()-1. currentPage is
                // raised before the call, and getThoughtReport itself sets isLoading.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == thoughtReportAdapter.getItemCount()) {
                    if(!swipeRefreshlayout.isRefreshing() && !isLoading && !noMoreData){
                        thoughtReportAdapter.changeMoreStatus(ThoughtReportAdapter.PULLUP_LOAD_MORE);
                        currentPage++;
                        getThoughtReport();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
            }
        });

        write_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(), FeedbackActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * 根据选中的分段设置不同的请求参数
     * 请求心得列表
     */
    public void getThoughtReport() {
        // Only a first-page load clears the end-of-list flag.
        if(currentPage==1){
            noMoreData=false;
        }
        isLoading=true;
        // The captured seq lets each callback tell whether a newer request has replaced it.
        final int seq=++requestSeq;
        String url = "https://www.training-portal.example/api/mobile/MessageList?";
        Map<String, String> headParams = new HashMap<>();
        headParams.put("ASPXAUTH", User.getInstance().getSign() + "");
        Map<String, String> params = new HashMap<String, String>();
        if(pageIndex==0){
            params.put("Type", "My");
        }else {
            params.put("Type", "All");
        }
        params.put("MainId", "0");
        params.put("Order", "desc");
        params.put("Page", currentPage+"");
        params.put("Rows", "20");
        OkHttpUtil.Builder().build(this).doPostAsync(HttpInfo.Builder().setUrl(url).addHeads(headParams).addParams(params).build(), new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws Exception {
                // Stale callbacks return before touching isLoading, the spinner or the adapter, so
                // only the newest request finishes the loading state.
                if(seq!=requestSeq){
                    return;
                }
                isLoading=false;
                if(swipeRefreshlayout.isRefreshing()){
                    swipeRefreshlayout.setRefreshing(false);
                }
                String result = info.getRetDetail();
                JSONObject jsonObject = new JSONObject(result);
                String type = jsonObject.optString("Type");
                if ("401".equals(type)) {
                    DialogShowUtils.showLoginOutDialog(getActivity());
                } else {
                    JSONArray jsonArray = jsonObject.getJSONObject("Data").getJSONArray("List");
                    // Reading pageIndex here matches the request, because any segment change
                    // starts a newer request and this callback would already have returned.
                    if(pageIndex==0){
                        myThoughtList= JsonUitl.stringToList(jsonArray.toString(), ThoughtReportBean.class);
                        if(currentPage==1){
                            swipeRefreshlayout.setRefreshing(false);
                            thoughtReportAdapter.AddHeaderItem(myThoughtList);
                        }else {
                            thoughtReportAdapter.AddFooterItem(myThoughtList);
                            // An empty later page sets noMoreData and moves currentPage back to
                            // the last page that had rows. For example, an empty page 3 leaves
                            // currentPage at 2, and load-more stays blocked until a first-page
                            // load.
                            if(myThoughtList.size()==0){
                                noMoreData=true;
                                currentPage--;
                                thoughtReportAdapter.changeMoreStatus(ThoughtReportAdapter.NO_LOAD_MORE);
                            }
                        }
                    }else {
                        allThoughtList=JsonUitl.stringToList(jsonArray.toString(), ThoughtReportBean.class);
                        if(currentPage==1){
                            swipeRefreshlayout.setRefreshing(false);
                            thoughtReportAdapter.AddHeaderItem(allThoughtList);
                        }else {
                            thoughtReportAdapter.AddFooterItem(allThoughtList);
                            if(allThoughtList.size()==0){
                                noMoreData=true;
                                currentPage--;
                                thoughtReportAdapter.changeMoreStatus(ThoughtReportAdapter.NO_LOAD_MORE);
                            }
                        }
                    }
                    thoughtReportAdapter.changeMoreStatus(ThoughtReportAdapter.NO_LOAD_MORE);
                    // Subtracting the footer row from getItemCount() gives the data rows; 0 shows
                    // the no-data image.
                    setEmptyNoData(recyclerView, noDataIv, thoughtReportAdapter.getItemCount()-1);
                }
            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                if(seq!=requestSeq){
                    return;
                }
                isLoading=false;
                if(swipeRefreshlayout.isRefreshing()){
                    swipeRefreshlayout.setRefreshing(false);
                }
                // A failed later page rolls currentPage back so the next scroll asks for the same
                // page again. A failed first page leaves the list and the empty-state view
                // unchanged. Either way the response detail is logged and shown in a toast.
                if(currentPage>1){
                    currentPage--;
                    thoughtReportAdapter.changeMoreStatus(ThoughtReportAdapter.NO_LOAD_MORE);
                }
                LogUtils.e("getRecommand", info.getRetDetail());
                Toast.makeText(getActivity(), info.getRetDetail(), Toast.LENGTH_SHORT).show();

            }
        });

    }


    /**
     * 设置无数据显示的界面
     */
    public void setEmptyNoData(RecyclerView recyclerView, ImageView imageView, int size) {
        if (size == 0) {
            recyclerView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
        }
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs when the fragment is shown again by a show or hide transaction, reloading the first
        // page of the current segment. Hiding does nothing.
        if (!hidden) {
            currentPage=1;
            loadDatas();
            LogUtils.e("CourseLibraryFragment", "onHiddenChanged+"  + !hidden );
        }
    }
}

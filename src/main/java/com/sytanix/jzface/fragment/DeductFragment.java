/*
 * Shows the user's order records from the GetMyOrder endpoint in a vertical list with month
 * headers, and allows refunds. getDeductList posts a page request. On success, page 1 replaces the
 * adapter items and later pages are appended, while the parallel rechargeHeaderList keeps one
 * month label per record and feeds a rebuilt NormalDecoration. A pull-to-refresh or a scroll to
 * the last row drives currentPage. A refund goes from a confirmation dialog to the Refundment
 * endpoint and then reloads page 1.
 */
package com.sytanix.jzface.fragment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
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
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.minovio.HttpInfo;
import com.minovio.OkHttpUtil;
import com.minovio.callback.Callback;
import com.minovio.util.JsonUitl;
import com.sytanix.jzface.R;
import com.sytanix.jzface.adapter.RechargeTestAdapter;
import com.sytanix.jzface.bean.RechargeRecordBean;
import com.sytanix.jzface.bean.User;
import com.sytanix.jzface.utils.DialogShowUtils;
import com.sytanix.jzface.utils.ToastUtil;
import com.sytanix.jzface.widget.NormalDecoration;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的消费记录
 */
public class DeductFragment extends Fragment{


    /**
     * Cached root view. It is inflated only once, but initViews and the other init steps run again
     * on every onCreateView.
     */
    private View view;

    /**
     * Page last requested. Load-more raises it before the request, and a failed load-more lowers
     * it again.
     */
    private int currentPage = 1;
    private SwipeRefreshLayout deduct_Srlt;
    private ImageView noDataIv;
    RecyclerView Rv_deduct;
    LinearLayoutManager mLinearLayoutManager;
    NormalDecoration decoration;

    RechargeTestAdapter rechargeRecordAdapter;

    List<RechargeRecordBean> rechargeRecordBeenList=new ArrayList<>();
    /**
     * Month label for each record, in the same order as the adapter's records. Index i labels
     * record i for the decoration.
     */
    List<String> rechargeHeaderList=new ArrayList<>();
    AlertDialog alertDialog;
    public DeductFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        if (view == null) {
            view = inflater.inflate(R.layout.fragment_deduct, container, false);
        }
        initViews();
        initData();
        initPullRefresh();
        initLoadMoreListener();
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }


    public void initViews() {
        noDataIv = (ImageView) view.findViewById(R.id.Deduct_noDataIv);
        deduct_Srlt = (SwipeRefreshLayout)view.findViewById(R.id.deduct_Srlt);
        deduct_Srlt.setColorSchemeColors(getResources().getColor(R.color.SwipeRefreshColor));
        // Posted to the view's queue so the spinner is switched on after view setup, marking the
        // first load started by initData.
        deduct_Srlt.post(new Runnable() {
            @Override
            public void run() {
                deduct_Srlt.setRefreshing(true);
            }
        });

        Rv_deduct=(RecyclerView)view.findViewById(R.id.Rv_deduct);

        mLinearLayoutManager=new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL,false);

        Rv_deduct.setItemAnimator(new DefaultItemAnimator());
        Rv_deduct.setLayoutManager(mLinearLayoutManager);
        rechargeRecordAdapter=new RechargeTestAdapter(getActivity());
        Rv_deduct.setAdapter(rechargeRecordAdapter);
        // 2: 加载完成
        rechargeRecordAdapter.changeMoreStatus(RechargeTestAdapter.NO_LOAD_MORE);

        // A refund request from a row goes through a confirmation dialog before any network call.
        rechargeRecordAdapter.setRefundInterface(new RechargeTestAdapter.RefundInterfaceTest() {
            @Override
            public void setRefundListener(String orderId,String payType) {
                dialog_needRefound("是否确认退款？",orderId,payType);

            }
        });

    }
    /**
     * Resets to page 1, so the success path replaces the list and rebuilds the header labels. It
     * is also called after a successful refund.
     */
    public void initData(){
        currentPage = 1;
        getDeductList(currentPage);
    }

    public void initPullRefresh() {
        deduct_Srlt.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The reload is delayed by 500 ms and then always restarts from page 1.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        currentPage = 1;
                        getDeductList(currentPage);
                    }
                }, 500);
            }
        });
    }
    private void initLoadMoreListener(){
        Rv_deduct.setOnScrollListener(new RecyclerView.OnScrollListener() {
            int lastVisibleItem;
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //滚动到指定位置，加载更多
                if(newState==RecyclerView.SCROLL_STATE_IDLE&&lastVisibleItem+1==rechargeRecordAdapter.getItemCount()){
                    // Skips paging while a refresh is running, so two first-page and next-page
                    // requests don't overlap.
                    if(!deduct_Srlt.isRefreshing()) {
                        // 0: 加载中
                        rechargeRecordAdapter.changeMoreStatus(RechargeTestAdapter.PULLUP_LOAD_MORE);
                        currentPage += 1;
                        //获取新数据
                        getDeductList(currentPage);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Tracked on every scroll so the idle check above has the latest position. This
                // requires the LinearLayoutManager set in initViews.
                lastVisibleItem=((LinearLayoutManager)recyclerView.getLayoutManager()).findLastVisibleItemPosition();
            }
        });
    }

    /**
     * The page parameter selects the mode: 1 replaces items and labels, and higher values append.
     * Ten rows are requested per page.
     */
    public void getDeductList(int page){
        Map<String,String> heads = new HashMap<>();
        heads.put("ASPXAUTH",""+ User.getInstance().getSign());
        Map<String,String> params = new HashMap<>();
        params.put("status","5");
        params.put("Page",""+page);
        params.put("Rows","10");

        OkHttpUtil.Builder().build(this).doPostAsync(
                HttpInfo.Builder().setUrl("https://www.app-host.example/api/AppShop/GetMyOrder?").addHeads(heads).addParams(params).build(), new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws Exception {
                        // The spinner is stopped before the response is parsed, whatever the Type
                        // turns out to be.
                        if(deduct_Srlt.isRefreshing()){
                            deduct_Srlt.setRefreshing(false);
                        }
                        JSONObject jsonObject=new JSONObject(info.getRetDetail());
                        String type=jsonObject.optString("Type");

                        // A Type of "401" shows the logout dialog and leaves the list untouched.
                        if ("401".equals(type)) {
                            DialogShowUtils.showLoginOutDialog(getActivity());
                            return;
                        }
                        if ("1".equals(type)) {
                            rechargeRecordBeenList.clear();
                            JSONObject dataObject= jsonObject.getJSONObject("Data");
                            JSONArray jsonArray=dataObject.getJSONArray("ListData");
                            // The parsed page replaces the list field. The adapter calls below
                            // receive only this page's records.
                            rechargeRecordBeenList= JsonUitl.stringToList(jsonArray.toString(),RechargeRecordBean.class);

                            if(page==1){
                                rechargeRecordAdapter.AddHeaderItem(rechargeRecordBeenList);
                                rechargeHeaderList.clear();
                                for(RechargeRecordBean bean:rechargeRecordBeenList){
                                    // Takes the first seven characters of each createTime as the
                                    // group label, so a "YYYY-MM-DD hh:mm" value gives "YYYY-MM".
                                    // Every createTime must be at least seven characters long.
                                    rechargeHeaderList.add(rechargeHeaderList.size(),bean.getCreateTime().substring(0,7));
                                }
                            }else {
                                rechargeRecordAdapter.AddFooterItem(rechargeRecordBeenList);
                                // An empty later page means paging has reached the end. The item
                                // count and labels stay the same, and only a toast is shown.
                                if(rechargeRecordBeenList.size()==0){
                                    ToastUtil.showToast("数据已加载完毕！");
                                    rechargeRecordAdapter.changeMoreStatus(RechargeTestAdapter.NO_LOAD_MORE);
                                }else {
                                    for(RechargeRecordBean bean:rechargeRecordBeenList){
                                        rechargeHeaderList.add(rechargeHeaderList.size(),bean.getCreateTime().substring(0,7));
                                    }
                                }
                            }

                            // Removing the previous decoration first keeps a single one attached.
                            // Otherwise each response would add another header drawer.
                            if(decoration!=null){
                                Rv_deduct.removeItemDecoration(decoration);
                            }
                            decoration=new NormalDecoration() {
                                @Override
                                public String getHeaderName(int pos) {
                                    // Positions past the label list, such as an extra adapter row,
                                    // get no header.
                                    if (pos<rechargeHeaderList.size()) {
                                        return rechargeHeaderList.get(pos);
                                    }
                                    return null;
                                }
                            };
                            Rv_deduct.addItemDecoration(decoration);
                            // Returns the adapter to "no more" after each success, ending any
                            // load-more indicator.
                            rechargeRecordAdapter.changeMoreStatus(RechargeTestAdapter.NO_LOAD_MORE);
                            // Passes the item count minus one. An adapter reporting 1 item counts
                            // as empty, which hides the list and shows the no-data image.
                            setEmptyNoData(Rv_deduct,noDataIv,rechargeRecordAdapter.getItemCount()-1);
                        }else if("0".equals(type)){
                            ToastUtil.showToast(jsonObject.optString("Message"));
                        }

                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        if(deduct_Srlt.isRefreshing()){
                            deduct_Srlt.setRefreshing(false);
                        }
                        // Rolls back a failed load-more so scrolling to the end again asks for the
                        // same page. A failed page 1 keeps currentPage at 1.
                        if(page>1){
                            currentPage -= 1;
                            rechargeRecordAdapter.changeMoreStatus(RechargeTestAdapter.NO_LOAD_MORE);
                        }
                        ToastUtil.showToast("网络连接失败！");
                    }
                });

    }
    public void setEmptyNoData(RecyclerView recyclerView, ImageView defaultNoDataIv, int count) {
        if (count == 0) {
            recyclerView.setVisibility(View.GONE);
            defaultNoDataIv.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            defaultNoDataIv.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the dialog in a field so the button listeners can dismiss it. Confirming is the only
     * path that sends the refund.
     */
    protected void dialog_needRefound(String msg,String orderId,String payType) {
        alertDialog = new AlertDialog.Builder(getActivity()).create();
        alertDialog.setCanceledOnTouchOutside(true);
        // The custom layout is set on the window after show(), once AlertDialog has installed its
        // own content, so that content does not replace it.
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.dialog_exitapp);
        TextView tv = (TextView) window.findViewById(R.id.dialog_content);
        tv.setText(msg);
        Button btn_cancel = (Button) window.findViewById(R.id.btn_cancel);
        Button btn_confim = (Button) window.findViewById(R.id.btn_confim);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        btn_confim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                // orderId and payType are passed through unchanged from the adapter's refund
                // callback.
                toRefound(orderId,payType);
            }
        });
    }

    private void toRefound(String orderId,String payType) {
        Map<String,String> heads = new HashMap<>();
        Map<String,String> params = new HashMap<>();
        heads.put("ASPXAUTH",""+ User.getInstance().getSign());
        params.put("orderId",orderId);
        params.put("payType",payType);

        OkHttpUtil.Builder().build(this).doPostAsync(
                HttpInfo.Builder().setUrl("https://www.app-host.example/api/AppShop/Refundment?").addHeads(heads).addParams(params).build(), new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws Exception {
                        JSONObject jsonObject=new JSONObject(info.getRetDetail());
                        String type=jsonObject.optString("Type");
                        if ("401".equals(type)) {
                            DialogShowUtils.showLoginOutDialog(getActivity());
                            return;
                        }
                        if("1".equals(type)){
                            ToastUtil.showToast("退款成功");
                            // After a successful refund the list reloads from page 1 to show the
                            // updated orders.
                            initData();
                        }else {
                            // Uses the server message when there is one, and otherwise a fixed
                            // failure text.
                            ToastUtil.showToast( jsonObject.optString("Message").isEmpty()?"退款失败":jsonObject.optString("Message"));
                        }

                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        ToastUtil.showToast("网络连接失败");
                        Log.e("toPay",info.toString());
                    }

                });
    }

}

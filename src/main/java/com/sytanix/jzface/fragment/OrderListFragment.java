/*
 * Lists the user's orders from a shop web API, with pull-to-refresh, page loading when scrolled to
 * the bottom, and a refund action on each order. onCreateView wires the views and requests page 1.
 * getOrderList posts the page request with the user's sign as an auth header. On success it passes
 * the items to RechargeTestAdapter and rebuilds a NormalDecoration from a parallel list of header
 * labels. currentPage is shared by the scroll listener, the refresh listener and the request
 * callbacks, and it is stepped back when a later page fails. A refund goes through a confirm
 * dialog and then toRefound, and a successful refund reloads page 1.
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
import android.text.TextUtils;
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

public class OrderListFragment extends Fragment {

    /**
     * Kept across onCreateView calls so the layout is inflated only once and then reused.
     */
    private View view;

    private SwipeRefreshLayout order_Srlt;
    RecyclerView Rv_order;
    NormalDecoration decoration;
    LinearLayoutManager mLinearLayoutManager;
    AlertDialog alertDialog;

    /**
     * Page of the latest request, starting at 1.
     */
    private int currentPage = 1;
    private ImageView noDataIv;

    RechargeTestAdapter rechargeRecordAdapter;
    /**
     * Holds only the items from the latest response; each success replaces it rather than adding
     * to it.
     */
    List<RechargeRecordBean> rechargeRecordBeenList = new ArrayList<>();
    /**
     * Header label for each adapter position. It is cleared and refilled on page 1 and extended on
     * later pages, and the decoration reads it by position at draw time.
     */
    List<String> rechargeHeaderList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the inflation is skipped on later calls; the init methods below run every time, so
        // each recreated view requests page 1 again.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_orderlist, container, false);
        }
        initViews();//初始化视图
        initData();
        initPullRefresh();
        initLoadMoreListener();
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * 初始化视图
     */
    public void initViews() {

        //第一步：找视图 —— 找到下拉刷新的父控件和RecyclerView
        noDataIv = (ImageView)view.findViewById(R.id.Order_noDataIv);
        order_Srlt = (SwipeRefreshLayout)view.findViewById(R.id.order_Srlt);
        order_Srlt.setColorSchemeColors(getResources().getColor(R.color.SwipeRefreshColor));
        // The spinner shown here is cleared by whichever getOrderList callback answers the
        // initData request.
        order_Srlt.post(new Runnable() {
            @Override
            public void run() {
                order_Srlt.setRefreshing(true);
            }
        });//实现界面加载后就进入下拉刷新的界面，并不实现刷新

        Rv_order = (RecyclerView)view.findViewById(R.id.Rv_order);

        //第二步：实现RecyclerView控件的布局样式 （线形布局）
        mLinearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        Rv_order.setItemAnimator(new DefaultItemAnimator());
        Rv_order.setLayoutManager(mLinearLayoutManager);

        //最后：RecylerView关联上适配器（要自己编写）
        rechargeRecordAdapter = new RechargeTestAdapter(getActivity());
        Rv_order.setAdapter(rechargeRecordAdapter);

        //改变更多的视图
        rechargeRecordAdapter.changeMoreStatus(RechargeTestAdapter.NO_LOAD_MORE);

        // Each refund tap in the adapter opens the confirmation dialog with that order's id and
        // pay type.
        rechargeRecordAdapter.setRefundInterface(new RechargeTestAdapter.RefundInterfaceTest() {
            @Override
            public void setRefundListener(String orderId, String payType) {
                dialog_needRefound("是否确认退款？", orderId, payType);
            }
        });
    }

    /**
     * Also called after a successful refund, so the list restarts from page 1.
     */
    public void initData() {
        currentPage = 1;
        getOrderList(currentPage);
    }

    /**
     * 自定义属于“刷新”的方法
     */
    public void initPullRefresh() {
        order_Srlt.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The page-1 request starts 500 ms after the pull gesture.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        currentPage = 1;
                        getOrderList(currentPage);
                    }
                }, 500);
            }
        });
    }

    /**
     * 自定义属于“加载更多”的方法
     */
    private void initLoadMoreListener() {
        //监听RecyclerView 的滚动事件，用于在滚动到底部loadMore
        Rv_order.setOnScrollListener(new RecyclerView.OnScrollListener() {
            // Adapter position of the last visible row; it is updated on every scroll and read
            // when scrolling stops.
            int lastVisibleItem;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Loads more only when scrolling has stopped with the adapter's last position
                // visible, and never while a pull refresh is running.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == rechargeRecordAdapter.getItemCount()) {
                    if (order_Srlt.isRefreshing()) {
                        //数据正在刷新
                    } else {
                        //数据没有刷新
                        rechargeRecordAdapter.changeMoreStatus(RechargeTestAdapter.PULLUP_LOAD_MORE);
                        // The page is advanced before the request; onFailure steps it back.
                        currentPage++;
                        getOrderList(currentPage);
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
    }

    /**
     * 网络请求订单列表
     * @param currentPage
     */
    public void getOrderList(final int currentPage) {
        Map<String,String> head = new HashMap<>();
        head.put("ASPXAUTH",""+ User.getInstance().getSign());

        Map<String,String> map = new HashMap<>();
        // Fixed status 1 and page size 10, sent together with the page number.
        map.put("status",1+"");
        map.put("Page",currentPage+"");
        map.put("Rows",10+"");

        HttpInfo info = HttpInfo.Builder()
                .setUrl("https://www.shop.example/api/AppShop/GetMyOrder?")
                .addHeads(head)
                .addParams(map)
                .build();

        OkHttpUtil.Builder().build(this).doPostAsync(info, new Callback() {

            @Override
            public void onSuccess(HttpInfo info) throws Exception {
                // The spinner is stopped before parsing, so it clears even if the JSON handling
                // below throws.
                if (order_Srlt.isRefreshing())
                    order_Srlt.setRefreshing(false);

                JSONObject returnObject = new JSONObject(info.getRetDetail());
                String type = returnObject.optString("Type");
                // Type carries the result: 401 shows the logout dialog and stops, 1 is success,
                // and 0 toasts the server message. Any other value does nothing.
                if("401".equals(type)) {
                    DialogShowUtils.showLoginOutDialog(getActivity());
                    return;
                }
                if("1".equals(type)){
                    rechargeRecordBeenList.clear();
                    JSONArray jsonDatalist = returnObject.getJSONObject("Data")
                            .getJSONArray("ListData");
                    // Items come from Data.ListData; if either key is missing, getJSONObject or
                    // getJSONArray throws and the rest of this method is skipped.
                    rechargeRecordBeenList = JsonUitl.stringToList(jsonDatalist.toString(),RechargeRecordBean.class);

                    // This currentPage is the final parameter captured for this request, not the
                    // field, so a late response still takes the branch for the page it asked for.
                    if (currentPage == 1) {
                        // Page 1 hands the items to AddHeaderItem and rebuilds the header labels
                        // from scratch.
                        rechargeRecordAdapter.AddHeaderItem(rechargeRecordBeenList);

                        rechargeHeaderList.clear();
                        for (RechargeRecordBean bean : rechargeRecordBeenList) {
                            // The label is the first seven characters of the create time. A null
                            // create time, or one shorter than seven characters, throws here.
                            rechargeHeaderList.add(rechargeHeaderList.size(), bean.getCreateTime().substring(0, 7));
                        }

                    } else {
                        rechargeRecordAdapter.AddFooterItem(rechargeRecordBeenList);
                        // An empty later page means the end was reached: the toast is shown and no
                        // labels are added.
                        if (rechargeRecordBeenList.size() == 0) {
                            ToastUtil.showToast("数据已加载完毕！");
                            rechargeRecordAdapter.changeMoreStatus(RechargeTestAdapter.NO_LOAD_MORE);
                        } else {
                            for (RechargeRecordBean bean : rechargeRecordBeenList) {
                                rechargeHeaderList.add(rechargeHeaderList.size(), bean.getCreateTime().substring(0, 7));
                            }
                        }
                    }

                    // The old decoration is removed first so only one header decoration is
                    // attached; the new one reads rechargeHeaderList on every draw.
                    if (decoration != null) {
                        Rv_order.removeItemDecoration(decoration);
                    }
                    decoration = new NormalDecoration() {

                        @Override
                        public String getHeaderName(int pos) {
                            // A position past the end of the label list gets null instead of a
                            // header name.
                            if (pos < rechargeHeaderList.size()) {
                                return rechargeHeaderList.get(pos);
                            }
                            return null;
                        }
                    };
                    Rv_order.addItemDecoration(decoration);

                    //改变更多的视图
                    rechargeRecordAdapter.changeMoreStatus(RechargeTestAdapter.NO_LOAD_MORE);

                    // The adapter count minus one is used as the item count. When getItemCount is
                    // 1, the list is hidden and the no-data image is shown.
                    setEmptyNoData(Rv_order, noDataIv, rechargeRecordAdapter.getItemCount() - 1);
                }else if("0".equals(type)){
                    ToastUtil.showToast(returnObject.optString("Message"));
                }
            }

            @Override
            public void onFailure(HttpInfo info)  throws IOException {
                if (order_Srlt.isRefreshing())
                    order_Srlt.setRefreshing(false);
                ToastUtil.showToast("网络连接失败！");
                // Rolls back only a load-more page, and only if no other request has moved the
                // counter since. Example: a failed page-3 request with the field still at 3 sets
                // it to 2. Page 1 is never decremented.
                if (currentPage > 1 && OrderListFragment.this.currentPage == currentPage) {
                    OrderListFragment.this.currentPage--;
                }
                rechargeRecordAdapter.changeMoreStatus(RechargeTestAdapter.NO_LOAD_MORE);
            }
        });
    }

    /**
     * 设置空视图,为空显示无内容的图片，不是空隐藏图片
     *
     * @param recyclerView
     * @param emptyView
     * @param itemCount
     */
    public void setEmptyNoData(RecyclerView recyclerView, ImageView emptyView, int itemCount) {
        // Zero hides the list and shows the image; any other value, including a negative one,
        // shows the list.
        if (itemCount == 0) {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * 申请退款提示弹框
     * @param message
     * @param orderId
     * @param payType
     */
    protected void dialog_needRefound(String message,final String orderId,final String payType) {
        // show() comes before setContentView because AlertDialog installs its own layout when
        // first shown, which would otherwise replace dialog_exitapp.
        alertDialog = new AlertDialog.Builder(getActivity()).create();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.dialog_exitapp);
        TextView dialog_content = (TextView) window.findViewById(R.id.dialog_content);
        dialog_content.setText(message);
        Button cancel = (Button) window.findViewById(R.id.btn_cancel);
        Button confim = (Button) window.findViewById(R.id.btn_confim);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        // Confirm closes the dialog and starts the refund for the order id and pay type captured
        // when the dialog was opened.
        confim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                toRefound(orderId,payType);

            }
        });
    }

    /**
     * 网络请求退款
     */
    private void toRefound(String orderId, final String payType) {
        // Same auth header as getOrderList, with the order id and pay type as parameters.
        Map<String,String> head = new HashMap<>();
        Map<String,String> map = new HashMap<>();
        head.put("ASPXAUTH",""+ User.getInstance().getSign());
        map.put("orderId",orderId);
        map.put("payType",payType);
        HttpInfo info = HttpInfo.Builder()
                .setUrl("https://www.shop.example/api/AppShop/Refundment?")
                .addHeads(head)
                .addParams(map)
                .build();

        OkHttpUtil.Builder().build(this).doPostAsync(info, new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws Exception {
                JSONObject returnObject = new JSONObject(info.getRetDetail());
                String type = returnObject.optString("Type");
                if("401".equals(type)) {
                    DialogShowUtils.showLoginOutDialog(getActivity());
                    return;
                }
                // Type 1 reloads page 1 so the list reflects the refund. Any other type shows the
                // server message, or a default failure text when the message is empty or absent.
                if("1".equals(type)){
                    ToastUtil.showToast("退款成功");
                    initData();
                }else{
                    ToastUtil.showToast(TextUtils.isEmpty(returnObject.optString("Message"))?"退款失败":returnObject.optString("Message"));
                }

            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                // A network failure only toasts and logs; the list is not reloaded.
                ToastUtil.showToast("网络连接失败");
                Log.e("toPay",info.toString());
            }

        });
    }
}

/*
 * Lists orders fetched with status "-3", ten rows a page, with swipe-to-refresh for page 1 and a
 * scroll listener that asks for the next page at the end of the list. Each successful page is
 * handed to RechargeTestAdapter, and rechargeHeaderList gains one month label per record. The
 * sticky header decoration is rebuilt from that list, looked up by adapter position. The adapter's
 * refund callback opens a confirm dialog, then posts a refund request, and on success reloads from
 * page 1. currentPage is shared by the refresh, scroll and network callbacks, and the failure path
 * restores it after a failed next-page request.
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

public class RefundFragment extends Fragment {

    List<RechargeRecordBean> rechargeRecordBeenList = new ArrayList<>();
    List<String> rechargeHeaderList = new ArrayList<>();
    RechargeTestAdapter rechargeRecordAdapter;
    RecyclerView Rv_refund;
    LinearLayoutManager mLinearLayoutManager;
    NormalDecoration decoration;
    private SwipeRefreshLayout refund_Srlt;
    private ImageView noDataIv;
    AlertDialog alertDialog;
    private int currentPage = 1;
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The inflated view is kept across view recreation, but every call to onCreateView still
        // reruns all setup and sends a new page-1 request.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_refund, container, false);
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
        noDataIv = (ImageView) view.findViewById(R.id.Refund_noDataIv);
        refund_Srlt = (SwipeRefreshLayout) view.findViewById(R.id.refund_Srlt);
        refund_Srlt.setColorSchemeColors(getResources().getColor(R.color.SwipeRefreshColor));
        // Posting defers setRefreshing until the layout is attached, so the spinner is visible
        // during the first load.
        refund_Srlt.post(new Runnable() {
            @Override
            public void run() {
                refund_Srlt.setRefreshing(true);
            }
        });
        Rv_refund = (RecyclerView) view.findViewById(R.id.Rv_refund);
        mLinearLayoutManager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false);
        Rv_refund.setItemAnimator(new DefaultItemAnimator());
        Rv_refund.setLayoutManager(mLinearLayoutManager);
        rechargeRecordAdapter = new RechargeTestAdapter(getActivity());
        Rv_refund.setAdapter(rechargeRecordAdapter);
        // Starts out with no load-more state; the scroll listener switches to PULLUP_LOAD_MORE
        // when it fetches another page.
        rechargeRecordAdapter.changeMoreStatus(RechargeTestAdapter.NO_LOAD_MORE);
        rechargeRecordAdapter.setRefundInterface(new RechargeTestAdapter.RefundInterfaceTest() {
            @Override
            public void setRefundListener(String orderId, String payType) {
                // orderId and payType pass unchanged through the confirm dialog to toRefound.
                dialog_needRefound("是否确认退款？", orderId, payType);
            }
        });
    }

    public void initData() {
        currentPage = 1;
        getRefundList(currentPage);
    }

    public void initPullRefresh() {
        refund_Srlt.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // After a 500 ms delay the page is reset to 1 and the list requested again; the
                // spinner stays on until the response callback clears it.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        currentPage = 1;
                        getRefundList(currentPage);
                    }
                }, 500);
            }
        });
    }

    private void initLoadMoreListener() {
        Rv_refund.setOnScrollListener(new RecyclerView.OnScrollListener() {
            // Updated on every scroll event, so onScrollStateChanged sees the position from the
            // last movement before the list went idle.
            int lastVisibleItem;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //判断RecyclerView的状态 是空闲时，同时，是最后一个可见的ITEM时才加载
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == rechargeRecordAdapter.getItemCount()
                        && !refund_Srlt.isRefreshing()) {
                    rechargeRecordAdapter.changeMoreStatus(RechargeTestAdapter.PULLUP_LOAD_MORE);
                    // The field is raised before the request; onFailure lowers it again when the
                    // request fails.
                    currentPage++;
                    getRefundList(currentPage);
                }
            }
        });
    }


    /**
     * The parameter shadows the field, so the callbacks see the page that was actually requested
     * even if the field changes meanwhile.
     */
    public void getRefundList(final int currentPage) {
        Map<String, String> heads = new HashMap<>();
        // The sign is concatenated with "" so the header value is always a string.
        heads.put("ASPXAUTH", User.getInstance().getSign() + "");
        Map<String, String> params = new HashMap<>();
        params.put("status", "-3");
        params.put("Page", currentPage + "");
        params.put("Rows", "10");
        OkHttpUtil.Builder().build(this).doPostAsync(
                HttpInfo.Builder().setUrl("https://www.shop.example/api/AppShop/GetMyOrder?")
                        .addHeads(heads).addParams(params).build()
                , new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws Exception {
                        // The spinner is stopped first, whatever Type the response carries; Type
                        // values other than "401", "1" and "0" do nothing further.
                        if (refund_Srlt.isRefreshing()) {
                            refund_Srlt.setRefreshing(false);
                        }
                        JSONObject object = new JSONObject(info.getRetDetail());
                        String type = object.optString("Type");
                        if ("401".equals(type)) {
                            DialogShowUtils.showLoginOutDialog(getActivity());
                        } else if ("1".equals(type)) {
                            rechargeRecordBeenList.clear();
                            JSONObject objectData = object.getJSONObject("Data");
                            JSONArray jsonArray = objectData.getJSONArray("ListData");
                            // The cleared list is replaced by a new one parsed from Data.ListData,
                            // so the clear above only empties the previous object.
                            rechargeRecordBeenList = JsonUitl.stringToList(
                                    jsonArray.toString(),
                                    RechargeRecordBean.class);
                            if (currentPage == 1) {
                                // Page 1 hands the records to AddHeaderItem and rebuilds the
                                // header labels from scratch; later pages go through AddFooterItem
                                // and append labels.
                                rechargeRecordAdapter.AddHeaderItem(rechargeRecordBeenList);
                                rechargeHeaderList.clear();
                                for (RechargeRecordBean temp : rechargeRecordBeenList) {
                                    // The label is the first seven characters of CreateTime; a
                                    // shorter CreateTime makes substring throw.
                                    rechargeHeaderList.add(rechargeHeaderList.size(), temp.getCreateTime().substring(0, 7));
                                }
                            } else {
                                rechargeRecordAdapter.AddFooterItem(rechargeRecordBeenList);
                                // An empty later page shows a toast and turns load-more off, and
                                // adds no labels.
                                if (rechargeRecordBeenList.size() == 0) {
                                    ToastUtil.showToast("数据已加载完毕！");
                                    rechargeRecordAdapter.changeMoreStatus(RechargeTestAdapter.NO_LOAD_MORE);
                                } else {
                                    for (RechargeRecordBean temp : rechargeRecordBeenList) {
                                        rechargeHeaderList.add(rechargeHeaderList.size(), temp.getCreateTime().substring(0, 7));
                                    }
                                }
                            }
                            // The old decoration is removed before a new one is added, so only one
                            // header decoration is ever attached.
                            if (decoration != null)
                                Rv_refund.removeItemDecoration(decoration);
                            decoration = new NormalDecoration() {
                                @Override
                                public String getHeaderName(int position) {
                                    // Positions past the end of the label list get a null header
                                    // name.
                                    if (position < rechargeHeaderList.size()) {
                                        return rechargeHeaderList.get(position);
                                    } else {
                                        return null;
                                    }
                                }
                            };
                            Rv_refund.addItemDecoration(decoration);
                            rechargeRecordAdapter
                                    .changeMoreStatus(2);
                            // Passes one less than the adapter's item count, so the no-data image
                            // appears when that value is 0.
                            setEmptyNoData(Rv_refund, noDataIv, rechargeRecordAdapter.getItemCount() - 1);
                        } else if ("0".equals(type)) {
                            ToastUtil.showToast(object.optString("Message"));
                        }
                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        if (refund_Srlt.isRefreshing()) {
                            refund_Srlt.setRefreshing(false);
                        }
                        ToastUtil.showToast("网络连接失败！");
                        if (currentPage > 1) {
                            // Restores the field to the page before the failed one, so for a
                            // failed page 3 the field goes back to 2 and the next scroll asks for
                            // 3 again.
                            RefundFragment.this.currentPage = currentPage - 1;
                            rechargeRecordAdapter.changeMoreStatus(RechargeTestAdapter.NO_LOAD_MORE);
                        }
                    }
                });
    }

    public void setEmptyNoData(RecyclerView mRv, ImageView iv, int ItemCount) {
        if (ItemCount == 0) {
            mRv.setVisibility(View.GONE);
            iv.setVisibility(View.VISIBLE);
        } else {
            mRv.setVisibility(View.VISIBLE);
            iv.setVisibility(View.GONE);
        }
    }

    protected void dialog_needRefound(String msg, final String orderId,
                                      final String payType) {
        alertDialog = new AlertDialog.Builder(getActivity()).create();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
        Window window = alertDialog.getWindow();
        // The content is replaced after show(), once the dialog window exists, and the buttons are
        // then looked up from that window.
        window.setContentView(R.layout.dialog_exitapp);

        TextView text = (TextView) window.findViewById(R.id.dialog_content);
        text.setText(msg);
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
                // The dialog is dismissed before the refund request is sent, so the request runs
                // with no dialog on screen.
                alertDialog.dismiss();
                toRefound(orderId, payType);
            }
        });
    }

    private void toRefound(String orderId, String payType) {
        Map<String, String> heads = new HashMap<>();
        Map<String, String> params = new HashMap<>();
        heads.put("ASPXAUTH", User.getInstance().getSign() + "");
        params.put("orderId", orderId);
        params.put("payType", payType);

        OkHttpUtil.Builder().build(this).doPostAsync(
                HttpInfo.Builder().setUrl("https://www.shop.example/api/AppShop/Refundment?")
                        .addHeads(heads).addParams(params).build()
                , new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws Exception {
                        JSONObject object = new JSONObject(info.getRetDetail());
                        String type = object.optString("Type");
                        if ("401".equals(type)) {
                            DialogShowUtils.showLoginOutDialog(getActivity());
                        } else if ("1".equals(type)) {
                            ToastUtil.showToast("退款成功");
                            // Reloads through initData, which goes back to page 1 and requests it.
                            initData();
                        } else {
                            // A response without a Message falls back to the default failure text
                            // "退款失败".
                            ToastUtil.showToast(TextUtils.isEmpty(object.optString("Message")) ?
                                    "退款失败" : object.optString("Message"));
                        }
                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        ToastUtil.showToast("网络连接失败");
                        // Only a toast and a log entry; the list is not reloaded after a failed
                        // request.
                        Log.e("toPay", info.toString());
                    }
                });
    }
}

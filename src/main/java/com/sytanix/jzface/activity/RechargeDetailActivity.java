/*
 * Shows one balance record passed in through the intent and lets the user ask for a refund on a
 * successful recharge. onCreate reads the record, then initViews fills the labels by status and
 * initListener wires the back and refund buttons. A refund goes from the refund button to a
 * confirmation dialog, then toRefund posts the order id and pay type, and on success
 * getOrderDetail fetches the record again and redraws the same status-dependent views. The
 * activity sits in MyApplication.activityList while it lives and keeps both dialogs in fields so
 * onDestroy can dismiss them.
 */
package com.sytanix.jzface.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minovio.HttpInfo;
import com.minovio.OkHttpUtil;
import com.minovio.base.BaseActivity;
import com.minovio.callback.Callback;
import com.minovio.util.JsonUitl;
import com.sytanix.jzface.MyApplication;
import com.sytanix.jzface.R;
import com.sytanix.jzface.bean.RechargeRecordBean;
import com.sytanix.jzface.bean.User;
import com.sytanix.jzface.utils.DialogShowUtils;
import com.sytanix.jzface.utils.ToastUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 充值详情界面
 */

public class RechargeDetailActivity extends BaseActivity {

    private RelativeLayout backRat;
    private TextView tv_payAssort;
    private TextView tv_totalPrice;
    private TextView tv_payType;
    private TextView tv_payState;
    private TextView tv_createTime;
    private TextView tv_orderId;
    private Button btn_refund;
    private TextView tv_refundPrice;
    private TextView tv_refundTime;
    /**
     * Set from the intent extra and replaced by the server's copy after a refund, so later
     * requests use the refreshed id and pay type.
     */
    private RechargeRecordBean rechargeRecordBean;
    private LinearLayout ll_refundPrice;
    private LinearLayout ll_refundTime;
    private AlertDialog alertDialog;
    /**
     * Shared between toRefund and its callbacks, which dismiss it when the request ends.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_detail);
        // Added here and removed in onDestroy, so the app-wide list holds this screen only while
        // it exists.
        MyApplication.activityList.add(this);
        // The extra must be present and hold a RechargeRecordBean, because initViews reads from
        // this field at once.
        rechargeRecordBean = (RechargeRecordBean) getIntent().getSerializableExtra("RechargeRecordBean");
        // Views must be bound before initListener attaches handlers to backRat and btn_refund.
        initViews();
        initListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a dialog that is still open at destroy time from outliving the
        // activity's window.
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        MyApplication.activityList.remove(this);
    }

    public void initViews() {
        backRat = findViewById(R.id.backRat);
        tv_payAssort = findViewById(R.id.tv_payAssort);//支付类型：充值 扣款 退款
        tv_totalPrice = findViewById(R.id.tv_totalPrice);//总价
        tv_payType = findViewById(R.id.tv_payType);//支付方式 支付宝 微信
        tv_payState = findViewById(R.id.tv_payState);//充值成功 退款成功
        tv_createTime = findViewById(R.id.tv_createTime);//创建时间
        tv_orderId = findViewById(R.id.tv_orderId);//订单编号
        tv_refundPrice = findViewById(R.id.tv_refundPrice);//退款价格
        tv_refundTime = findViewById(R.id.tv_refundTime);//退款日期
        ll_refundPrice = findViewById(R.id.ll_refundPrice);
        ll_refundTime = findViewById(R.id.ll_refundTime);
        btn_refund = findViewById(R.id.btn_refund);//未退款时，退款按钮可见
        // Status decides the layout: "1" is a recharge with the refund button, "5" a deduction
        // from the balance, and "-3" a refunded recharge with the refund rows shown. Any other
        // status leaves labels and visibilities as the layout set them. getOrderDetail repeats the
        // same mapping, so change both together.
        tv_createTime.setText(rechargeRecordBean.getCreateTime());
        tv_orderId.setText(rechargeRecordBean.getId());
        if (rechargeRecordBean.getStatus().equals("1")) {//充值成功
            tv_payAssort.setText("充值");
            tv_totalPrice.setText("+" + rechargeRecordBean.getTotalPrice());
            // Pay type "1" picks the first label; any other non-null value gets the second.
            if (rechargeRecordBean.getPayType().equals("1")) {
                tv_payType.setText("支付宝");
            } else {
                tv_payType.setText("微信");
            }
            tv_payState.setText("充值成功");
            btn_refund.setVisibility(View.VISIBLE);
            ll_refundPrice.setVisibility(View.GONE);
            ll_refundTime.setVisibility(View.GONE);
        } else if (rechargeRecordBean.getStatus().equals("5")) {//扣款成功
            tv_payAssort.setText("扣款");
            // The sign is joined as text, so a total price of "20" is shown as "-20".
            tv_totalPrice.setText("-" + rechargeRecordBean.getTotalPrice());

            tv_payType.setText("账户余额");

            tv_payState.setText("扣款成功");
            btn_refund.setVisibility(View.GONE);
            ll_refundPrice.setVisibility(View.GONE);
            ll_refundTime.setVisibility(View.GONE);
        } else if (rechargeRecordBean.getStatus().equals("-3")) {//退款成功
            // A refunded record still shows as a recharge with a plus sign; only the state label
            // and the two refund rows set it apart.
            tv_payAssort.setText("充值");
            tv_totalPrice.setText("+" + rechargeRecordBean.getTotalPrice());
            if (rechargeRecordBean.getPayType().equals("1")) {
                tv_payType.setText("支付宝");
            } else {
                tv_payType.setText("微信");
            }
            tv_payState.setText("退款成功");
            tv_refundPrice.setText(rechargeRecordBean.getRefundmentPrice());
            tv_refundTime.setText(rechargeRecordBean.getRefundmentDateTime());
            btn_refund.setVisibility(View.GONE);
            ll_refundPrice.setVisibility(View.VISIBLE);
            ll_refundTime.setVisibility(View.VISIBLE);
        }
    }

    public void initListener() {
        backRat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        btn_refund.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The balance comes from the User singleton when the button is clicked, so the
                // prompt shows whatever value that object holds at that moment.
                dialog_needRefound("当前余额：" + User.getInstance().getAccountAmount() + "，是否确认退款？");
            }
        });
    }

    /**
     * 获取订单信息
     */
    private void getOrderDetail() {
        Map<String, String> headers = new HashMap<String, String>();
        Map<String, String> params = new HashMap<String, String>();
        // Same ASPXAUTH header as toRefund; joining with "" turns the sign into text, so a null
        // sign is sent as "null".
        headers.put("ASPXAUTH", User.getInstance().getSign() + "");
        params.put("orderId", rechargeRecordBean.getId());
        // Page 1 with one row asks for a single entry for this order id.
        params.put("Page", "1");
        params.put("Rows", "1");
        OkHttpUtil.Builder().build(this).doPostAsync(
                HttpInfo.Builder().setUrl("https://www.shop-api.example/api/AppShop/GetOrderDetail?")
                        .addHeads(headers).addParams(params).build(), new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws Exception {
                        // Type "401" opens the re-login dialog, "1" means success, and any other
                        // value shows the server's Message.
                        JSONObject jsonObject = new JSONObject(info.getRetDetail());
                        String type = jsonObject.optString("Type");
                        if ("401".equals(type)) {
                            DialogShowUtils.showLoginOutDialog(RechargeDetailActivity.this);//重新登录
                        } else if ("1".equals(type)) {
                            JSONObject data = jsonObject.getJSONObject("Data");
                            // Overwrites the field, so a later refund attempt sends this copy's id
                            // and pay type.
                            rechargeRecordBean = JsonUitl.stringToObject(data.toString(), RechargeRecordBean.class);
                            tv_createTime.setText(rechargeRecordBean.getCreateTime());
                            tv_orderId.setText(rechargeRecordBean.getId());
                            // Mirrors the status mapping in initViews; after a successful refund
                            // the status is expected to be "-3", which hides the refund button.
                            if (rechargeRecordBean.getStatus().equals("1")) {//充值成功
                                tv_payAssort.setText("充值");
                                tv_totalPrice.setText("+" + rechargeRecordBean.getTotalPrice());
                                if (rechargeRecordBean.getPayType().equals("1")) {
                                    tv_payType.setText("支付宝");
                                } else {
                                    tv_payType.setText("微信");
                                }
                                tv_payState.setText("充值成功");
                                btn_refund.setVisibility(View.VISIBLE);
                                ll_refundPrice.setVisibility(View.GONE);
                                ll_refundTime.setVisibility(View.GONE);
                            } else if (rechargeRecordBean.getStatus().equals("5")) {//扣款成功
                                tv_payAssort.setText("扣款");
                                tv_totalPrice.setText("-" + rechargeRecordBean.getTotalPrice());

                                tv_payType.setText("账户余额");

                                tv_payState.setText("扣款成功");
                                btn_refund.setVisibility(View.GONE);
                                ll_refundPrice.setVisibility(View.GONE);
                                ll_refundTime.setVisibility(View.GONE);
                            } else if (rechargeRecordBean.getStatus().equals("-3")) {//已退款
                                tv_payAssort.setText("充值");
                                tv_totalPrice.setText("+" + rechargeRecordBean.getTotalPrice());
                                if (rechargeRecordBean.getPayType().equals("1")) {
                                    tv_payType.setText("支付宝");
                                } else {
                                    tv_payType.setText("微信");
                                }
                                tv_payState.setText("退款成功");
                                tv_refundPrice.setText(rechargeRecordBean.getRefundmentPrice());
                                tv_refundTime.setText(rechargeRecordBean.getRefundmentDateTime());
                                btn_refund.setVisibility(View.GONE);
                                ll_refundPrice.setVisibility(View.VISIBLE);
                                ll_refundTime.setVisibility(View.VISIBLE);
                            }
                        } else {
                            ToastUtil.showToast(jsonObject.optString("Message"));
                        }
                    }

                    // A failed request leaves the views as they were.
                    @Override
                    public void onFailure(HttpInfo info) throws IOException {

                    }
                });
    }

    /**
     * 退款
     */
    private void toRefund() {
        // The last argument makes the dialog non-cancelable, so the back key can't close it; only
        // the two callbacks dismiss it.
        progressDialog = ProgressDialog.show(this, "", "正在处理退款...", true, false);
        progressDialog.setCancelable(false);
        Map<String, String> headers = new HashMap<String, String>();
        Map<String, String> params = new HashMap<String, String>();
        headers.put("ASPXAUTH", User.getInstance().getSign() + "");
        params.put("orderId", rechargeRecordBean.getId());
        // The record's own pay type is sent along with the order id.
        params.put("payType", rechargeRecordBean.getPayType());
        OkHttpUtil.Builder().build(this).doPostAsync(
                HttpInfo.Builder().setUrl("https://www.shop-api.example/api/AppShop/Refundment?")
                        .addHeads(headers).addParams(params).build(), new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws Exception {
                        // Both callbacks dismiss the spinner first, so it clears whatever the
                        // outcome.
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        JSONObject jsonObject = new JSONObject(info.getRetDetail());
                        String type = jsonObject.optString("Type");
                        if ("401".equals(type)) {
                            DialogShowUtils.showLoginOutDialog(RechargeDetailActivity.this);//重新登录
                        } else if ("1".equals(type)) {
                            ToastUtil.showToast("退款成功");
                            // Fetching again refreshes the status and buttons; without it the
                            // refund button would stay visible after a successful refund.
                            getOrderDetail();
                        } else {
                            // optString returns "" when Message is missing, so the fixed failure
                            // text is shown in that case.
                            ToastUtil.showToast(jsonObject.optString("Message").isEmpty() ? "退款失败" : jsonObject.optString("Message"));
                        }
                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        ToastUtil.showToast("网络连接失败");
                        // Logged under the tag "toPay" with the HttpInfo's string form.
                        Log.e("toPay", info.toString());
                    }

                });
    }

    /**
     * 弹出退款确认dialog
     */
    protected void dialog_needRefound(String content) {
        // Each click builds a new dialog and overwrites the field, so onDestroy dismisses only the
        // latest one.
        alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setCanceledOnTouchOutside(true);//点击Dialog外部可关闭
        // show() comes before getWindow().setContentView because the AlertDialog builds its window
        // content when first shown, which would replace a custom layout set earlier.
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.dialog_exitapp);
        TextView dialog_content = window.findViewById(R.id.dialog_content);
        dialog_content.setText(content);
        Button btn_cancel = window.findViewById(R.id.btn_cancel);
        Button btn_confim = window.findViewById(R.id.btn_confim);

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        btn_confim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The confirm dialog is closed before toRefund opens the progress dialog, so the
                // two never stack.
                alertDialog.dismiss();
                toRefund();
            }
        });
    }
}

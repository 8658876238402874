/*
 * Runs the account top-up screen: the user picks a number of months, an Alipay or WeChat payment
 * method and confirms. The confirm button checks the inputs and calls orderByServer, which creates
 * an order; toPay then asks the server for payment data. Alipay data goes to aliPayByServer on a
 * worker thread and comes back through mHandler; WeChat data goes to weChatPayByServer and comes
 * back through the listener set in onResume. Both success paths end in getToPayResult, which looks
 * up the order status. The fields recharge_num, recharge_id, payType and monthlyprice are shared
 * by every step of this chain.
 */
package com.sytanix.jzface.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.minovio.HttpInfo;
import com.minovio.OkHttpUtil;
import com.minovio.base.BaseActivity;
import com.minovio.callback.Callback;
import com.minovio.util.JsonUitl;
import com.sytanix.jzface.R;
import com.sytanix.jzface.bean.RechargeRecordBean;
import com.sytanix.jzface.bean.User;
import com.sytanix.jzface.bean.UserInfo;
import com.sytanix.jzface.contract.UserInfoContract;
import com.sytanix.jzface.pay.alipay.PayResult;
import com.sytanix.jzface.pay.wxpay.WechatResponseListener;
import com.sytanix.jzface.pay.wxpay.WechatUtils;
import com.sytanix.jzface.presenter.UserInfoPresenter;
import com.sytanix.jzface.utils.DialogShowUtils;
import com.sytanix.jzface.utils.ToastUtil;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyAccountActivity extends BaseActivity implements UserInfoContract.View {

    /**
     * Replaced with a new presenter on every onResume; its results arrive in getUserInfoSuccess,
     * getUserInfoFailure or getUserInfoError below.
     */
    private UserInfoContract.Presenter userInfoPresenter;
    private RelativeLayout backRat;
    private TextView recharge_record;
    /**
     * Index i here is the value kept in checkdid; the four buttons stand for 1, 2, 6 and 12
     * months, as their click listeners set.
     */
    private RadioButton radioButton[] = new RadioButton[4];
    private EditText et_default_month;
    private LinearLayout ll_aliPay,ll_weChat;
    private TextView tv_balance, tv_recharge_amount, tv_read_convention;
    /**
     * Amount to pay, always monthlyprice times a month count; the confirm button refuses to order
     * while it is exactly 0.
     */
    private double recharge_num = 0.00;
    private CheckBox checkbox_alipay,checkbox_wechat,checkbox_read;
    private Button btn_recharge_confirm;
    private PopupWindow mPopWindow;
    /**
     * Id of the last order the server created; toPay and getToPayResult both read it, so the order
     * must be placed in this activity before payment or status lookup.
     */
    private String recharge_id = "";
    /**
     * True while the month field has focus, so only typing by the user, not text set by a radio
     * button, unchecks the selected radio button.
     */
    private boolean clearchecked = false;
    /**
     * Index into radioButton of the button last selected; the text watcher unchecks that button
     * when the user types a custom month count.
     */
    private int checkdid = 0;
    /**
     * Price of one month, first read from the cached User and refreshed by getUserInfoSuccess.
     */
    private double monthlyprice;
    /**
     * 1 means Alipay and 2 means WeChat; sent to the server as payType and used to choose the
     * branch in toPay's reply handling.
     */
    private int payType = 1;
    /**
     * Slot 0 is empty so payType 1 and 2 index their labels directly.
     */
    private String[] payTypestring = {"", "支付宝", "微信"};
    private IWXAPI api;
    private WechatUtils wechatUtils;
    /**
     * Tag of the message the Alipay worker thread posts to mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_account);
        wechatUtils = WechatUtils.getInstance();
        // initView must run first: it finds the views that initOnClick attaches listeners to, and
        // its setText("1") runs before the text watcher exists, so it does not trigger it.
        initView();
        initOnClick();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume fetches fresh balance and monthly fee, so a top-up made elsewhere shows when
        // the user returns.
        userInfoPresenter = new UserInfoPresenter(this);
        userInfoPresenter.getUserInfo();

        // Set again on each resume and cleared in onDestroy, so WeChat results reach this activity
        // only while it is alive.
        wechatUtils.setListener(new WechatResponseListener() {
            @Override
            public void response(BaseResp resp) {
                // errCode 0 fetches the order status from the server; -1 shows the error details
                // in a dialog; -2 only tells the user payment was cancelled.
                switch (resp.errCode) {
                        case 0:
                            //支付成功
                            getToPayResult();
                            break;
                        case -1:
                            //支付失败
                            showDialog("支付失败"+resp.errStr+resp.transaction+resp.openId);
                            break;
                        case -2:
                            ToastUtil.showToast("支付取消");
                            break;
                        default:
                            break;
                    }



            }
        });
    }
    /**
     * Both buttons have empty handlers, so either one just closes the dialog.
     */
    private void showDialog(String msg) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setIcon(R.mipmap.ic_launcher);
        dialog.setTitle("确认对话框");
        dialog.setMessage(msg);
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        dialog.create().show();
    }

    public void initView() {
        // Uses the locally cached fee because the server reply from onResume may not have arrived
        // yet.
        monthlyprice = User.getInstance().getMonthUseFee();
        backRat = findViewById(R.id.backRat);

        // One month is preselected, so the amount starts at one month's price.
        recharge_num = monthlyprice;
        tv_balance =  findViewById(R.id.tv_balance);
        tv_recharge_amount =  findViewById(R.id.tv_recharge_amount);
        tv_recharge_amount.setText(recharge_num + "");

        tv_read_convention =  findViewById(R.id.tv_read_convention);
        recharge_record =  findViewById(R.id.recharge_record);
        radioButton[0] =  findViewById(R.id.oneRb);
        radioButton[1] =  findViewById(R.id.twoRb);
        radioButton[2] =  findViewById(R.id.threeRb);
        radioButton[3] =  findViewById(R.id.fourRb);
        et_default_month =  findViewById(R.id.et_default_month);
        checkbox_alipay =  findViewById(R.id.checkbox_alipay);
        // Matches the default payType of 1; this runs before the checked-change listeners exist,
        // so it does not touch the WeChat box.
        checkbox_alipay.setChecked(true);

        checkbox_wechat =  findViewById(R.id.checkbox_wechat);
        checkbox_read =  findViewById(R.id.checkbox_read);

        btn_recharge_confirm =  findViewById(R.id.btn_recharge_confirm);

        ll_aliPay = findViewById(R.id.ll_aliPay);
        // Tapping the row toggles the box, which fires the checked-change listener set in
        // initOnClick and so updates payType and the other box.
        ll_aliPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkbox_alipay.isChecked()) {
                    checkbox_alipay.setChecked(false);
                } else {
                    checkbox_alipay.setChecked(true);
                }
            }
        });

        ll_weChat = findViewById(R.id.ll_weChat);
        ll_weChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkbox_wechat.isChecked()) {
                    checkbox_wechat.setChecked(false);
                } else {
                    checkbox_wechat.setChecked(true);
                }
            }
        });

        //默认选中一个月
        radioButton[0].setChecked(true);
        et_default_month.setText("1");
    }

    public void initOnClick() {
        backRat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Each radio button sets recharge_num to monthlyprice times its month count (with a price
        // of 30, the 6-month button gives 180.0) and writes the count into the month field.
        // clearchecked is cleared first so that this setText does not uncheck the button just
        // chosen.
        radioButton[0].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (radioButton[0].isChecked()) {
                    checkdid = 0;
                    clearchecked = false;
                    recharge_num =monthlyprice;
                    tv_recharge_amount.setText("" + recharge_num);
                    et_default_month.setText("1");
                }
            }
        });
        radioButton[1].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (radioButton[1].isChecked()) {
                    checkdid = 1;
                    clearchecked = false;
                    recharge_num = monthlyprice * 2;
                    tv_recharge_amount.setText("" + recharge_num);
                    et_default_month.setText("2");
                }
            }
        });

        radioButton[2].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (radioButton[2].isChecked()) {
                    checkdid = 2;
                    clearchecked = false;
                    recharge_num = monthlyprice * 6;
                    tv_recharge_amount.setText("" + recharge_num);
                    et_default_month.setText("6");
                }
            }
        });

        radioButton[3].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (radioButton[3].isChecked()) {
                    checkdid = 3;
                    clearchecked = false;
                    recharge_num = monthlyprice * 12;
                    tv_recharge_amount.setText("" + recharge_num);
                    et_default_month.setText("12");
                }
            }
        });
        // Leaving the field, for example through dispatchTouchEvent clearing focus, sets the flag
        // back to false.
        et_default_month.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    clearchecked = true;
                } else {
                    clearchecked = false;
                }
            }
        });
        et_default_month.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text leaves the amount unchanged. A count of 0 or less only shows a toast,
                // so recharge_num keeps its previous value.
                if (!TextUtils.isEmpty(s.toString())) {
                    if (Integer.parseInt(s.toString()) > 0) {
                        if (clearchecked) {
                            // Only on user typing: the preset button no longer matches a custom
                            // count such as 3, so it is unchecked.
                            radioButton[checkdid].setChecked(false);
                        }
                        // getMultiply rounds to three decimals, e.g. price 30 and text "3" gives
                        // 90.0.
                        recharge_num = getMultiply(monthlyprice, Double.parseDouble(s.toString()));
                        tv_recharge_amount.setText("" + recharge_num);
                    }else {
                        ToastUtil.showToast("请输入大于0的整数");
                    }

                }

            }
        });


        // Checking either box unchecks the other and sets payType, so at most one box is checked.
        // Unchecking a box leaves payType as it was.
        checkbox_alipay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    checkbox_wechat.setChecked(false);
                    payType = 1;
                }

            }
        });
        checkbox_wechat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    checkbox_alipay.setChecked(false);
                    payType = 2;
                }

            }
        });


        btn_recharge_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks run in order, amount, then method, then agreement, and only the first
                // failing one is reported.
                if (recharge_num == 0) {
                    ToastUtil.showToast("请选择或输入充值金额！");
                } else if (!(checkbox_alipay.isChecked()) && !(checkbox_wechat.isChecked())) {
                    ToastUtil.showToast("请选择充值方式！");
                } else if (!(checkbox_read.isChecked())) {
                    ToastUtil.showToast("请先阅读充值相关约定！");
                } else {
                    // Every check passed, so payment starts by creating an order on the server.
                    orderByServer();
                }

            }
        });

        tv_read_convention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //todo 调转webview
                ToastUtil.showToast("跳转webview");

            }
        });
        recharge_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyAccountActivity.this, RechargeListActivity.class);
                startActivity(intent);
            }
        });
    }

    public void orderByServer() {
        //获取当前时间
        Date date = new Date();
        // The current day as an eight-digit yyyyMMdd string, parsed to an int below and sent as
        // ProductId.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        String time = format.format(date);

        Map<String, String> heads = new HashMap<>();
        // Every request here sends the stored login sign in this header; a reply Type of "401"
        // leads to the logout dialog.
        heads.put("ASPXAUTH", User.getInstance().getSign() + "");

        List<Map<String, Object>> map = new ArrayList<>();
        Map<String, Object> items = new HashMap<>();
        items.put("ProductId", Integer.parseInt(time));
        items.put("ProductType", 0);
        // The month count is worked back from the amount: 180.0 over 30 gives 6.000, cast to 6.
        // The int cast drops any fraction.
        items.put("Count", (int) getDivide(recharge_num, monthlyprice));
        map.add(items);


        JSONObject jsonObject = new JSONObject();
        try {
            // Body is {"Type":0,"Data":[{ProductId, ProductType, Count}]}; a JSONException is only
            // printed, and the body then lacks those keys.
            jsonObject.put("Type", 0).put("Data", new JSONArray(map));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Every backslash is stripped from the serialized text, including the ones JSONObject adds
        // before slashes.
        String json = jsonObject.toString().replace("\\", "");

        HttpInfo info = HttpInfo.Builder().setUrl("https://www.shop-api.example/api/AppShop/AddOrder?")
                .addHeads(heads)
                .addParamJson(json)
                .build();

        OkHttpUtil okHttpUtil = OkHttpUtil.Builder().build(this);
        okHttpUtil.doPostAsync(info, new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws Exception {
                JSONObject jsonObject = new JSONObject(info.getRetDetail());
                String Type = jsonObject.optString("Type");
                // "401" means the login expired, "1" means the order was handled, "0" carries an
                // error message; any other Type is ignored.
                if ("401".equals(Type)) {
                    DialogShowUtils.showLoginOutDialog(MyAccountActivity.this);
                } else if ("1".equals(Type)) {
                    if (jsonObject.optString("IsSuccess").equalsIgnoreCase("true")) {
                        showToast(jsonObject.optString("Message"));
                        // recharge_id is updated only when IsSuccess is "true", case-insensitive.
                        recharge_id = jsonObject.getJSONObject("Data").optString("OrderId");
                        String orderTime = jsonObject.getJSONObject("Data").optString("OrderTime");
                    }
                    // toPay is reached for any Type "1" reply, using recharge_id as it stands
                    // after the check above.
                    toPay(recharge_id);
                } else if ("0".equals(Type)) {
                    ToastUtil.showToast(jsonObject.optString("Message"));
                }

            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                ToastUtil.showToast("网络连接失败");
                Log.e("orderByServer", info.toString());
            }
        });
    }

    /**
     * Builds a bottom sheet showing order number, time, amount and method; its confirm button
     * closes it and starts payment with toPay.
     */
    public void showOrderPopwindow(String orderTime, String recharge_num) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.popwindow_orderinfo, null);
        mPopWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopWindow.setContentView(contentView);
        //动画效果
        mPopWindow.setAnimationStyle(R.style.ExamSelectDialogAnimation);
        // 点击外部不消失
        mPopWindow.setOutsideTouchable(false);
        //设置可以获取焦点
        mPopWindow.setFocusable(true);
        // A background drawable is set together with focusable true so the popup can receive touch
        // and key events.
        mPopWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopWindow.update();

        TextView tv_order_num = contentView.findViewById(R.id.tv_order_num);
        TextView tv_order_time = contentView.findViewById(R.id.tv_order_time);
        TextView tv_order_acc = contentView.findViewById(R.id.tv_order_acc);
        TextView tv_order_type = contentView.findViewById(R.id.tv_order_type);
        Button btn_order_confirm = contentView.findViewById(R.id.btn_order_confirm);

        tv_order_num.setText("订单号：" + recharge_id);
        tv_order_time.setText("订单时间：" + orderTime);
        tv_order_acc.setText("充值金额：" + recharge_num);
        // payType indexes payTypestring, so the method label matches the checkbox currently
        // chosen.
        tv_order_type.setText("充值方式：" + payTypestring[payType]);
        btn_order_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mPopWindow.dismiss();
                toPay(recharge_id);

            }
        });

        // The anchor is a freshly inflated copy of the screen layout rather than the view on
        // screen; only its position and window are used.
        View rootview = LayoutInflater.from(this).inflate(R.layout.activity_my_account, null);
        mPopWindow.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);

    }

    /**
     * Asks the server to begin payment for an order id with payType 1 or 2 as form parameters and
     * the login header.
     */
    private void toPay(String recharge_id) {
        Map<String, String> heads = new HashMap<>();
        Map<String, String> params = new HashMap();

        heads.put("ASPXAUTH", User.getInstance().getSign() + "");
        params.put("orderId", recharge_id);
        params.put("payType", "" + payType);

        HttpInfo info = HttpInfo.Builder().setUrl("https://www.shop-api.example/api/AppShop/BeginPay?")
                .addHeads(heads)
                .addParams(params)
                .build();
        OkHttpUtil okHttpUtil = OkHttpUtil.Builder().build(this);
        okHttpUtil.doPostAsync(info, new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws Exception {
                JSONObject jsonObject = new JSONObject(info.getRetDetail());
                String Type = jsonObject.optString("Type");
                if ("401".equals(Type)) {
                    DialogShowUtils.showLoginOutDialog(MyAccountActivity.this);
                } else if ("1".equals(Type)) {
                    // For Alipay, Data.Result holds the signed order string for the SDK; for
                    // WeChat, Data is read as a string and parsed as JSON in weChatPayByServer.
                    if (payType == 1) {
                        String orderInfo = (String) jsonObject.getJSONObject("Data").opt("Result");
                        aliPayByServer(orderInfo);
                    } else if (payType == 2) {
                        // getString fails if Data is absent, and the exception propagates out of
                        // onSuccess.
                        String appPayRequest = jsonObject.getString("Data");
                        weChatPayByServer(appPayRequest);

                    }
                } else {
                    // Any Type other than "401" or "1" shows the server message, or a fixed
                    // failure text when the message is empty.
                    ToastUtil.showToast(TextUtils.isEmpty(jsonObject.optString("Message"))?"调起支付失败":jsonObject.optString("Message"));
                }

            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                ToastUtil.showToast("网络连接失败");
                Log.e("toPay", info.toString());
            }
        });

    }

    /**
     * PayTask.payV2 blocks until the Alipay flow ends, so it runs on a new thread and the result
     * is handed back to the main thread through mHandler.
     */
    public void aliPayByServer(String orderInfo) {

        final String orderInfos = orderInfo;   // 订单信息

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(MyAccountActivity.this);
                Log.i("abcd","orderInfo =======  "+orderInfos);

                // The true flag asks the SDK to show its loading view; the returned map holds
                // resultStatus, result and memo keys read by PayResult.
                Map<String, String> result = alipay.payV2(orderInfos, true);
                Log.i("abcd","payResult =======   "+result.toString());

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // The Alipay result map is the message object that handleMessage casts back.
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Copies the server's prepay fields into a PayReq. A missing key raises JSONException and
     * shows a payment failure toast instead of sending.
     */
    public void weChatPayByServer(String order) {
        Log.e("weChatPayByServer", order);
        try {
            JSONObject jsonObject = new JSONObject(order);
            PayReq request = new PayReq();
            request.appId = jsonObject.getString("appid");
            request.nonceStr = jsonObject.getString("noncestr");
            // A constant package value, not read from the server reply.
            request.packageValue = "Sign=WXPay";
            request.partnerId = jsonObject.getString("partnerid");
            request.prepayId = jsonObject.getString("prepayid");
            Log.e("weChatPaytimeStamp", String.valueOf(System.currentTimeMillis() / 1000));
            // The signed timestamp from the server is used; the current time logged above does not
            // go into the request.
            request.timeStamp = jsonObject.getString("timestamp");
            request.sign = jsonObject.getString("sign");
            request.extData = "app data"; // optional
            // Support is checked before install state; either failing returns with a toast and
            // nothing is sent.
            boolean supported = wechatUtils.getPaySupported(this);
            if (!supported) {
                ToastUtil.showToast("当前微信版本不支持支付");
                return;
            }

            boolean openState = wechatUtils.getOpenWXApp(this);
            if (!openState) {
                ToastUtil.showToast("请先安装微信");
                return;
            }
            Log.e("weChatPayByServer", order);
            // The result comes back asynchronously through the WechatResponseListener set in
            // onResume.
            wechatUtils.sendReq(this, request);

        } catch (JSONException e1) {
            ToastUtil.showToast("调起支付失败");
            e1.printStackTrace();
        }
    }

    /**
     * Created with the activity on the main thread, so handleMessage runs there and can touch
     * views even though the Alipay call ran on a worker thread.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {

                    // The unchecked cast relies on aliPayByServer being the only sender of
                    // SDK_PAY_FLAG messages.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String result = payResult.getResult();// 同步返回需要验证的信息
                    // Only resultStatus decides the branch; the result string and its Gson copy
                    // are computed but not read.
                    String resultStatus = payResult.getResultStatus();
                    Gson gson = new Gson();
                    String res = gson.toJson(msg.obj);
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        getToPayResult();
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        ToastUtil.showToast("支付失败");

                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Looks up the order in recharge_id and reports its status, asking for page 1 with 1 row.
     */
    private void getToPayResult() {
        Map<String, String> heads = new HashMap<>();
        Map<String, String> params = new HashMap();

        heads.put("ASPXAUTH", User.getInstance().getSign() + "");
        params.put("orderId", recharge_id);
        params.put("Page", "1");
        params.put("Rows", "1");

        HttpInfo info = HttpInfo.Builder().setUrl("https://www.shop-api.example/api/AppShop/GetOrderDetail?")
                .addHeads(heads)
                .addParams(params)
                .build();
        OkHttpUtil okHttpUtil = OkHttpUtil.Builder().build(this);
        okHttpUtil.doPostAsync(info, new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws Exception {
                JSONObject jsonObject = new JSONObject(info.getRetDetail());
                String Type = jsonObject.optString("Type");
                if ("401".equals(Type)) {
                    DialogShowUtils.showLoginOutDialog(MyAccountActivity.this);
                } else if ("1".equals(Type)) {
                    JSONObject orderDetail = jsonObject.getJSONObject("Data");

                    // Data is mapped to RechargeRecordBean; status "1" counts as paid, anything
                    // else shows the numeric OrderStatus followed by the server message.
                    RechargeRecordBean recordBean = (RechargeRecordBean) JsonUitl.stringToObject(orderDetail.toString(),RechargeRecordBean.class);
                    String status = recordBean.getStatus();

                    if(status.equals("1")){
                        ToastUtil.showToast("支付成功！");
                    }else {
                        ToastUtil.showToast(orderDetail.optInt("OrderStatus") + jsonObject.optString("Message"));
                    }

                } else {
                    ToastUtil.showToast(jsonObject.optString("Message"));
                }

            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                ToastUtil.showToast("网络连接失败");
                Log.e("getToPayResult", info.toString());
            }
        });

    }

    //点击空白位置 隐藏软键盘
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs before the touched view gets the event, so focus and keyboard are cleared first and
        // the touch is still delivered by super.
        View v = getCurrentFocus();
        if (isHideInput(v, ev)) {
            // Clearing focus also fires the month field's focus listener, which resets
            // clearchecked to false.
            v.clearFocus();
            HideSoftInput(v.getWindowToken());
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 焦点在输入框上且触摸点在输入框之外时返回true
     */
    private boolean isHideInput(View v, MotionEvent ev) {
        // Returns true only when an EditText has focus and the touch lands outside its visible
        // screen rectangle; raw coordinates are compared because the rectangle is in screen space.
        if (v != null && (v instanceof EditText)) {
            Rect rect = new Rect();
            v.getGlobalVisibleRect(rect);
            if (rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取InputMethodManager，隐藏软键盘
     *
     * @param token
     */
    private void HideSoftInput(IBinder token) {
        // Flag 0 hides the keyboard whether it was opened by the user or by the app.
        InputMethodManager im = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        im.hideSoftInputFromWindow(token, 0);
    }

    @Override
    protected void onDestroy() {
        // Removes the listener before teardown so a late WeChat response does not call into a
        // destroyed activity.
        wechatUtils.setListener(null);
        super.onDestroy();
    }

    /**
     * Both operands become exact binary BigDecimals and the product is rounded half-up to three
     * places, e.g. 0.1 times 3 gives 0.3 where a double multiply gives 0.30000000000000004.
     */
    public double getMultiply(double v1, double v2) {
        BigDecimal b1 = new BigDecimal(Double.valueOf(v1));
        BigDecimal b2 = new BigDecimal(Double.valueOf(v2));
        return b1.multiply(b2).setScale(3,BigDecimal.ROUND_HALF_UP).doubleValue();
    }
    /**
     * Multiplies as doubles first and then rounds the product to three places half-up.
     */
    public double getMultiply1(double v1, double v2) {
        BigDecimal b = new BigDecimal(v1 * v2);
        return b.setScale(3,BigDecimal.ROUND_HALF_UP).doubleValue();
    }
    /**
     * Divides with three decimals half-up; a divisor of 0 throws ArithmeticException, e.g. when
     * monthlyprice is 0.
     */
    public double getDivide(double v1,double v2){
        BigDecimal b1 =new BigDecimal(v1);
        BigDecimal b2 =new BigDecimal(Double.valueOf(v2));
        return b1.divide(b2,3,BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    @Override
    public void getUserInfoSuccess(UserInfo userInfo) {
        // Balance and fee are saved into the cached User so later screens and the next initView
        // start from them.
        User.getInstance().setAccountAmount(userInfo.getAccountAmount());
        User.getInstance().setMonthUseFee(userInfo.getMonthUseFee());
        User.getInstance().save();
        // Only monthlyprice changes here; recharge_num and the shown amount pick up the new fee on
        // the next radio click or month edit.
        monthlyprice = User.getInstance().getMonthUseFee();
        tv_balance.setText("账户余额："+userInfo.getAccountAmount()+"元");
    }

    @Override
    public void getUserInfoFailure(int n, String failure) {
        // A 401 code also shows the logout dialog, and the failure message is shown in every case.
        if (n == 401) {
            DialogShowUtils.showLoginOutDialog(MyAccountActivity.this);
        }
        ToastUtil.showToast(failure);
    }

    @Override
    public void getUserInfoError(String error) {
        ToastUtil.showToast(error);
    }

}

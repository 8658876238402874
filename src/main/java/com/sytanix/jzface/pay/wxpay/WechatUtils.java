/*
 * Sends WeChat Pay requests through one shared IWXAPI and forwards WeChat's replies to a single
 * registered listener. The process-wide singleton creates the API object lazily on first use from
 * any of its context-taking methods. Callers should set the listener before paying. They call
 * sendReq to start payment. The WeChat callback screen then passes its Intent to handleIntent,
 * which routes the parsed response to onResp and on to the listener.
 */
package com.sytanix.jzface.pay.wxpay;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付: 检查微信是否安装及是否支持支付, 发起支付请求;
 * 微信返回的结果(handleIntent 收到)交给 setListener 设置的监听
 */
public class WechatUtils implements IWXAPIEventHandler {

    /**
     * Created on first getInstance() call; synchronized creation ensures concurrent callers share
     * one object.
     */
    private static WechatUtils instance;

    /**
     * Only one listener is held; a later setListener replaces the earlier one, and it stays set on
     * the singleton until replaced.
     */
    private WechatResponseListener listener;
    private IWXAPI api;

    private WechatUtils() {
    }

    public static synchronized WechatUtils getInstance() {
        if (instance == null) {
            instance = new WechatUtils();
        }
        return instance;
    }

    public void setListener(WechatResponseListener listener) {
        this.listener = listener;
    }

    private IWXAPI getApi(Context context) {
        if (api == null) {
            // Built from the application context, so the API object does not keep whichever
            // Activity first called in alive; later contexts are ignored once it exists.
            api = WXAPIFactory.createWXAPI(context.getApplicationContext(), null);
        }
        return api;
    }

    /**
     * 已安装的微信是否支持支付
     */
    public boolean getPaySupported(Context context) {
        // Compares the installed WeChat's supported API level with the pay minimum; a lower or
        // missing level gives false.
        return getApi(context).getWXAppSupportAPI() >= Build.PAY_SUPPORTED_SDK_INT;
    }

    /**
     * 是否已安装微信
     */
    public boolean getOpenWXApp(Context context) {
        return getApi(context).isWXAppInstalled();
    }

    /**
     * 用服务器下发的 appId 注册后发起支付
     */
    public void sendReq(Context context, PayReq request) {
        IWXAPI wxapi = getApi(context);
        // Registers with the appId carried in the request itself before every send, so each order
        // uses the appId the server issued.
        wxapi.registerApp(request.appId);
        wxapi.sendReq(request);
    }

    /**
     * 微信回调页面收到的 Intent 交给这里解析, 结果经 onResp 交给监听
     */
    public boolean handleIntent(Context context, Intent intent) {
        return getApi(context).handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (listener != null) {
            listener.response(baseResp);
        }
    }
}

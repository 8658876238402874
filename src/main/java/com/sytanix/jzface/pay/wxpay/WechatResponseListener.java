/*
 * Callback contract through which a WeChat SDK response object is handed to a single listener
 * method.
 */
package com.sytanix.jzface.pay.wxpay;

import com.tencent.mm.opensdk.modelbase.BaseResp;

public interface WechatResponseListener {
    public void response(BaseResp resp);
}

/* Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app): a billing stand-in. There is no
 * Alipay app or server here, so no payment is ever made: payV2 always answers unpaid, with
 * resultStatus "6001" (the user cancelled). */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /** Keys resultStatus, memo, result, as the SDK returns them. */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("memo", "用户取消");
        result.put("result", "");
        return result;
    }
}

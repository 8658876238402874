/* Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app): a billing stand-in. There is no
 * Alipay app or server here, so no payment is ever made: payV2/pay always answer unpaid, with
 * resultStatus "6001" (the user cancelled). Only a test may set the static field testPaid to true,
 * to make it answer paid ("9000") instead; the app never sets it. */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    /** Test only: true makes every payment answer paid ("9000"). */
    public static volatile boolean testPaid = false;

    public PayTask(Activity activity) {
    }

    /** Keys resultStatus, memo, result, as the SDK returns them. */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        if (testPaid) {
            result.put("resultStatus", "9000");
            result.put("memo", "");
            result.put("result", orderInfo == null ? "" : orderInfo);
        } else {
            result.put("resultStatus", "6001");
            result.put("memo", "用户取消");
            result.put("result", "");
        }
        return result;
    }

    /** The same answer as payV2, in the SDK's string form. */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> r = payV2(orderInfo, isShowPayLoading);
        return "resultStatus={" + r.get("resultStatus") + "};memo={" + r.get("memo") + "};result={" + r.get("result") + "}";
    }
}

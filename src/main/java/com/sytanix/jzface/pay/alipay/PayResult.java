/*
 * Wraps the map returned by an Alipay payV2 call, copying its resultStatus and result entries into
 * read-only fields; a null map leaves both fields null.
 */
package com.sytanix.jzface.pay.alipay;

import java.util.Map;

/**
 * 支付宝支付结果: payV2 返回的 Map 中 resultStatus(9000 为成功) 和 result(需要验证的信息)
 */
public class PayResult {
    private String resultStatus;
    private String result;

    /**
     * Any key missing from the map also gives null, so callers must null-check getResultStatus()
     * before comparing it.
     */
    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};result={" + result + "}";
    }
}

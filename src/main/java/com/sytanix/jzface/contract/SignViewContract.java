/*
 * Pairs two independent operations: adding a sign-in at a location, and fetching sign-in rules for
 * a day. View therefore has six methods, three per operation. Presenter takes the arguments of
 * each; Model takes them plus a separate callback per operation, so each result is routed back on
 * its own path.
 */
package com.sytanix.jzface.contract;

import com.sytanix.jzface.bean.SignViewInfo;

import java.util.List;

public interface SignViewContract {
    interface View {
        /*添加签到成功*/
        void addSignSuccess();

        /*添加签到失败*/
        void addSignFailure(int reason, String message);

        /*网络错误*/
        void addSignError(String message);

        /*按规则获取log*/
        void getSignRuleSuccess(List<SignViewInfo> ruleList);

        /*按规则获取log失败*/
        void getSignRuleFailure(int reason, String msg);

        /*网络错误*/
        void getSignRuleError(String msg);
    }

    interface Presenter {
        /*添加签到*/
        void addSign(String userId, String lon, String lat);

        /*按规则获取log*/
        void getSignRule(String day, String userId);
    }

    interface Model {

        /*添加签到*/
        void addSign(String userId, String lon, String lat, AddSignCallback addSignCallback);

        interface AddSignCallback {
            /*添加签到成功*/
            void addSignSuccess();

            /*添加签到失败*/
            void addSignFailure(int reason, String message);

            /*网络错误*/
            void addSignError(String message);
        }

        /*按规则获取log*/
        void getSignRule(String day, String userId, GetSignRuleCallback ruleCallback);

        interface GetSignRuleCallback {
            /*按规则获取log*/
            void getSignRuleSuccess(List<SignViewInfo> ruleList);

            /*按规则获取log失败*/
            void getSignRuleFailure(int reason, String msg);

            /*网络错误*/
            void getSignRuleError(String msg);

        }
    }

}

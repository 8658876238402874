/*
 * Defines fetching a month's sign-in states for one user as a list of SingMonthStateInfo. Year and
 * month are passed as separate strings. Model.getMonthSignRule adds a GetMonthSignRuleCallback
 * whose three methods have View's names and parameter types, letting results pass through
 * unchanged.
 */
package com.sytanix.jzface.contract;

import com.sytanix.jzface.bean.SingMonthStateInfo;

import java.util.List;

public interface SignMonthViewContract {

    interface  View {
        /*按架构获取log*/
        void getMonthSignRuleSuccess(List<SingMonthStateInfo> ruleList);

        /*获取log失败*/
        void getMonthSignRuleFailure(int reason, String msg);

        /*网络错误*/
        void getMonthSignRuleError(String msg);
    }

    interface Presenter {

        /*按架构获取log*/
        void getMonthSignRule(String userId, String year, String month);
    }


    interface Model {

        /*按架构获取log*/
        void getMonthSignRule(String userId, String year, String month, GetMonthSignRuleCallback getSignRuleCallback);

        interface GetMonthSignRuleCallback {

            /*按架构获取log*/
            void getMonthSignRuleSuccess(List<SingMonthStateInfo> ruleList);

            /*获取log失败*/
            void getMonthSignRuleFailure(int reason, String msg);

            /*网络错误*/
            void getMonthSignRuleError(String msg);

        }

    }
}

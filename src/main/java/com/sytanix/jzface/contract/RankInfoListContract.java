/*
 * Defines fetching a ranking list of RankInfo entries by a user id and a type string.
 * Presenter.getRankInfoList takes just those two strings, while Model.getRankInfoList adds a
 * RankInfoListCallback. Through it come back the list, a failure with an int and a message, or an
 * error with only a message.
 */
package com.sytanix.jzface.contract;

import com.sytanix.jzface.bean.RankInfo;

import java.util.List;

public interface RankInfoListContract {
    interface View {

        /*获取排行榜列表成功*/
        void getRankInfoListSuccess(List<RankInfo> recommendCourseList);

        /*获取排行榜列表失败*/
        void getRankInfoListFailure(int reason, String message);

        /*网络错误*/
        void getRankInfoListError(String message);
    }

    interface Presenter {
        /*获取排行榜列表*/
        void getRankInfoList(String userId, String type);

    }

    interface Model {
        /*获取排行榜列表*/
        void getRankInfoList(String userId, String type, RankInfoListCallback courseCategoryCallback);

        interface RankInfoListCallback {
            /*获取排行榜列表成功*/
            void getRankInfoListSuccess(List<RankInfo> recommendCourseList);

            /*获取排行榜列表失败*/
            void getRankInfoListFailure(int reason, String message);

            /*网络错误*/
            void getRankInfoListError(String message);
        }

    }
}

/*
 * Groups the two callback types ExamSource reports through, one for exam categories and one for
 * paged exam lists. Each is split into success, server-side failure with code and message, and
 * transport error.
 */
package com.sytanix.jzface.exam.listener;

import com.sytanix.jzface.bean.ExamChannelInfo;
import com.sytanix.jzface.bean.ExamListInfo;

import java.util.List;

public interface NewsCenterInterface {

    interface GetExamTypeCallBack {

        void onLoadSuccess(List<ExamChannelInfo> examChannelInfos);

        void onLoadFailed(int code,String message);

        void getExamTypeError(String msg);

    }

    interface ExamListCallback {

        void getExamListSuccess(List<ExamListInfo> newsInformation);

        void getExamListFailure(int code,String message);

        void getExamListError(String msg);
    }


}

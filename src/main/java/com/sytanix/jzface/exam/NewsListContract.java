/*
 * Pairs a presenter that requests exam categories and paged exam lists with a view that receives
 * each outcome as success with beans, failure with a server code and message, or error with a
 * text.
 */
package com.sytanix.jzface.exam;

import com.sytanix.jzface.bean.ExamChannelInfo;
import com.sytanix.jzface.bean.ExamListInfo;

import java.util.List;

public interface NewsListContract {
    interface Presenter {
        void getExamList(String typeId,String examType,String page,String pageCount);
        void GetExamType(String parentId);
    }

    interface View {
        void getExamListSuccess(List<ExamListInfo> newsInformation);

        void getExamListFailure(int code,String message);

        void getExamListError(String msg);
        void getExamTypeSuccess(List<ExamChannelInfo> newsInformation);

        void getExamTypeFailure(int code,String message);

        void getExamTypeError(String msg);
    }

}

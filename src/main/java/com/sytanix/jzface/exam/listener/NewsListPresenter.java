/*
 * Drives the exam category and exam list screen. It forwards each view request to an ExamSource
 * built from the given Context and relays every outcome unchanged to the view. Unlike
 * ExamDetailPresenter, it calls no registration method on the view, so whoever creates it must
 * hand it to the view.
 */
package com.sytanix.jzface.exam.listener;

import android.content.Context;

import com.sytanix.jzface.bean.ExamChannelInfo;
import com.sytanix.jzface.bean.ExamListInfo;
import com.sytanix.jzface.exam.ExamSource;
import com.sytanix.jzface.exam.NewsListContract;

import java.util.List;

public class NewsListPresenter implements NewsListContract.Presenter {

    ExamSource source;
    NewsListContract.View view;

    public NewsListPresenter(NewsListContract.View view, Context context) {
        source = new ExamSource(context);
        this.view = view;
    }

    @Override
    public void getExamList(String typeId,String examType, String page, String pageCount) {
        // Arguments reach ExamSource in the same order. Results come back later through these
        // callbacks rather than from this call.
        source.getExamList(typeId,examType, page, pageCount, new NewsCenterInterface.ExamListCallback() {


            @Override
            public void getExamListSuccess(List<ExamListInfo> newsInformation) {
                view.getExamListSuccess(newsInformation);
            }

            @Override
            public void getExamListFailure(int code,String message) {
                view.getExamListFailure(code,message);
            }

            @Override
            public void getExamListError(String msg) {
                view.getExamListError(msg);
            }
        });
    }


    @Override
    public void GetExamType(String parentId) {
        // parentId is sent to the server as the ParentId form field. The category list, failure
        // code or error text arrives through the view methods below.
        source.GetExamType(parentId,
                new NewsCenterInterface.GetExamTypeCallBack() {
                    @Override
                    public void onLoadSuccess(List<ExamChannelInfo> examChannelInfos) {
                        view.getExamTypeSuccess(examChannelInfos);
                    }

                    @Override
                    public void onLoadFailed(int code,String message) {
                        view.getExamTypeFailure(code,message);
                    }

                    @Override
                    public void getExamTypeError(String msg) {
                        view.getExamTypeError(msg);
                    }
                });
    }

}

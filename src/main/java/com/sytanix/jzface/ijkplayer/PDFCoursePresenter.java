/*
 * Connects a PDFCourseContract view to a CourseDetailSource: each presenter call starts one
 * request and forwards the source's success, fail or error callback one-to-one to the matching
 * view method. The constructor registers itself with the view, so the view holds its presenter as
 * soon as construction begins. No state is kept between requests beyond the view and the source.
 */
package com.sytanix.jzface.ijkplayer;

import android.content.Context;

import com.sytanix.jzface.bean.CourseInfo;
import com.sytanix.jzface.contract.VideoDetailInterface;

/**
 *    管理视图的业务逻辑
 *  跟PDF相关的
 */

public class PDFCoursePresenter implements PDFCourseContract.Presenter {
    private PDFCourseContract.View mView;
    private CourseDetailSource courseDetailSource;

    public PDFCoursePresenter(PDFCourseContract.View view, Context context) {
        mView = view;
        // This call runs before courseDetailSource is assigned, so the view must not trigger a
        // request from inside setPresenter.
        mView.setPresenter(this);
        courseDetailSource = new CourseDetailSource(context);
    }

    @Override
    public void start() {

    }

    @Override
    public void getCourseDetail(String courseId) {
        courseDetailSource.getCourseDetail(courseId, new VideoDetailInterface.GetCoursesDetailCallback() {
            @Override
            public void onGetCoursesDetailSuccess(CourseInfo courseInfo) {
                mView.getCourseDetailSuccess(courseInfo);
            }

            @Override
            public void onGetCoursesDetailFail(int type, String error) {
                mView.getCourseDetailFail(type, error);
            }

            @Override
            public void onGetCoursesDetailError() {
                mView.getCourseDetailError();
            }
        });
    }

    @Override
    public void uploadCourseProgress(String id, int page, int totalPage) {
        // page and totalPage go out as the PDFPage and PDFTotalPage values of the upload.
        courseDetailSource.commonUploadProgress(id, page, totalPage, new VideoDetailInterface.CommonUploadProgressCallback() {
            @Override
            public void onUploadedSuccess() {
                mView.onUploadCourseProgressSuccess();
            }

            @Override
            public void onUploadedFailure(int type, String msg) {
                mView.onUploadCourseProgressFail(type, msg);
            }

            @Override
            public void onUploadedError() {

                mView.onUploadCourseProgressError();
            }
        });
    }
}

/*
 * Pairs a view and a presenter for a PDF course screen: the presenter starts detail loading and
 * progress upload, and the view receives success, fail (with type and message) or error for each.
 */
package com.sytanix.jzface.ijkplayer;

import com.sytanix.jzface.bean.CourseInfo;

public interface PDFCourseContract {
    interface View extends BaseView<Presenter>{
        void getCourseDetailSuccess(CourseInfo courseInfo);
        void getCourseDetailError();
        void getCourseDetailFail(int type, String error);
        void onUploadCourseProgressSuccess();
        void onUploadCourseProgressError();
        void onUploadCourseProgressFail(int type, String error);
    }
    interface Presenter extends BasePresenter{
        void getCourseDetail(String courseId);
        void uploadCourseProgress(String id, int page, int totalPage);
    }
}

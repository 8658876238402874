/*
 * Unlike the contracts in this package, one interface holds both the requests and their callback
 * types. getCourseDetail answers through GetCoursesDetailCallback, and commonUploadProgress
 * answers through CommonUploadProgressCallback.
 */
package com.sytanix.jzface.contract;

import com.sytanix.jzface.bean.CourseInfo;

public interface VideoDetailInterface {
    public interface GetCoursesDetailCallback {
        /**
         * 获取课程详情成功
         *
         * @param courseInfo 课程详情
         */
        void onGetCoursesDetailSuccess(CourseInfo courseInfo);

        /**
         * 请求getCoursesDetail接口，网络请求失败
         */
        void onGetCoursesDetailError();

        /**
         * 请求getCoursesDetail接口，返回失败
         *
         * @param code 返回码
         * @param msg  返回的msg
         */
        void onGetCoursesDetailFail(int code, String msg);
    }

    public interface CommonUploadProgressCallback {
        /**
         * 上传成功
         */
        void onUploadedSuccess();

        /**
         * 上传失败，接口返回失败
         *
         * @param code 返回码
         * @param msg  返回的msg
         */
        void onUploadedFailure(int code, String msg);

        /**
         * 回调失败，网络请求错误
         */
        void onUploadedError();
    }

    void getCourseDetail(String courseId, GetCoursesDetailCallback getCoursesDetailCallback);

    /**
     * Takes a course id with an int type and an int score. Both error methods in this file take no
     * arguments, so no message reaches the caller on that path.
     */
    void commonUploadProgress(String courseId, int type, int score, CommonUploadProgressCallback commonUploadProgressCallback);
}

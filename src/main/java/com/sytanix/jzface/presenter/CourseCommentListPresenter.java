/*
 * Handles course comments in two independent calls that share one model and one view.
 * getCourseCommentList pages through the comments of a course, and addCourseComment posts a new
 * one. Each call passes its own callback to the model, so the two may run in either order. Each
 * callback reports success, a coded failure or an error to the matching view method.
 */
package com.sytanix.jzface.presenter;

import com.sytanix.jzface.bean.CourseCommentBean;
import com.sytanix.jzface.contract.CourseCommentListContract;
import com.sytanix.jzface.model.CourseCommentListModel;

import java.util.List;

/**
 * 项目名称：JZFace
 * 类描述：课程评论列表获取
 */
public class CourseCommentListPresenter implements CourseCommentListContract.Presenter {

    /**
     * Shared by both operations, so its list and add callbacks must all be implemented and it must
     * be non-null.
     */
    private CourseCommentListContract.View mView;
    private CourseCommentListContract.Model model;

    public CourseCommentListPresenter(CourseCommentListContract.View view) {
        this.mView = view;
        // One model serves listing and adding alike.
        model = new CourseCommentListModel();
    }

    @Override
    public void getCourseCommentList(String cId, String token, String pindex, String psize) {
        // Success carries a type string alongside the list, and both are passed on untouched.
        model.getCourseCommentList(cId, token, pindex, psize, new CourseCommentListContract.Model.CourseCommentListCallback() {
            @Override
            public void getCourseCommentListSuccess(String type, List<CourseCommentBean> list) {
                mView.getCourseCommentListSuccess(type, list);
            }

            @Override
            public void getCourseCommentListFailure(int code, String msg) {
                mView.getCourseCommentListFailure(code, msg);
            }

            @Override
            public void getCourseCommentListError(String error) {
                mView.getCourseCommentListError(error);
            }
        });
    }

    @Override
    public void addCourseComment(String userComment, String userId, int tlid) {
        // The comment is tied to a user id and the numeric tlid. Success returns nothing, so the
        // view must reload the list to see the new comment.
        model.addCourseComment(userComment, userId, tlid, new CourseCommentListContract.Model.CourseCommentAddCallback() {
            @Override
            public void onAddCourseCommentSuccess() {
                mView.onAddCourseCommentSuccess();
            }

            @Override
            public void onAddCourseCommentFailure(int code, String msg) {
                mView.onAddCourseCommentFailure(code, msg);
            }

            @Override
            public void onAddCourseCommentError(String error) {
                mView.onAddCourseCommentError(error);
            }
        });
    }
}

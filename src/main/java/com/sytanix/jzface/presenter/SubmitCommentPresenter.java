/*
 * Sends a comment submission for a course through SubmitCommentModel and routes the outcome to the
 * view. Success carries the server message, failure a code and message, and error a message alone.
 * No state is kept between calls.
 */
package com.sytanix.jzface.presenter;

import com.sytanix.jzface.contract.SubmitCommentContract;
import com.sytanix.jzface.model.SubmitCommentModel;

public class SubmitCommentPresenter implements SubmitCommentContract.Presenter{
    private SubmitCommentContract.Model model;
    private SubmitCommentContract.View view;
    public SubmitCommentPresenter( SubmitCommentContract.View view){
        this.view = view;
        this.model = new SubmitCommentModel();
    }

    @Override
    public void submitComment(String courseId) {
        // Only the course id is passed; the view gets the success message string exactly as the
        // model supplies it.
        model.submitComment(courseId, new SubmitCommentContract.Model.SubmitCommentCallback() {
            @Override
            public void submitCommentSuccess(String msg) {
                view.submitCommentSuccess(msg);
            }

            @Override
            public void submitCommentFailure(int errorCode, String errorMsg) {
                view.submitCommentFailure(errorCode, errorMsg);
            }

            @Override
            public void submitCommentError(String errorMsg) {
                view.submitCommentError(errorMsg);
            }
        });
    }
}

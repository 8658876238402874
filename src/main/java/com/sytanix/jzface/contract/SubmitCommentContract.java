/*
 * Submits a comment tied to one object id: Presenter takes only that id, and Model adds a
 * SubmitCommentCallback. Success returns a String result, failure returns an int and a message,
 * and error returns a message alone. View and callback declare the same three signatures.
 */
package com.sytanix.jzface.contract;

public interface SubmitCommentContract {
    interface View {

        /*提交评论成功*/
        void submitCommentSuccess(String result);

        /*提交评论失败*/
        void submitCommentFailure(int reason, String message);

        /*网络错误*/
        void submitCommentError(String message);
    }

    interface Presenter {
        /*提交评论*/
        void submitComment(String objectId);

    }

    interface Model {

        /*提交评论*/
        void submitComment(String objectId, SubmitCommentCallback courseInfoCallback);

        interface SubmitCommentCallback {

            /*提交评论成功*/
            void submitCommentSuccess(String result);

            /*提交评论失败*/
            void submitCommentFailure(int reason, String message);

            /*网络错误*/
            void submitCommentError(String message);
        }

    }
}

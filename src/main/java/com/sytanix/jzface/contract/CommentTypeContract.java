/*
 * Groups the interfaces for loading the list of CommentTypeBean entries. The request takes no
 * parameters on either layer; only the model call carries a callback, and that callback's success,
 * failure and error methods share the view's signatures.
 */
package com.sytanix.jzface.contract;

import com.sytanix.jzface.bean.CommentTypeBean;

import java.util.List;

public interface CommentTypeContract {
    interface View {
        void getCommentTypeSuccess(List<CommentTypeBean> commentTypeBean);

        void getCommentTypeFailure(int type, String msg);

        void getCommentTypeError(String msg);

    }

    interface Model {
        void getCommentType( CommentTypeCallback commentTypecallBack);

        interface CommentTypeCallback {
            void getCommentTypeSuccess(List<CommentTypeBean> commentTypeBean);

            void getCommentTypeFailure(int type, String msg);

            void getCommentTypeError(String msg);

        }
    }

    interface Presenter {
        void getCommentType();

    }
}

/*
 * Groups the interfaces for loading CourseChannelBean channels. Neither the presenter nor the
 * model call takes request parameters, and the model reports through CourseChannelListCallback,
 * whose three methods match the view's getChannel success, failure and error methods.
 */
package com.sytanix.jzface.contract;

import com.sytanix.jzface.bean.CourseChannelBean;

import java.util.List;

public interface CourseChannelListContract {
    interface View {
        void getChannelSuccess(List<CourseChannelBean> channelBeans);

        void getChannelFailure(int type, String msg);

        void getChannelError(String msg);

    }

    interface Model {
        void getChannelCourseList( CourseChannelListCallback channelListCallback);

        interface CourseChannelListCallback {
            void getChannelSuccess(List<CourseChannelBean> channelBeans);

            void getChannelFailure(int type, String msg);

            void getChannelError(String msg);

        }
    }

    interface Presenter {
        void getChannelCourseList();

    }
}

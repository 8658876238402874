/*
 * Collects plain listener interfaces rather than a view, model and presenter triple: a tree-node
 * click, course detail results with or without a progress string, and a no-argument video-complete
 * notice.
 */
package com.sytanix.jzface.contract;

import com.sytanix.jzface.bean.CourseInfo;
import com.sytanix.jzface.treeview.TreeNode;

public interface ChnnelCallBack {

    /**
     * 左侧目录的回调
     */
    interface TreeViewCallBack {
        void onChannelClick(TreeNode channelNode);
    }

    /**
     * 获取课程详情的回调
     */
    public interface CourseCallBack {
        void onCourseDetail(CourseInfo course);

        void responseCourseFail(String msg);
    }

    /**
     * Differs from CourseCallBack by an extra progress report, which arrives as a String.
     */
    public interface CourseDetailCallBack {
        void onCourseDetail(CourseInfo course);

        void onCourseProgress(String progress);

        void onCourseCourseFail(String msg);
    }

    public interface VideoCompelteInterface {
        void VideoCompelteListener();
    }

}

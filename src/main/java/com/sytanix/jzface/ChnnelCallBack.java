/*
 * Collects nested callback interfaces that deliver loaded results back to their callers: course
 * and information channel lists, course and article lists, course detail, progress and failure
 * text, user info, video completion, and tree node clicks.
 */
package com.sytanix.jzface;

import com.sytanix.jzface.bean.ArticleInfo;
import com.sytanix.jzface.bean.CourseChannelBean;
import com.sytanix.jzface.bean.CourseInfo;
import com.sytanix.jzface.bean.InformaticaChannelBean;
import com.sytanix.jzface.bean.UserInfoBean;
import com.sytanix.jzface.treeview.TreeNode;

import java.util.List;

/**
 * @功能： 获取课程频道
 * 
 */

public interface ChnnelCallBack {
    /**
     * Course screens receive channel lists, course lists, one course's detail, or a failure
     * message.
     */
    interface CourseCallBack{
        void responseCourseChannelList(List<CourseChannelBean> channels);

        void responseCourseInfoList(List<CourseInfo> infolist);

        void onCourseDetail(CourseInfo info);

        void responseCourseFail(String message);
    }
    /**
     * Detail screens also get progress as a string.
     */
    interface CourseDetailCallBack{
        void onCourseDetail(CourseInfo info);
        void onCourseProgress(String progress);
        void onCourseCourseFail(String message);
    }
    interface ManageLocCallBack{
        void responseManageLoclList(List<CourseChannelBean>channels);
    }
    interface VideoCompelteInterface{
        void VideoCompelteListener();
    }
    interface UserInfoInterface{
        void responseUserInfo(UserInfoBean userInfoBean);
    }
    interface InformationCallBack{
        void responseInformationChannelList(List<InformaticaChannelBean> channelList);

        void responseInformationList(List<ArticleInfo> articleInfoList);
    }
    /**
     * Reports the tree node that was clicked.
     */
    interface TreeViewCallBack{
        void onChannelClick(TreeNode node);
    }
}

/*
 * Despite the Thought names, the success result here is a list of LocationInfo. It is fetched by
 * an int page index and size plus region and organize ids as strings.
 */
package com.sytanix.jzface.contract;

import com.sytanix.jzface.bean.LocationInfo;

import java.util.List;

public interface ThoughtReleaseContract {
    interface View {
        /*指定组织机构下的人员成功*/
        void getThoughtReleaseSuccess(List<LocationInfo> locationInfos);

        /*获取人员失败*/
        void getThoughtReleaseFailure(int reason, String message);

        /*网络错误*/
        void getThoughtReleaseError(String message);

    }

    interface Presenter {
        /*指定组织机构下的人员*/
        void getThoughtRelease(int pageIndex, int pageSize, String regionId, String organizeId);

    }

    interface Model {
        /*指定组织机构下的人员*/
        void getThoughtRelease(int pageIndex, int pageSize, String regionId, String organizeId, ThoughtReleaseCallback thoughtReleaseCallback);

        interface ThoughtReleaseCallback {
            /*指定组织机构下的人员成功*/
            void getThoughtReleaseSuccess(List<LocationInfo> locationInfos);

            /*获取人员失败*/
            void getThoughtReleaseFailure(int reason, String message);

            /*网络错误*/
            void getThoughtReleaseError(String message);
        }

    }
}

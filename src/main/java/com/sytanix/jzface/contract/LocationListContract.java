/*
 * Groups the interfaces for paged LocationInfo lists selected by a parent id and level.
 * getLocationList and getchildLocationList take identical int and String arguments and report
 * through the same LocationListCallback, so the view cannot tell from the callback which request
 * answered.
 */
package com.sytanix.jzface.contract;

import com.sytanix.jzface.bean.LocationInfo;

import java.util.List;

public interface LocationListContract {
    interface View {
        void getLocationListSuccess(List<LocationInfo> locationBeanList);

        void getLocationListFailure(int type, String msg);

        void getLocationListError(String msg);

    }

    interface Model {
        void getLocationList(int parentId, int level, String pageSize,
                String pageIndex, LocationListCallback locationListCallback);

        /**
         * Only the method name distinguishes this call from getLocationList.
         */
        void getchildLocationList(int parentId, int level, String pageSize,
                String pageIndex, LocationListCallback locationListCallback);

        interface LocationListCallback {
            void getLocationListSuccess(List<LocationInfo> locationBeanList);

            void getLocationListFailure(int type, String msg);

            void getLocationListError(String msg);

        }
    }

    interface Presenter {
        void getLocationList(int parentId, int level, String pageSize, String pageIndex);

        void getchildLocationList(int parentId, int level, String pageSize, String pageIndex);

    }
}

/*
 * Groups the interfaces for two loads: region data as a list of LocationBean and a monthly summary
 * for a year, month and region. The summary arrives as a raw JSONObject, so the view
 * implementation reads its fields itself. Each load has its own model callback, and the view
 * implements both outcome sets.
 */
package com.sytanix.jzface.contract;

import com.sytanix.jzface.bean.LocationBean;

import java.util.List;

import org.json.JSONObject;

public interface ManagerStudyContract {
    interface View {
        void getRegionDataSuccess(List<LocationBean> locationBeen);

        void getRegionDataFailure(int type, String msg);

        void getRegionDataError(String msg);

        void getMonthSummarySuccess(JSONObject SummaryMonthBean);

        void getMonthSummaryFailure(int type, String msg);

        void getMonthSummaryError(String msg);
    }

    interface Model {
        void getRegionData(RegionDataCallback regionDataCallback);

        interface RegionDataCallback {
            void getRegionDataSuccess(List<LocationBean> locationBeen);

            void getRegionDataFailure(int type, String msg);

            void getRegionDataError(String msg);

        }

        /**
         * year, month and regionId are all strings, and the presenter takes the same three in the
         * same order.
         */
        void getMonthSummary(String year, String month, String regionId, MonthSummaryCallback monthSummaryCallback);

        interface MonthSummaryCallback {
            void getMonthSummarySuccess(JSONObject SummaryMonthBean);

            void getMonthSummaryFailure(int type, String msg);

            void getMonthSummaryError(String msg);
        }
    }

    interface Presenter {
        void getRegionData();

        void getMonthSummary(String year, String month, String regionId);
    }
}

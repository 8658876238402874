/*
 * Groups the interfaces for loading a list of Link for a site. The model call takes appKey and
 * siteId, the presenter takes faceToken and siteId, and LinkListCallback mirrors the view's
 * getList methods.
 */
package com.sytanix.jzface.contract;

import com.sytanix.jzface.bean.Link;

import java.util.List;

public interface LinkListContract {
    interface View {
        void getListSuccess(List<Link> linkBeansList);

        void getListFailure(int type, String msg);

        void getListError(String msg);

    }

    interface Model {
        void getLink(String appKey, String siteId, LinkListCallback linkListCallback);

        interface LinkListCallback {
            void getListSuccess(List<Link> linkBeansList);

            void getListFailure(int type, String msg);

            void getListError(String msg);

        }
    }

    interface Presenter {
        void getLink(String faceToken, String siteId);

    }
}

/*
 * Ties the group-list screen to its data source: the presenter asks the model for one level, and
 * the model answers through a callback whose three outcomes mirror the view's methods.
 */
package com.sytanix.jzface.adress.contract;

import com.sytanix.jzface.adress.bean.GroupBeanInfo;

public interface AddressSelectorContract {
    interface Model{
        interface AddressCallback {
            void getAddressListSuccess(GroupBeanInfo info);
            /**
             * The server answered with a non-success type; type carries that code, which the view
             * checks for 401.
             */
            void getAddressListFailure(int type,String msg);
            /**
             * The request itself failed; msg is the response detail text.
             */
            void getAddressListError(String msg);
        }

        void getAddressList(String groupId,String userName,AddressCallback callback);
    }

    interface View{
        void getAddressListSuccess(GroupBeanInfo info);
        void getAddressListFailure(int type,String msg);
        void getAddressListError(String msg);
    }

    interface Presenter{
        void getAddressList(String groupId,String userName);
    }
}

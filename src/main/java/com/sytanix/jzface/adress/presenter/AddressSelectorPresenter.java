/*
 * Passes the view's request for a group level to the model and forwards each of the model's three
 * outcomes unchanged to the matching view method. It creates its own model, so the view only has
 * to supply itself.
 */
package com.sytanix.jzface.adress.presenter;

import com.sytanix.jzface.adress.bean.GroupBeanInfo;
import com.sytanix.jzface.adress.contract.AddressSelectorContract;
import com.sytanix.jzface.adress.model.AddressSelectorModel;

public class AddressSelectorPresenter implements AddressSelectorContract.Presenter {
    private AddressSelectorContract.View mView;
    private AddressSelectorContract.Model mModel;

    public AddressSelectorPresenter(AddressSelectorContract.View view) {
        mView = view;
        mModel = new AddressSelectorModel();
    }

    @Override
    public void getAddressList(String groupId, String userName) {
        // No state is kept between calls; each request gets its own callback, and all of them
        // deliver to the same view.
        mModel.getAddressList(groupId, userName, new AddressSelectorContract.Model.AddressCallback() {
            @Override
            public void getAddressListSuccess(GroupBeanInfo info) {
                mView.getAddressListSuccess(info);
            }

            @Override
            public void getAddressListFailure(int type, String msg) {
                mView.getAddressListFailure(type, msg);
            }

            @Override
            public void getAddressListError(String msg) {
                mView.getAddressListError(msg);
            }
        });
    }
}

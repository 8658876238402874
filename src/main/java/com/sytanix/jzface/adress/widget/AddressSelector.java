/*
 * Builds the content of a cascading group picker: a tab strip with one tab per tree level and a
 * list of the selected level's entries. Construction inflates the layout and then requests the top
 * level; each reply is stored in list at the same index as its tab. Clicking an entry with
 * children requests the next level, and clicking a leaf writes its name onto the current tab. The
 * confirm button hands the last clicked entry to the listener.
 */
package com.sytanix.jzface.adress.widget;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sytanix.jzface.R;
import com.sytanix.jzface.adress.adapter.AdressAdapter;
import com.sytanix.jzface.adress.bean.AdressBean;
import com.sytanix.jzface.adress.bean.GroupBeanInfo;
import com.sytanix.jzface.adress.contract.AddressSelectorContract;
import com.sytanix.jzface.adress.listener.GroupDialogListener;
import com.sytanix.jzface.adress.presenter.AddressSelectorPresenter;
import com.sytanix.jzface.utils.DialogShowUtils;
import com.sytanix.jzface.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class AddressSelector implements AddressSelectorContract.View {
    private Context context;
    private final LayoutInflater inflater;
    private View view;
    private GroupDialogListener dialogListener;
    private AddressSelectorPresenter presneter;
    private TabLayout tlAddressSelect;
    /**
     * One GroupBeanInfo per tab, index for index; a tab and its entry are added and removed
     * together.
     */
    private List<GroupBeanInfo> list;
    /**
     * Index of the level the list shows; both the click handler and the success callback read it.
     */
    private int selectPosition = 0;
    private ProgressBar progressBar;
    private ListView listView;
    private List<AdressBean> addressList;
    private AdressAdapter mAdapter;
    /**
     * Last entry clicked, at any level; it is null until the first click, which lets the success
     * callback tell the first reply from later ones.
     */
    private AdressBean mLastAdressBean;
    private TextView tv_dissmiss;
    private TextView tv_yes;

    public void setDialogListener(GroupDialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    public AddressSelector(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        initPresenter();
        initViews();
        initData();
    }

    public View getView() {
        return view;
    }

    private void initPresenter() {
        presneter = new AddressSelectorPresenter(this);
    }

    private void initData() {
        presneter.getAddressList("", "");
        list = new ArrayList<>();
    }

    private void initViews() {
        view = inflater.inflate(R.layout.address_selector, null);
        tlAddressSelect = (TabLayout) view.findViewById(R.id.tl_address_select);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        listView = (ListView) view.findViewById(R.id.listView);
        tv_dissmiss = (TextView) view.findViewById(R.id.tv_dissmiss);
        tv_yes = (TextView) view.findViewById(R.id.tv_yes);
        addressList = new ArrayList<>();
        mAdapter = new AdressAdapter(addressList, context);
        listView.setAdapter(mAdapter);
        tlAddressSelect.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                selectPosition = tab.getPosition();
                addressList = list.get(selectPosition).getList();
                mAdapter.setList(addressList);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mLastAdressBean = list.get(selectPosition).getList().get(position);
                // Marks only the clicked entry of this level as selected, clears the others, then
                // redraws the list.
                for (int i = 0; i < list.get(selectPosition).getList().size(); i++) {
                    if (i == position) {
                        list.get(selectPosition).getList().get(i).setSelect(true);
                    } else {
                        list.get(selectPosition).getList().get(i).setSelect(false);
                    }
                }
                mAdapter.notifyDataSetInvalidated();
                // An entry with children loads the next level; a leaf ends the path, and its name
                // labels the current tab.
                if (mLastAdressBean.isHaveSon()) {
                    loadData(mLastAdressBean.getGroupId());
                } else {
                    tlAddressSelect.getTabAt(selectPosition).setText(mLastAdressBean.getGroupName());
                }
            }
        });
        tv_dissmiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogListener != null) {
                    dialogListener.onDismiss();
                }
            }
        });
        tv_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogListener != null) {
                    // With nothing clicked, the listener gets nulls, which the dialog treats as no
                    // choice.
                    if (mLastAdressBean == null) {
                        dialogListener.getGroup(null, null);
                    } else {
                        dialogListener.getGroup(mLastAdressBean.getGroupId(), mLastAdressBean.getGroupName());
                    }
                }
            }
        });
    }

    /**
     * Shows progress and disables the list until one of the three callbacks reverses both, so no
     * further item click can start another request in the meantime.
     */
    private void loadData(String groupId) {
        progressBar.setVisibility(View.VISIBLE);
        listView.setEnabled(false);
        presneter.getAddressList(groupId, "");
    }


    @Override
    public void getAddressListSuccess(GroupBeanInfo info) {
        progressBar.setVisibility(View.GONE);
        listView.setEnabled(true);
        // Drops every tab deeper than the current level, from the last one down so the indices
        // still to remove stay valid; e.g. with three tabs and selectPosition 0, tabs 2 and 1 and
        // their list entries go.
        if (selectPosition + 1 < tlAddressSelect.getTabCount()) {
            for (int i = tlAddressSelect.getTabCount() - 1; i > selectPosition; i--) {
                tlAddressSelect.removeTabAt(i);
                list.remove(i);
            }
        }
        // First reply: the top level becomes tab 0, and selecting it shows its entries through the
        // tab listener.
        if (mLastAdressBean == null) {
            list.add(info);
            tlAddressSelect.addTab(tlAddressSelect.newTab().setText("请选择"));
            tlAddressSelect.getTabAt(selectPosition).select();
        } else if (mLastAdressBean.isHaveSon()) {
            tlAddressSelect.addTab(tlAddressSelect.newTab().setText("请选择"));
            tlAddressSelect.getTabAt(selectPosition).setText(mLastAdressBean.getGroupName());//上一个改名字
            selectPosition += 1;
            list.add(selectPosition, info);
            tlAddressSelect.getTabAt(selectPosition).select();
        }
    }

    @Override
    public void getAddressListFailure(int type, String msg) {
        progressBar.setVisibility(View.GONE);
        listView.setEnabled(true);
        // Type 401 also shows the logout dialog; the message toast appears for every failure.
        if (type == 401) {
            DialogShowUtils.showLoginOutDialog(context);
        }
        ToastUtil.showToast(msg);
    }

    @Override
    public void getAddressListError(String msg) {
        progressBar.setVisibility(View.GONE);
        listView.setEnabled(true);
        ToastUtil.showToast(msg);
    }
}

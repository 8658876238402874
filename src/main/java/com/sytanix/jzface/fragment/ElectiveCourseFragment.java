/*
 * Shows the elective course channels as swipeable tabs, with one CourseListFragment page per
 * channel. Once the view exists, initView connects an empty pager adapter to the TabLayout, and
 * loadData then asks the presenter for the channels. The presenter answers through the
 * CourseChannelListContract.View callbacks. On success, the shared lists fragments,
 * courseChannelBean and icons are filled index by index. The adapter is then refreshed so the tabs
 * are rebuilt, and each tab gets a custom view with an icon and the channel name.
 */
package com.sytanix.jzface.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytanix.jzface.R;
import com.sytanix.jzface.bean.CourseChannelBean;
import com.sytanix.jzface.contract.CourseChannelListContract;
import com.sytanix.jzface.presenter.CourseChannelListPresenter;
import com.sytanix.jzface.utils.DialogShowUtils;
import com.sytanix.jzface.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class ElectiveCourseFragment extends Fragment implements CourseChannelListContract.View {

    private ViewPager mViewPager;
    private TabLayout mTabLayout;
    private FragmentPagerAdapter channelAdapter;
    private List<Fragment> fragments;
    private List<CourseChannelBean> courseChannelBean;
    /**
     * Selector drawable per tab index; getTabView reads icons.get(i) for every tab, so this must
     * hold at least as many entries as there are channels.
     */
    private List<Integer> icons;
    private CourseChannelListContract.Presenter channelListPresenter;

    public static ElectiveCourseFragment newInstance() {
        Bundle args = new Bundle();
        ElectiveCourseFragment fragment = new ElectiveCourseFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_elective_course, container, false);
    }

    /**
     * initView has to run before loadData so the lists and the adapter exist when a channel
     * callback arrives; initView uses getView(), which only returns the view after onCreateView
     * has returned.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        loadData();
    }

    private void loadData() {
        // The presenter is created once and kept in a field, so a recreated view reuses it instead
        // of building another.
        if (channelListPresenter == null) {
            channelListPresenter = new CourseChannelListPresenter(this);
        }
        channelListPresenter.getChannelCourseList();
    }

    private void initView() {
        mTabLayout = getView().findViewById(R.id.tabLayout);
        mViewPager = getView().findViewById(R.id.electiveViewPager);
        initTabLayoutWithViewPager();
    }

    private void initTabLayoutWithViewPager() {
        //设置分类
        fragments = new ArrayList<>();
        courseChannelBean = new ArrayList<>();
        icons = new ArrayList<>();
        // The adapter reads the fragments list directly; its count stays 0 until getChannelSuccess
        // fills that list, so the pager starts out empty.
        channelAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        };
        mViewPager.setAdapter(channelAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
        // Selecting a tab moves the pager and toggles the selected state of the tab's custom view,
        // so the selector drawables follow the chosen tab.
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                mViewPager.setCurrentItem(tab.getPosition());
                View customView = tab.getCustomView();
                if (customView != null) {
                    customView.setSelected(true);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View customView = tab.getCustomView();
                if (customView != null) {
                    customView.setSelected(false);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * The view is inflated without a parent and starts selected only for index 0, the tab that is
     * selected when the tabs are first built.
     */
    private View getTabView(int i) {
        View customView = LayoutInflater.from(getActivity()).inflate(R.layout.item_tab_channel, null);
        ImageView icon = customView.findViewById(R.id.iv_elective_icon);
        TextView tvText = customView.findViewById(R.id.tv_elective_text);
        icon.setImageResource(icons.get(i));
        tvText.setText(courseChannelBean.get(i).getChannelName());
        customView.setSelected(i == 0);
        return customView;
    }

    @Override
    public void getChannelSuccess(List<CourseChannelBean> bean) {
        // A null or empty reply leaves the pager and the tabs empty.
        if (bean == null || bean.isEmpty()) return;
        courseChannelBean.addAll(bean);
        // Six fixed icons cover the first six channels; the loop below adds the last icon again
        // for each channel after the sixth. For example, with 8 channels, i=6 and i=7 add two
        // more, giving 8 icons. With fewer than six channels, the surplus icons are never read.
        icons.add(R.drawable.bg_elective_channel_flfg_selector);
        icons.add(R.drawable.bg_elective_channel_jsjy_selector);
        icons.add(R.drawable.bg_elective_channel_shgd_selector);
        icons.add(R.drawable.bg_elective_channel_dzgq_selector);
        icons.add(R.drawable.bg_elective_channel_xljk_selector);
        icons.add(R.drawable.bg_elective_channel_jycy_selector);
        for (int i = 0; i < bean.size(); i++) {
            fragments.add(CourseListFragment.newInstance(bean.get(i).getId()));
            if (i > 5) {
                icons.add(R.drawable.bg_elective_channel_jycy_selector);
            }
        }
        // This must happen before the loop: setupWithViewPager rebuilds the tabs from the adapter
        // when it changes, so getTabCount then matches the fragments list and the custom views
        // land on the new tabs.
        channelAdapter.notifyDataSetChanged();
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(getTabView(i));
            }
        }
    }

    @Override
    public void getChannelFailure(int code, String msg) {
        // Code 401 also opens the logout dialog; the message is shown as a toast for every
        // failure.
        if (code == 401) {
            DialogShowUtils.showLoginOutDialog(getActivity());
        }
        ToastUtil.showToast(msg);
    }

    @Override
    public void getChannelError(String msg) {
        ToastUtil.showToast(msg);
    }
}

/*
 * Shows help requests in two tabs, "审核中" and "已完成", each an OnlineHelpListFragment created with a
 * different status constant, plus a button that opens ApplyHelpActivity. The pager uses an
 * anonymous FragmentPagerAdapter over a fixed two-element fragment array and takes page titles by
 * the same index from tabTitles, so the two arrays must stay the same length.
 */
package com.sytanix.jzface.fragment;

import android.content.Intent;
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

import com.sytanix.jzface.R;
import com.sytanix.jzface.activity.ApplyHelpActivity;
import com.sytanix.jzface.utils.TabUtils;

public class OnlineHelpFragment extends Fragment {

    private TabLayout onlineHelpTab;
    private ViewPager onlineHelpViewPager;
    private ImageView ivApplyHelp;
    private String[] tabTitles = new String[]{"审核中", "已完成"};

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_online_help, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initListener();
    }

    private void initListener() {
        ivApplyHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ApplyHelpActivity.class);
                startActivity(intent);
            }
        });
    }

    private void initView() {
        onlineHelpTab = getView().findViewById(R.id.onlineHelpTab);
        onlineHelpViewPager = getView().findViewById(R.id.onlineHelpViewPager);
        ivApplyHelp = getView().findViewById(R.id.iv_apply_help);

        // Declared final so the anonymous adapter can capture it. The pages are created once and
        // kept for the life of the view.
        final Fragment[] fragments = new Fragment[2];
        fragments[0] = OnlineHelpListFragment.newInstance(OnlineHelpListFragment.STATUS_EXAMINE);
        fragments[1] = OnlineHelpListFragment.newInstance(OnlineHelpListFragment.STATUS_PASSED);

        // The child fragment manager ties the list pages to this fragment's lifecycle rather than
        // the activity's.
        onlineHelpViewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return tabTitles[position];
            }
        });
        onlineHelpTab.setupWithViewPager(onlineHelpViewPager);
        // Runs after setupWithViewPager because the tabs whose indicator it adjusts only exist
        // after that call.
        TabUtils.changeTabIndicatorWidth(onlineHelpTab);
    }
}

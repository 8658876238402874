/*
 * Shows recharge, deduction and refund records as three swipeable pages under a tab strip.
 * initViews builds the titles and the fragments in the same order, gives the ViewPager an adapter
 * that reads both lists by position, then links the tabs to the pager. The activity sits in
 * MyApplication.activityList while it lives, and the back area finishes it.
 */
package com.sytanix.jzface.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

import com.minovio.base.BaseActivity;
import com.sytanix.jzface.MyApplication;
import com.sytanix.jzface.R;
import com.sytanix.jzface.fragment.DeductFragment;
import com.sytanix.jzface.fragment.OrderListFragment;
import com.sytanix.jzface.fragment.RefundFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 充值，扣款，退款列表
 */
public class RechargeListActivity extends BaseActivity {

    TabLayout tabLat;
    RelativeLayout backRat;
    ViewPager viewPager;
    private ArrayList<Fragment> mFragmentArrayList;
    /**
     * Indexes must match mFragmentArrayList, since getPageTitle and getItem use the same position.
     */
    private List<String> titles = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_list);
        MyApplication.activityList.add(this);
        initViews();
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.activityList.remove(this);
    }

    public void initViews() {
        tabLat = findViewById(R.id.tabs_recharge);
        backRat = findViewById(R.id.backRat);
        viewPager = findViewById(R.id.rechargeVp);
        titles.add("充值记录");
        titles.add("扣款记录");
        titles.add("退款记录");

        // setupWithViewPager later rebuilds the tabs from the adapter's page titles, which
        // replaces these three.
        tabLat.addTab(tabLat.newTab().setText("充值记录"));
        tabLat.addTab(tabLat.newTab().setText("扣款记录"));
        tabLat.addTab(tabLat.newTab().setText("退款记录"));
        // All three callbacks are empty; switching pages comes from the link that
        // setupWithViewPager makes.
        tabLat.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab p1) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab p1) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab p1) {

            }
        });
        mFragmentArrayList = new ArrayList<>();
        mFragmentArrayList.add(new OrderListFragment());
        mFragmentArrayList.add(new DeductFragment());
        mFragmentArrayList.add(new RefundFragment());
        // getItem returns the prebuilt instances, so position 0 is the recharge list, 1 deductions
        // and 2 refunds, matching titles.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mFragmentArrayList.get(position);
            }

            @Override
            public int getCount() {
                return mFragmentArrayList.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles.get(position);
            }
        });
        // Must run after setAdapter, because it reads the adapter to build the tabs and keep them
        // in sync with swipes.
        tabLat.setupWithViewPager(viewPager);
    }

    public void initListener() {
        backRat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}

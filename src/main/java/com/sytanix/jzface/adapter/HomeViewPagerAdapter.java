/*
 * Pages a ViewPager over the given fragment array, in array order, with the page count equal to
 * the array length.
 */
package com.sytanix.jzface.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * 首页的必修/选修两页
 */
public class HomeViewPagerAdapter extends FragmentPagerAdapter {
    /**
     * Held by reference. Positions index straight into this array.
     */
    private Fragment[] fragments;

    public HomeViewPagerAdapter(FragmentManager fm, Fragment[] fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments[position];
    }

    @Override
    public int getCount() {
        return fragments.length;
    }
}

/*
 * Pages a ViewPager over a fixed list of fragments, one per list entry, in list order.
 */
package com.sytanix.jzface.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 考试类型页: 每个考试类型一个 ExamListFragment
 */
public class ExamTypeAdapter extends FragmentPagerAdapter {
    private ArrayList<Fragment> fragmentList;

    /**
     * The list is held by reference, so getCount follows whatever the list holds at the time it is
     * called.
     */
    public ExamTypeAdapter(FragmentManager fm, ArrayList<Fragment> fragmentList) {
        super(fm);
        this.fragmentList = fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }
}

/*
 * Makes a TabLayout's selection indicator as wide as the tab content instead of the full tab.
 */
package com.sytanix.jzface.utils;

import android.support.design.widget.TabLayout;

/**
 * TabLayout 工具
 */
public class TabUtils {

    /** 指示线宽度跟随标签文字, 不再占满整个标签 */
    public static void changeTabIndicatorWidth(TabLayout tabLayout) {
        tabLayout.setTabIndicatorFullWidth(false);
    }
}

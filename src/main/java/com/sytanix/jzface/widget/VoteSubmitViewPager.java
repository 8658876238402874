/*
 * Adds nothing of its own: both constructors only pass their arguments to
 * NoScrollHorizontalViewPager, so it behaves exactly like that class.
 */
package com.sytanix.jzface.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 答题 ViewPager: 禁止手势翻页, 只能用上一题/下一题按钮切换 (按钮会先检查是否已作答)
 */
public class VoteSubmitViewPager extends NoScrollHorizontalViewPager {

    public VoteSubmitViewPager(Context context) {
        super(context);
    }

    public VoteSubmitViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

/*
 * Draws a "current/total" page label centred at the bottom of a pager overlay. attach must run
 * first to create the hidden TextView; onShow then binds to a ViewPager and makes it visible.
 * After that, a page-change listener keeps the label in step, onHide hides it, and onRemove
 * unhooks the listener and detaches the view. The pager reference and the label are shared between
 * these calls, and each method checks for null so calls out of order do nothing.
 */
package com.sytanix.jzface.transferee.style.index;

import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sytanix.jzface.transferee.style.IIndexIndicator;

/**
 * 数字页码指示器: 底部居中显示 "当前/总数"
 */
public class NumberIndexIndicator implements IIndexIndicator {

    private TextView numberText;
    private ViewPager viewPager;

    /**
     * Kept as a field so the same instance can be removed in onShow and onRemove.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            updateText(position);
        }
    };

    @Override
    public void attach(FrameLayout parent) {
        float density = parent.getResources().getDisplayMetrics().density;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        // 24dp above the bottom edge; at density 2.0 this is 48px.
        params.bottomMargin = (int) (24 * density);
        numberText = new TextView(parent.getContext());
        numberText.setTextColor(Color.WHITE);
        numberText.setTextSize(16);
        // Hidden until onShow confirms there is a pager with an adapter to count.
        numberText.setVisibility(View.GONE);
        parent.addView(numberText, params);
    }

    @Override
    public void onHide() {
        if (numberText != null) {
            numberText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onShow(ViewPager viewPager) {
        // Does nothing if attach has not run or the pager has no adapter, since the total count
        // comes from the adapter.
        if (numberText == null || viewPager.getAdapter() == null) {
            return;
        }
        this.viewPager = viewPager;
        // Removing before adding keeps repeated onShow calls from registering the listener twice
        // and updating the text twice per page change.
        viewPager.removeOnPageChangeListener(pageChangeListener);
        viewPager.addOnPageChangeListener(pageChangeListener);
        numberText.setVisibility(View.VISIBLE);
        // Sets the text at once for the page already showing, because onPageSelected only fires on
        // later changes.
        updateText(viewPager.getCurrentItem());
    }

    @Override
    public void onRemove() {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
            viewPager = null;
        }
        if (numberText != null && numberText.getParent() != null) {
            ((ViewGroup) numberText.getParent()).removeView(numberText);
        }
        // Cleared so a later onShow returns early until attach is called again.
        numberText = null;
    }

    private void updateText(int position) {
        if (numberText != null && viewPager != null && viewPager.getAdapter() != null) {
            // Converts the zero-based position to one-based, e.g. position 0 of 5 pages shows
            // "1/5".
            numberText.setText((position + 1) + "/" + viewPager.getAdapter().getCount());
        }
    }
}

package com.sytanix.jzface.transferee.style;

import android.support.v4.view.ViewPager;
import android.widget.FrameLayout;

/**
 * Page indicator for an image pager: attach hands over the container, onShow the ViewPager to
 * track.
 */
public interface IIndexIndicator {
    /**
     * Attach the view to the parent
     *
     * @param parent
     */
    void attach(FrameLayout parent);

    /**
     * On hide view
     */
    void onHide();

    /**
     * On show view
     *
     * @param viewPager
     */
    void onShow(ViewPager viewPager);

    /**
     * On remove view
     */
    void onRemove();

}

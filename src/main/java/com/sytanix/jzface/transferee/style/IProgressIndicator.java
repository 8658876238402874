package com.sytanix.jzface.transferee.style;

import android.widget.FrameLayout;

/**
 * Progress indicator per image; every call carries the image position, so one implementation can
 * track several pages at once.
 */
public interface IProgressIndicator {

    /**
     * Attach the view to the parent
     *
     * @param position
     * @param parent
     */
    void attach(int position, FrameLayout parent);

    /**
     * Hide the view of indicator
     *
     * @param position is the index of current image
     */
    void hideView(int position);

    /**
     * On start
     *
     * @param position is the index of current image
     */
    void onStart(int position);

    /**
     * On progress update
     *
     * @param position is the index of current image
     * @param progress
     */
    void onProgress(int position, int progress);

    /**
     * On finish
     *
     * @param position is the index of current image
     */
    void onFinish(int position);
}

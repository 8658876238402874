/*
 * Declares one callback that reports a load error for a position.
 */
package com.sytanix.jzface.exam.listener;

public interface BaseInterface {
    void onLoadError(int postion);
}

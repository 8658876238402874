/*
 * Callback for a refresh request, given the layout that raised it.
 */
package com.sytanix.jzface.refresh;

public interface OnRefreshListener {
    void onRefresh(RefreshLoadLayout refreshLoadLayout);
}

/*
 * Callback for a load-more request, given the layout that raised it.
 */
package com.sytanix.jzface.refresh;

public interface OnLoadMoreListener {
    void onLoadMore(RefreshLoadLayout refreshLoadLayout);
}

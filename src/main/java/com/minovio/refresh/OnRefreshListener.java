/*
 * Callback fired on pull-down refresh and by RefreshLoadLayout.initialLoad().
 */
package com.minovio.refresh;

public interface OnRefreshListener {
    void onRefresh(RefreshLoadLayout refreshLayout);
}

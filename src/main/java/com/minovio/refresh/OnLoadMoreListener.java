/*
 * Callback that RefreshLoadLayout fires when its footer starts load-more.
 */
package com.minovio.refresh;

public interface OnLoadMoreListener {
    void onLoadMore(RefreshLoadLayout refreshLayout);
}

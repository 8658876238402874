/*
 * Contract through which callers report refresh and load-more results and choose the loading,
 * empty or error screen. The second flags have opposite sense: finishRefresh's noMoreData versus
 * finishLoadMore's hasMore.
 */
package com.minovio.refresh;

public interface RefreshLoadCallback {

    /**
     * 下拉刷新
     */
    void finishRefresh(boolean refreshResult);

    /**
     * 下拉刷新
     */
    void finishRefresh(boolean refreshResult, boolean noMoreData);

    /**
     * 上拉加载更多
     */
    void finishLoadMore(boolean refreshResult);

    /**
     * 上拉加载更多
     */
    void finishLoadMore(boolean refreshResult, boolean hasMore);

    /**
     * 防止数据还未加载完成，就显示没有数据界面。
     */
    void initialLoad();

    /**
     * 显示数据为空的界面
     */
    void showNoData();

    /**
     * 显示为网络错误的界面
     */
    void showError(String errorNetInfo);
}

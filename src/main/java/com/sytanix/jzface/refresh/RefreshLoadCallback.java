package com.sytanix.jzface.refresh;

/**
 * 下拉刷新、上拉加载更多处理接口
 */
public interface RefreshLoadCallback {
    /**
     * 显示加载中并主动触发刷新
     */
    void initialLoad();

    /**
     * 完成下拉刷新
     *
     * @param success 是否刷新成功 {@code true}
     */
    void finishRefresh(boolean success);

    /**
     * 完成下拉刷新，刷新成功且有数据时显示内容，否则显示空布局
     *
     * @param success 是否刷新成功 {@code true}
     * @param noData  是否没有数据 {@code true}
     */
    void finishRefresh(boolean success, boolean noData);

    /**
     * 完成加载更多，并标记没有更多数据
     *
     * @param success 是否加载成功 {@code true}
     */
    void finishLoadMore(boolean success);

    /**
     * 完成加载更多
     *
     * @param success 是否加载成功 {@code true}
     * @param hasMore 是否还有更多， {@code true}
     */
    void finishLoadMore(boolean success, boolean hasMore);

    /**
     * 提示没有任何数据
     */
    void showNoData();

    /**
     * 提示数据加载失败
     */
    void showError(String msg);
}

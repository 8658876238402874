/*
 * Combines both callbacks so one object receives refresh and load-more requests.
 */
package com.sytanix.jzface.refresh;

public interface OnRefreshLoadMoreListener extends OnRefreshListener, OnLoadMoreListener {
}

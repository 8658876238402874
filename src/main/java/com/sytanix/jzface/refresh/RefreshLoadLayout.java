/*
 * A FrameLayout that, once inflated from XML, moves its single child into a SmartRefreshLayout it
 * creates, adds that to itself, and wraps it in a LoadingLayout that switches between loading,
 * content, empty and error pages. Callers register listeners, which receive SmartRefreshLayout's
 * pull callbacks with this layout as the argument. When the data arrives, callers use the finish
 * and show methods to stop any running pull animation and pick the page. The initialLoad flag
 * records whether the current refresh came from initialLoad rather than a pull gesture. The
 * listener setters and callback methods rely on onFinishInflate having run with a child present.
 */
package com.sytanix.jzface.refresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.sytanix.jzface.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshFooterCreator;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshHeaderCreator;

import ezy.ui.layout.LoadingLayout;

/**
 * 描述:整合SmartRefresh
 */
public class RefreshLoadLayout extends FrameLayout implements RefreshLoadCallback {
    /**
     * Created during onFinishInflate; it becomes the parent of the child declared in XML.
     */
    private SmartRefreshLayout mSmartRefreshLayout;
    /**
     * Stays null if the layout was inflated without a child, so every callback method requires
     * one.
     */
    private LoadingLayout mLoadingLayout;
    //是否主动触发了下拉刷新
    private boolean initialLoad;
    /**
     * Kept so initialLoad can call onRefresh directly; it takes priority over mOnRefreshListener
     * there.
     */
    private OnRefreshLoadMoreListener mOnRefreshLoadMoreListener;
    private OnRefreshListener mOnRefreshListener;
    private OnLoadMoreListener mOnLoadMoreListener;
    //空布局id
    private static int emptySourceId;
    //加载布局id
    private static int loadSourceId;
    //本布局在XML中指定的空布局id，0表示使用全局默认
    private int mEmptySourceId;
    //本布局在XML中指定的加载布局id，0表示使用全局默认
    private int mLoadSourceId;
    //空布局持有者监听
    private static OnEmptyViewListener mOnEmptyViewListener;

    public RefreshLoadLayout(Context context) {
        this(context, null);
    }

    public RefreshLoadLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Only the per-instance resource ids are read here; wrapping waits for onFinishInflate because
     * XML children are not yet added at construction.
     */
    public RefreshLoadLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // An id given in XML applies only to this layout; layouts without that attribute use the
        // shared default.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RefreshLoadLayout);
        //索引0为空布局，索引1为加载布局
        mEmptySourceId = typedArray.getResourceId(0, 0);
        mLoadSourceId = typedArray.getResourceId(1, 0);
        // Recycled only after both ids are read, since the array may not be used afterwards.
        typedArray.recycle();
    }

    /**
     * Static, so it applies to every layout built afterwards that has no empty id in XML; layouts
     * already built keep the resource they were given.
     */
    public static void setEmptyResId(int emptyResId) {
        RefreshLoadLayout.emptySourceId = emptyResId;
    }

    public static void setLoadResId(int loadResId) {
        RefreshLoadLayout.loadSourceId = loadResId;
    }

    /**
     * 禁止加载更多
     */
    public void setEnableLoadMore() {
        // Before onFinishInflate the field is null, so a call made then has no effect.
        if (mSmartRefreshLayout != null) {
            mSmartRefreshLayout.setEnableLoadMore(false);
        }

    }

    /**
     * 禁止下拉刷新
     */
    public void setEnableRefresh() {
        if (mSmartRefreshLayout != null) {
            mSmartRefreshLayout.setEnableRefresh(false);
        }

    }

    /**
     * 整合刷新与加载布局
     */
    private void initRefreshLoadLayout() {
        initSmartRefreshLayout();
        // With no child, nothing is wrapped and mLoadingLayout stays null.
        if (getChildCount() > 0) {
            View mChildView = getChildAt(0);
            // Detaching the child brings this layout's child count to zero, so adding the
            // SmartRefreshLayout passes the single-child check in addView; Android also refuses to
            // add a view that still has a parent.
            removeViewParent(mChildView);
            mSmartRefreshLayout.addView(mChildView);
            addView(mSmartRefreshLayout);

            mLoadingLayout = LoadingLayout.wrap(mSmartRefreshLayout);
            // An id from XML wins; for example, XML id 0 with a shared id set falls back to the
            // shared id, and if both are 0 then 0 is passed.
            mLoadingLayout.setEmpty(mEmptySourceId != 0 ? mEmptySourceId : emptySourceId);
            mLoadingLayout.setLoading(mLoadSourceId != 0 ? mLoadSourceId : loadSourceId);
            //设置空布局加载监听
            mLoadingLayout.setOnEmptyInflateListener(new LoadingLayout.OnInflateListener() {
                @Override
                public void onInflate(View view) {
                    // The static listener is read when the empty view inflates, not when this
                    // callback is registered, so a listener set later still gets notified.
                    if (mOnEmptyViewListener != null) {
                        mOnEmptyViewListener.onEmpty(RefreshLoadLayout.this, view);
                    }
                }
            });
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Set so that the first finishRefresh does not try to end a pull animation for the refresh
        // shown on first load.
        initialLoad = true;
        initRefreshLoadLayout();
    }

    private void initSmartRefreshLayout() {
        // The null guard makes repeated calls reuse the same instance.
        if (mSmartRefreshLayout == null) {
            mSmartRefreshLayout = new SmartRefreshLayout(getContext());
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            mSmartRefreshLayout.setLayoutParams(layoutParams);
            mSmartRefreshLayout.setHeaderTriggerRate(0.3f);
        }
    }

    private void removeViewParent(View view) {
        if (view == null) return;
        ViewParent mViewParent = view.getParent();
        if (mViewParent != null) {
            ViewGroup mViewGroup = (ViewGroup) mViewParent;
            mViewGroup.removeView(view);
        }
    }

    /**
     * This and the other four overloads reject a second child; the XML child arrives while the
     * count is zero.
     */
    @Override
    public void addView(View child) {
        if (getChildCount() > 0)
            throw new IllegalStateException("refreshLoadLayout only has child view");
        super.addView(child);
    }

    @Override
    public void addView(View child, int index) {
        if (getChildCount() > 0)
            throw new IllegalStateException("refreshLoadLayout only has child view");
        super.addView(child, index);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        if (getChildCount() > 0)
            throw new IllegalStateException("refreshLoadLayout only has child view");
        super.addView(child, params);
    }

    @Override
    public void addView(View child, int width, int height) {
        if (getChildCount() > 0)
            throw new IllegalStateException("refreshLoadLayout only has child view");
        super.addView(child, width, height);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (getChildCount() > 0)
            throw new IllegalStateException("refreshLoadLayout only has child view");
        super.addView(child, index, params);
    }

    @Override
    public void initialLoad() {
        // Marks the refresh as self-started so finishRefresh skips ending a pull animation. The
        // combined listener is tried first; with neither listener set, only the loading page is
        // shown.
        initialLoad = true;
        mLoadingLayout.showLoading();
        if (mOnRefreshLoadMoreListener != null){
            mOnRefreshLoadMoreListener.onRefresh(this);
        }else if (mOnRefreshListener != null){
            mOnRefreshListener.onRefresh(this);
        }
    }

    @Override
    public void finishRefresh(boolean success) {
        finishRefresh(success, false);
    }

    @Override
    public void finishRefresh(boolean success, boolean noData) {
        // Pull-gesture refreshes clear initialLoad in the listener wrappers, so only those end the
        // header animation here.
        if (!initialLoad) {//如果不是主动触发刷新
            if (mSmartRefreshLayout.isRefreshing()) {
                mSmartRefreshLayout.finishRefresh();
            }
        }
        // For example, success true and noData false shows content; success false shows the empty
        // page, not the error page.
        if (success && !noData) {
            mLoadingLayout.showContent();
        } else {
            mLoadingLayout.showEmpty();
        }
        // Reset so the next finishRefresh is treated as a pull refresh unless initialLoad is
        // called again.
        initialLoad = false;
    }

    @Override
    public void finishLoadMore(boolean success) {
        // Passes hasMore false, so finishLoadMore(true) during a load ends it with no more data.
        finishLoadMore(success, false);
    }

    @Override
    public void finishLoadMore(boolean success, boolean hasMore) {
        // The content page is shown whether or not a load is running.
        mLoadingLayout.showContent();
        // Outside a running load only the page changes; the footer state is untouched.
        if (mSmartRefreshLayout.isLoading()) {
            if (hasMore) {
                mSmartRefreshLayout.finishLoadMore(success);
            } else {
                mSmartRefreshLayout.finishLoadMoreWithNoMoreData();
            }
        }
    }

    @Override
    public void showNoData() {
        // Ends whichever pull animation is running before switching to the empty page.
        if (mSmartRefreshLayout.isRefreshing()) {
            mSmartRefreshLayout.finishRefresh();
        }

        if (mSmartRefreshLayout.isLoading()) {
            mSmartRefreshLayout.finishLoadMore();
        }
        mLoadingLayout.showEmpty();
    }

    @Override
    public void showError(String msg) {
        if (mSmartRefreshLayout.isRefreshing()) {
            mSmartRefreshLayout.finishRefresh();
        }

        if (mSmartRefreshLayout.isLoading()) {
            mSmartRefreshLayout.finishLoadMore();
        }
        mLoadingLayout.showError();
    }

    /**
     * description:下拉刷新、上拉加载更多监听
     *
     * @param onRefreshLoadMoreListener
     */
    public void setOnRefreshLoadMoreListener(final OnRefreshLoadMoreListener onRefreshLoadMoreListener) {
        // Kept so initialLoad can reach it; the wrapper forwards pull events with this layout
        // instead of SmartRefreshLayout's own interface.
        mOnRefreshLoadMoreListener = onRefreshLoadMoreListener;
        mSmartRefreshLayout.setOnRefreshLoadMoreListener(new com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A pull gesture is not a self-started refresh, so finishRefresh must end its
                // animation.
                initialLoad = false;
                if (onRefreshLoadMoreListener != null) {
                    onRefreshLoadMoreListener.onRefresh(RefreshLoadLayout.this);
                }
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                if (onRefreshLoadMoreListener != null) {
                    onRefreshLoadMoreListener.onLoadMore(RefreshLoadLayout.this);
                }
            }
        });
    }

    /**
     * description:下拉刷新监听
     *
     * @param onRefreshListener
     */
    public void setOnRefreshListener(final OnRefreshListener onRefreshListener) {
        // Used by initialLoad only when no combined listener is set.
        mOnRefreshListener = onRefreshListener;
        mSmartRefreshLayout.setOnRefreshListener(new com.scwang.smart.refresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Cleared for the same reason as in the combined listener: pulls need their
                // animation finished.
                initialLoad = false;
                if (onRefreshListener != null) {
                    onRefreshListener.onRefresh(RefreshLoadLayout.this);
                }
            }
        });
    }

    /**
     * description:加载更多监听
     *
     * @param onLoadMoreListener
     */
    public void setOnLoadMoreListener(final OnLoadMoreListener onLoadMoreListener) {
        mOnLoadMoreListener = onLoadMoreListener;
        mSmartRefreshLayout.setOnLoadMoreListener(new com.scwang.smart.refresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                if (onLoadMoreListener != null) {
                    onLoadMoreListener.onLoadMore(RefreshLoadLayout.this);
                }
            }
        });
    }

    /**
     * description:设置全局的刷新头部创建器
     *
     * @param headerCreator
     */
    public static void setDefaultRefreshHeaderCreator(DefaultRefreshHeaderCreator headerCreator) {
        // Static on SmartRefreshLayout, so it affects every instance, not only this layout.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(headerCreator);
    }

    /**
     * description:设置全局的加载更多底部创建器
     *
     * @param defaultRefreshFooterCreator
     */
    public static void setDefaultRefreshFooterCreator(DefaultRefreshFooterCreator defaultRefreshFooterCreator) {
        SmartRefreshLayout.setDefaultRefreshFooterCreator(defaultRefreshFooterCreator);
    }

    /**
     * Returns null before onFinishInflate or when inflated without a child.
     */
    public LoadingLayout getLoadingLayout() {
        return mLoadingLayout;
    }

    public SmartRefreshLayout getSmartRefreshLayout() {
        return mSmartRefreshLayout;
    }

    /**
     * 空布局持有者
     */
    public static void setOnEmptyViewListener(OnEmptyViewListener onEmptyViewListener) {
        // A single static listener serves every instance; replacing it changes which listener
        // receives later empty views in all layouts.
        mOnEmptyViewListener = onEmptyViewListener;
    }

    /**
     * description:空视图的持有者
     */
    public interface OnEmptyViewListener {
        /**
         * Receives the layout whose empty page was inflated and that inflated view.
         */
        void onEmpty(RefreshLoadLayout layout, View emptyView);
    }

}

/*
 * Wraps a single child view in a SmartRefreshLayout, which is itself wrapped by a LoadingLayout,
 * so one view handles pull-to-refresh, load-more and the loading, empty and error screens. The
 * wrapping happens in onFinishInflate, so the listener setters and every callback method must run
 * only after the layout has been inflated from XML with its child. Pull and footer gestures are
 * forwarded to the OnRefreshListener and OnLoadMoreListener set here. Callers then report results
 * through the RefreshLoadCallback methods, which close the running header or footer and switch the
 * LoadingLayout screen. Empty and loading view ids come from per-instance XML attributes, falling
 * back to static defaults.
 */
package com.minovio.refresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.minovio.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshFooterCreator;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshHeaderCreator;

import ezy.ui.layout.LoadingLayout;

/**
 * 只能包含一个字view，先将这个view用SmartRefreshLayout包起来，在用LoadingLayout包起来。
 */
public class RefreshLoadLayout extends FrameLayout implements RefreshLoadCallback {

    /**
     * Static, so shared by every instance as the default; an id given in XML applies to its own
     * layout only.
     */
    private static int emptyResId;
    /**
     * Loading-view counterpart of emptyResId, with the same static sharing.
     */
    private static int loadResId;
    /**
     * Per-instance ids from XML; 0 means unset and defers to the static fields when the layouts
     * are built.
     */
    private int mEmptyResId;
    private int mLoadResId;
    /**
     * Created in onFinishInflate; null before that, so setters and callbacks called earlier throw
     * NullPointerException.
     */
    private SmartRefreshLayout mSmartRefreshLayout;
    /**
     * Stays null if the layout has no child when inflation finishes.
     */
    private LoadingLayout mLoadingLayout;
    /**
     * Kept so initialLoad() can start a refresh without a pull gesture.
     */
    private OnRefreshListener mOnRefreshListener;
    private OnLoadMoreListener mOnLoadMoreListener;
    // 防止数据还未加载完成，就显示没有数据界面。
    private boolean initialLoad;
    /**
     * Static, so one listener serves every instance; the instance is passed back to tell them
     * apart.
     */
    private static OnEmptyViewListener mOnEmptyViewListener;

    /**
     * 设置空数据view
     */
    public static void setEmptyResId(int emptyResId) {
        // Read when a layout finishes inflating, so only layouts built after this call pick it up.
        RefreshLoadLayout.emptyResId = emptyResId;
    }

    /**
     * 设置数据加载view
     */
    public static void setLoadResId(int loadResId) {
        RefreshLoadLayout.loadResId = loadResId;
    }

    /**
     * The inflate callback reads this field when the empty view inflates, so a new listener also
     * reaches layouts that already exist.
     */
    public static void setOnEmptyViewListener(OnEmptyViewListener onEmptyViewListener) {
        mOnEmptyViewListener = onEmptyViewListener;
    }


    public RefreshLoadLayout(Context context) {
        this(context, null);
    }

    public RefreshLoadLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Only attributes are read here; children are not yet attached in the constructor, so wrapping
     * waits for onFinishInflate.
     */
    public RefreshLoadLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 属性
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RefreshLoadLayout);
        // 0 when the attribute is absent: the static default is used then.
        mEmptyResId = typedArray.getResourceId(R.styleable.RefreshLoadLayout_emptyResId, 0);
        mLoadResId = typedArray.getResourceId(R.styleable.RefreshLoadLayout_loadResId, 0);
        typedArray.recycle();

    }

    /**
     * Sets the flag alone, without showing the loading screen or calling the refresh listener as
     * initialLoad() does.
     */
    public void setInitialLoad(boolean initialLoad) {
        this.initialLoad = initialLoad;
    }

    /**
     * The child is removed before mSmartRefreshLayout is added, so getChildCount() is 0 again and
     * the single-child check in addView passes. Removing it also frees the child to take its new
     * parent.
     */
    private void initRefreshLoadLayout() {
        initSmartRefreshLayout();
        // A second XML child already throws in addView during inflation, so at most one child
        // reaches here.
        if (getChildCount() > 0) {
            View contentView = getChildAt(0);
            // 移除该view的父view
            removeViewParent(contentView);
            mSmartRefreshLayout.addView(contentView);
            addView(mSmartRefreshLayout);
            mLoadingLayout = LoadingLayout.wrap(mSmartRefreshLayout);
            // A nonzero XML id wins. For example, XML 0 with a static default set gives the
            // default; both 0 passes 0.
            mLoadingLayout.setEmpty(mEmptyResId != 0 ? mEmptyResId : emptyResId);
            mLoadingLayout.setLoading(mLoadResId != 0 ? mLoadResId : loadResId);
            mLoadingLayout.setOnEmptyInflateListener(new LoadingLayout.OnInflateListener() {
                @Override
                public void onInflate(View v) {
                    if (mOnEmptyViewListener != null) {
                        mOnEmptyViewListener.onEmpty(RefreshLoadLayout.this, v);
                    }
                }
            });
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Cleared before init; only initialLoad() sets it, so a pull-down refresh before that call
        // still closes its header in finishRefresh.
        initialLoad = false;
        initRefreshLoadLayout();
    }

    /**
     * The null check keeps a repeated call from creating a second SmartRefreshLayout.
     */
    private void initSmartRefreshLayout() {
        if (mSmartRefreshLayout == null) {
            mSmartRefreshLayout = new SmartRefreshLayout(getContext());
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            mSmartRefreshLayout.setLayoutParams(layoutParams);
            // The header triggers a refresh once pulled to 0.3 of its height.
            mSmartRefreshLayout.setHeaderTriggerRate(0.3f);
        }
    }

    /**
     * 移除该view的父view
     */
    private void removeViewParent(View view) {
        // Does nothing for a null or detached view.
        if (view != null) {
            ViewParent parent = view.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(view);
            }
        }
    }

    /**
     * Each addView overload throws once a child exists, so the layout keeps exactly one direct
     * child.
     */
    @Override
    public void addView(View child) {
        if (getChildCount() > 0) {
            throw new IllegalStateException("refreshLoadLayout only has child view");
        }
        super.addView(child);
    }

    @Override
    public void addView(View child, int index) {
        if (getChildCount() > 0) {
            throw new IllegalStateException("refreshLoadLayout only has child view");
        }
        super.addView(child, index);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        if (getChildCount() > 0) {
            throw new IllegalStateException("refreshLoadLayout only has child view");
        }
        super.addView(child, params);
    }

    @Override
    public void addView(View child, int width, int height) {
        if (getChildCount() > 0) {
            throw new IllegalStateException("refreshLoadLayout only has child view");
        }
        super.addView(child, width, height);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (getChildCount() > 0) {
            throw new IllegalStateException("refreshLoadLayout only has child view");
        }
        super.addView(child, index, params);
    }

    /**
     * 防止数据还未加载完成，就显示没有数据界面。
     *
     */
    @Override
    public void initialLoad() {
        // The flag makes finishRefresh skip header closing, since no pull animation was started.
        // With no refresh listener set, only the loading screen is shown.
        initialLoad = true;
        mLoadingLayout.showLoading();
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        }
    }

    /**
     * 下拉刷新
     *
     * @param refreshResult boolean 刷新结果
     */
    @Override
    public void finishRefresh(boolean refreshResult) {
        // noMoreData is false, so a true result shows content.
        finishRefresh(refreshResult, false);
    }

    @Override
    public void finishRefresh(boolean refreshResult, boolean noMoreData) {
        if (!initialLoad) {
            //进行判空处理，初次加载数据结果不为空时，还会有刷新的回调，防止没有刷新动画时也会执行刷新代码。
            if (mSmartRefreshLayout.isRefreshing()) {
                mSmartRefreshLayout.finishRefresh();
            }
        }
        // Only (true, false) shows content. Both (true, true) and (false, anything) show the empty
        // screen, so a failed refresh lands on empty, not error.
        if (refreshResult && !noMoreData) {
            mLoadingLayout.showContent();
        } else {
            mLoadingLayout.showEmpty();
        }
        // 设置为不是初次加载
        initialLoad = false;
    }

    @Override
    public void finishLoadMore(boolean refreshResult) {
        // This form assumes more data, so the footer closes normally with the given result.
        finishLoadMore(refreshResult, true);
    }

    @Override
    public void finishLoadMore(boolean refreshResult, boolean hasMore) {
        // Content is shown whatever the result. The footer is only closed if a load-more is
        // running, and an empty page (no hasMore) puts it in its no-more-data state.
        mLoadingLayout.showContent();
        if (mSmartRefreshLayout.isLoading()) {
            if (!hasMore) {
                mSmartRefreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                // The result flag decides whether the footer shows success or failure.
                mSmartRefreshLayout.finishLoadMore(refreshResult);
            }
        }
    }

    /**
     * 显示数据为空的界面
     */
    @Override
    public void showNoData() {
        // Any running header and footer are closed first, so no spinner stays over the empty
        // screen.
        if (mSmartRefreshLayout.isRefreshing()) {
            mSmartRefreshLayout.finishRefresh();
        }
        if (mSmartRefreshLayout.isLoading()) {
            mSmartRefreshLayout.finishLoadMore();
        }
        mLoadingLayout.showEmpty();
    }

    /**
     * 显示为网络错误的界面
     */
    @Override
    public void showError(String errorNetInfo) {
        // Closes the header and footer the same way as showNoData, then shows LoadingLayout's
        // error screen.
        if (mSmartRefreshLayout.isRefreshing()) {
            mSmartRefreshLayout.finishRefresh();
        }
        if (mSmartRefreshLayout.isLoading()) {
            mSmartRefreshLayout.finishLoadMore();
        }
        mLoadingLayout.showError();
    }

    /**
     * Adapts SmartRefreshLayout's listener and passes this wrapper instead of the inner layout. A
     * null listener still installs an adapter, which then does nothing.
     */
    public void setOnRefreshListener(final OnRefreshListener onRefreshListener) {
        this.mOnRefreshListener = onRefreshListener;
        mSmartRefreshLayout.setOnRefreshListener(new com.scwang.smart.refresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                if (onRefreshListener != null) {
                    onRefreshListener.onRefresh(RefreshLoadLayout.this);
                }
            }
        });
    }

    /**
     * Same adaptation as setOnRefreshListener, for the footer.
     */
    public void setOnLoadMoreListener(final OnLoadMoreListener onLoadMoreListener) {
        this.mOnLoadMoreListener = onLoadMoreListener;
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
     * Delegates to SmartRefreshLayout's static default, so it applies to every SmartRefreshLayout
     * in the process.
     */
    public static void setDefaultRefreshHeaderCreator(DefaultRefreshHeaderCreator creator) {
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(creator);
    }

    public static void setDefaultRefreshFooterCreator(DefaultRefreshFooterCreator creator) {
        SmartRefreshLayout.setDefaultRefreshFooterCreator(creator);
    }

    /**
     * Null before inflation or when there was no child to wrap.
     */
    public LoadingLayout getLoadingLayout() {
        return mLoadingLayout;
    }

    public SmartRefreshLayout getSmartRefreshLayout() {
        return mSmartRefreshLayout;
    }

    /**
     * Receives the owning layout and the just-inflated empty view, for example to fill in its
     * content.
     */
    public interface OnEmptyViewListener {
        void onEmpty(RefreshLoadLayout refreshLoadLayout, View view);
    }
}

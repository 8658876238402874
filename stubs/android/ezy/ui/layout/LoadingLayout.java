/* Stand-in for ezy's LoadingLayout (ezy.ui.layout, "android-loading-layout"): a FrameLayout that
 * holds a content view and shows either it or one of the loading, empty and error views, which
 * are inflated from their layout ids the first time they are shown (a plain ProgressBar or text
 * when no layout id was given; the error view is always a plain text). */
package ezy.ui.layout;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class LoadingLayout extends FrameLayout {

    public interface OnInflateListener {
        void onInflate(View inflated);
    }

    private static final int STATE_CONTENT = 0;
    private static final int STATE_LOADING = 1;
    private static final int STATE_EMPTY = 2;
    private static final int STATE_ERROR = 3;

    private int mLoadingResId;
    private int mEmptyResId;
    private View mContentView;
    private View mLoadingView;
    private View mEmptyView;
    private View mErrorView;
    private int mState = STATE_CONTENT;
    private OnInflateListener mOnEmptyInflateListener;

    /** Puts a LoadingLayout in the view's place (same parent, index and layout params) and the view in it. */
    public static LoadingLayout wrap(View view) {
        LoadingLayout layout = new LoadingLayout(view.getContext());
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            int index = parent.indexOfChild(view);
            parent.removeView(view);
            layout.setContentView(view);
            if (lp != null) {
                parent.addView(layout, index, lp);
            } else {
                parent.addView(layout, index);
            }
        } else {
            layout.setContentView(view);
        }
        return layout;
    }

    public LoadingLayout(Context context) {
        super(context);
    }

    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void setContentView(View view) {
        mContentView = view;
        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        show(STATE_CONTENT);
    }

    public LoadingLayout setLoading(@LayoutRes int id) {
        if (mLoadingResId != id) {
            removeStateView(mLoadingView);
            mLoadingView = null;
            mLoadingResId = id;
            if (mState == STATE_LOADING) {
                show(STATE_LOADING);
            }
        }
        return this;
    }

    public LoadingLayout setEmpty(@LayoutRes int id) {
        if (mEmptyResId != id) {
            removeStateView(mEmptyView);
            mEmptyView = null;
            mEmptyResId = id;
            if (mState == STATE_EMPTY) {
                show(STATE_EMPTY);
            }
        }
        return this;
    }

    /** Called with the empty view each time one is inflated; at once if it already exists. */
    public LoadingLayout setOnEmptyInflateListener(OnInflateListener listener) {
        mOnEmptyInflateListener = listener;
        if (mOnEmptyInflateListener != null && mEmptyView != null) {
            mOnEmptyInflateListener.onInflate(mEmptyView);
        }
        return this;
    }

    public void showLoading() {
        show(STATE_LOADING);
    }

    public void showEmpty() {
        show(STATE_EMPTY);
    }

    public void showError() {
        show(STATE_ERROR);
    }

    public void showContent() {
        show(STATE_CONTENT);
    }

    private void removeStateView(View view) {
        if (view != null) {
            removeView(view);
        }
    }

    private View inflateState(int layoutId, String text, boolean progress) {
        View view;
        if (layoutId != 0) {
            view = LayoutInflater.from(getContext()).inflate(layoutId, this, false);
        } else if (progress) {
            view = new ProgressBar(getContext());
            addView(view, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            return view;
        } else {
            TextView tv = new TextView(getContext());
            tv.setText(text);
            tv.setGravity(Gravity.CENTER);
            view = tv;
            addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return view;
        }
        addView(view);
        return view;
    }

    private void show(int state) {
        mState = state;
        View target;
        switch (state) {
            case STATE_LOADING:
                if (mLoadingView == null) {
                    mLoadingView = inflateState(mLoadingResId, null, true);
                }
                target = mLoadingView;
                break;
            case STATE_EMPTY:
                if (mEmptyView == null) {
                    mEmptyView = inflateState(mEmptyResId, "暂无数据", false);
                    if (mOnEmptyInflateListener != null) {
                        mOnEmptyInflateListener.onInflate(mEmptyView);
                    }
                }
                target = mEmptyView;
                break;
            case STATE_ERROR:
                if (mErrorView == null) {
                    // The library lets setError choose the layout for this view and gives it a
                    // retry button; neither exists in this stub.
                    mErrorView = inflateState(0, "加载失败", false);
                }
                target = mErrorView;
                break;
            default:
                target = mContentView;
                break;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setVisibility(child == target ? View.VISIBLE : View.GONE);
        }
    }
}

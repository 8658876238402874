/*
 * Shows a list of online help messages filtered by one status, loaded page by page and grouped
 * under month headers drawn by a RecyclerView decoration. newInstance stores the status in the
 * fragment arguments, and onCreate reads it back. On each resume the RefreshLoadLayout is asked to
 * load, and its refresh and load-more listeners call the MessageListPresenter with the shared page
 * counter. The presenter answers through the MessageListContract.View callbacks, which turn
 * results into month-tagged OnlineHelpNodeBean items and either replace or extend the adapter
 * data. StickyHead reads that same adapter data and uses the tags both to reserve header space and
 * to paint the headers.
 */
package com.sytanix.jzface.fragment;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.idl.face.platform.utils.DensityUtils;
import com.minovio.refresh.OnLoadMoreListener;
import com.minovio.refresh.OnRefreshListener;
import com.minovio.refresh.RefreshLoadLayout;
import com.sytanix.jzface.R;
import com.sytanix.jzface.adapter.OnlineHelpListAdapter;
import com.sytanix.jzface.bean.MessageListBean;
import com.sytanix.jzface.bean.OnlineHelpNodeBean;
import com.sytanix.jzface.contract.MessageListContract;
import com.sytanix.jzface.presenter.MessageListPresenter;
import com.sytanix.jzface.utils.DialogShowUtils;
import com.sytanix.jzface.utils.TimeUtil;
import com.sytanix.jzface.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class OnlineHelpListFragment extends Fragment implements MessageListContract.View{

    /**
     * Status strings a caller can pass to newInstance; the chosen one is forwarded unchanged to
     * getOnlineHelpList as the list filter.
     */
    public static final String STATUS_PASSED = "Normal";
    public static final String STATUS_EXAMINE = "UnAudit";

    private RefreshLoadLayout refreshLoadLayout;
    private RecyclerView onlineHelpList;
    /**
     * Page of the latest request, starting at 1. Refresh resets it, load more increments it, and a
     * failed load more steps it back. The success callback uses page == 1 to choose between
     * replacing and appending.
     */
    private int page = 1;
    /**
     * Page size, sent as a string like the page number.
     */
    private String rows = "10";
    private OnlineHelpListAdapter mAdapter = null;
    private String onlineHelpStatus;
    private MessageListPresenter onlineHelpPresenter;
    /**
     * True until the first load, so the first onResume uses initialLoad and every later resume
     * uses autoRefresh instead.
     */
    private boolean isInit = true;

    public OnlineHelpListFragment() {

    }

    /**
     * Puts the status in the arguments bundle rather than a field, so it is kept when the system
     * recreates the fragment and onCreate can read it back.
     */
    public static OnlineHelpListFragment newInstance(String onlineHelpStatus) {
        OnlineHelpListFragment onlineHelpListFragment = new OnlineHelpListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("onlineHelpStatus", onlineHelpStatus);
        onlineHelpListFragment.setArguments(bundle);
        return onlineHelpListFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment built with the plain constructor has no arguments, so onlineHelpStatus stays
        // null and null is sent to the presenter.
        if (getArguments() != null) {
            onlineHelpStatus = getArguments().getString("onlineHelpStatus");
        }
    }

    @Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_online_help_list, container, false);
    }

    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initListener();
    }

    /**
     * Creates the presenter before the layout is asked to load, because the refresh and load-more
     * listeners set in initView call it.
     */
    private void loadDatas() {
        if (onlineHelpPresenter == null) {
            onlineHelpPresenter = new MessageListPresenter(this);
        }
        if (isInit) {
            refreshLoadLayout.initialLoad();
            isInit = false;
        } else {
            refreshLoadLayout.getSmartRefreshLayout().autoRefresh();
        }
    }

    /**
     * Runs on every resume, not only the first, so coming back to this screen triggers another
     * load.
     */
    @Override public void onResume() {
        super.onResume();
        loadDatas();
    }

    private void initView() {
        // getView() is non-null here because initView is called from onViewCreated.
        refreshLoadLayout = (RefreshLoadLayout) getView().findViewById(R.id.refreshLoadLayout);
        onlineHelpList = (RecyclerView) getView().findViewById(R.id.onlineHelpList);
        refreshLoadLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override public void onRefresh(RefreshLoadLayout refreshLoadLayout) {
                // Refresh restarts at page 1 so that getMessageListSuccess clears the adapter
                // instead of appending.
                page = 1;
                onlineHelpPresenter.getOnlineHelpList(onlineHelpStatus, page + "", rows);
            }
        });
        refreshLoadLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override public void onLoadMore(RefreshLoadLayout refreshLoadLayout) {
                // The page is advanced before the request; the failure and error callbacks undo
                // the increment.
                page ++;
                onlineHelpPresenter.getOnlineHelpList(onlineHelpStatus, page + "", rows);
            }
        });
        mAdapter = new OnlineHelpListAdapter(getActivity());
        onlineHelpList.addItemDecoration(new StickyHead());
        onlineHelpList.setLayoutManager(new LinearLayoutManager(getActivity()));
        onlineHelpList.setAdapter(mAdapter);
    }

    private void initListener() {
    }

    /**
     * parseData runs before the adapter is cleared, so on page 1 it still continues tags from the
     * previous list's last item. Page 1 then replaces the adapter contents, and later pages are
     * appended.
     */
    @Override
    public void getMessageListSuccess(List<MessageListBean> messageListBeans) {
        List<OnlineHelpNodeBean<MessageListBean>> helpNodeBeanList = parseData(messageListBeans);
        if (page == 1) {
            mAdapter.addAllAfterClear(helpNodeBeanList);
            refreshLoadLayout.finishRefresh(true, messageListBeans.isEmpty());
        } else {
            mAdapter.addAll(helpNodeBeanList);
            refreshLoadLayout.finishLoadMore(true, !messageListBeans.isEmpty());
        }
    }

    /**
     * Wraps each message in a node carrying a yyyy-MM label and a group tag. Tags continue from
     * the last node already in the adapter and go up by one each time an item's month differs from
     * the previous item's month. Example: the adapter ends with tag 3 in month A, and the new
     * items fall in months A, A and B; they get tags 3, 3 and 4.
     */
    private List<OnlineHelpNodeBean<MessageListBean>> parseData(List<MessageListBean> messageListBeans) {
        List<OnlineHelpNodeBean<MessageListBean>> helpNodeBeanList = new ArrayList<>();
        List<OnlineHelpNodeBean<MessageListBean>> curdata = mAdapter.getData();
        int lastNodeTag = 0;
        OnlineHelpNodeBean<MessageListBean> lastNodeBean = null;
        if (!curdata.isEmpty()) {
            OnlineHelpNodeBean<MessageListBean> lastCurNodeBean = curdata.get(curdata.size() - 1);
            lastNodeTag = lastCurNodeBean.getTag();
            lastNodeBean = lastCurNodeBean;
        }

        for (MessageListBean messageListBean : messageListBeans) {
            OnlineHelpNodeBean<MessageListBean> nodeBean = new OnlineHelpNodeBean<>();
            nodeBean.setData(messageListBean);
            // When the adapter is empty, the first item is compared against a null date, so
            // whether it opens a new group depends on TimeUtil.isSameMonth.
            if (!TimeUtil.isSameMonth(lastNodeBean == null ? null : lastNodeBean.getData().getCreateDate(), messageListBean.getCreateDate())) {
                lastNodeTag ++;
            }
            // createDate is expected as yyyy-MM-dd HH:mm:ss and is cut down to year and month for
            // the header label.
            nodeBean.setTime(TimeUtil.formatTime(messageListBean.getCreateDate(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM"));
            nodeBean.setTag(lastNodeTag);
            helpNodeBeanList.add(nodeBean);
            lastNodeBean = nodeBean;
        }
        return helpNodeBeanList;
    }

    /**
     * Stops the spinner. For a load-more page it rolls the counter back so the next load more asks
     * for the same page. Code 401 also shows the logout dialog before the toast.
     */
    @Override
    public void getMessageListFailure(int code, String msg) {
        if (page == 1) {
            refreshLoadLayout.finishRefresh(false);
        } else {
            refreshLoadLayout.finishLoadMore(false);
            page--;
        }
        if (code == 401) {
            DialogShowUtils.showLoginOutDialog(getActivity());
        }
        ToastUtil.showToast(msg);
    }

    /**
     * Same rollback as getMessageListFailure, but with no 401 check.
     */
    @Override
    public void getMessageListError(String msg) {
        if (page == 1) {
            refreshLoadLayout.finishRefresh(false);
        } else {
            refreshLoadLayout.finishLoadMore(false);
            page--;
        }
        ToastUtil.showToast(msg);
    }

    /**
     * Reserves headHeight above the first item of each tag group and paints month headers over the
     * list, keeping the topmost visible group's header pinned.
     */
    class StickyHead extends RecyclerView.ItemDecoration {
        /**
         * Header height in pixels, converted from 34dp for the screen density.
         */
        int headHeight = DensityUtils.dip2px(getActivity(), 34);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Rect boundRect = new Rect();

        /**
         * Adds a header gap when the item's tag differs from the previous item's tag. The first
         * item compares against -1, and since parseData never produces negative tags, it always
         * gets the gap.
         */
        @Override public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            List<OnlineHelpNodeBean<MessageListBean>> data = mAdapter.getData();
            if (data == null || data.size() == 0) {
                return;
            }
            int adapterPosition = parent.getChildAdapterPosition(view);
            OnlineHelpNodeBean<MessageListBean> curbean = data.get(adapterPosition);
            if (curbean == null) {
                return;
            }
            int curNodeTag = curbean.getTag();
            int lastnodeTag = -1;
            adapterPosition--;
            if (adapterPosition >= 0) {
                OnlineHelpNodeBean<MessageListBean> lastNodeBean = data.get(adapterPosition);
                if (lastNodeBean == null) {
                    return;
                }
                lastnodeTag = lastNodeBean.getTag();
            }
            if (lastnodeTag != curNodeTag) {
                outRect.top = headHeight;
            }
        }

        /**
         * Walks the attached child views from top to bottom and paints one header for the first
         * visible view of each tag group. The header's bottom edge sits at the view's top, but
         * never above headHeight, which pins the topmost group's header to the top of the list.
         */
        @Override public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDrawOver(c, parent, state);
            List<OnlineHelpNodeBean<MessageListBean>> data = mAdapter.getData();
            if (data == null || data.size() == 0) {
                return;
            }
            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();

            // Counts attached child views only, so i indexes on-screen rows, not adapter
            // positions.
            int adapterCount = parent.getChildCount();
            // Starts at -1 so the first visible view always gets a header.
            int curnodeTag = -1;
            for (int i = 0; i < adapterCount; i++) {
                View view = parent.getChildAt(i);
                if (view == null) {
                    continue;
                }
                int adapterPosition = parent.getChildAdapterPosition(view);
                int top = view.getTop();
                int bottom = view.getBottom();
                int nodeTag = data.get(adapterPosition).getTag();
                if (curnodeTag != nodeTag) {
                    String time = data.get(adapterPosition).getTime();
                    int bottomTop = Math.max(top, headHeight);
                    if ((adapterPosition + 1 < data.size()) && data.get(adapterPosition + 1).getTag() != nodeTag) {
                        // If the next item starts another group, the bottom edge becomes
                        // min(headHeight, bottom). Example: with headHeight 100 and this item
                        // ending at y=60, the header spans -40 to 60 and slides up as the next
                        // header approaches.
                        bottomTop = Math.min(headHeight, bottom);
                    }
                    paint.setColor(Color.parseColor("#f2f3f4"));
                    c.drawRect(left, bottomTop - headHeight, right, bottomTop, paint);
                    paint.setColor(Color.parseColor("#333333"));
                    paint.setTextSize(DensityUtils.dip2px(getActivity(), 12));
                    paint.getTextBounds(time, 0, time.length(), boundRect);
                    // The baseline is bottomTop - (headHeight - textHeight) / 2, which centres the
                    // text bounds vertically inside the header, with the text starting 15dp from
                    // the left.
                    c.drawText(time, DensityUtils.dip2px(getActivity(), 15), bottomTop - (headHeight - boundRect.height()) / 2, paint);
                }
                curnodeTag = nodeTag;
            }
        }
    }
}

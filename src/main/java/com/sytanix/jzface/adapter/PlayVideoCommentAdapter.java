/*
 * Lists a video's comments, each with author, date, text and a star rating, under an optional
 * header view. When a header is set, it takes adapter position 0 with view type 1 and each comment
 * is bound one position lower; without a header, positions pass straight to the base adapter. The
 * paging methods map first-page and next-page loads onto the base adapter's clear-and-add and add
 * calls.
 */
package com.sytanix.jzface.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.minovio.base.BaseRecyclerViewAdapter;
import com.sytanix.jzface.R;
import com.sytanix.jzface.bean.CourseCommentBean;
import com.sytanix.jzface.widget.MyRatingBar;

import java.util.List;

public class PlayVideoCommentAdapter extends BaseRecyclerViewAdapter<CourseCommentBean> {
    /** 列表头 (评分与评论数), 为空时没有 */
    private View headerView;

    public PlayVideoCommentAdapter(Context context) {
        super(context);
    }

    public PlayVideoCommentAdapter(Context context, List<CourseCommentBean> list) {
        this(context);
        // Adds the given comments right after construction.
        addAll(list);
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
        notifyDataSetChanged();
    }

    /** 列表没有加载更多的页脚, 状态 (0 加载中, 2 加载完成) 无处显示 */
    public void changeMoreStatus(int status) {
    }

    /** 第一页 (首次加载或下拉刷新): 替换整个列表 */
    public void AddHeaderItem(List<CourseCommentBean> items) {
        addAllAfterClear(items);
    }

    /** 新数据加在最后 */
    public void AddFooterItem(List<CourseCommentBean> items) {
        addAll(items);
    }

    @Override
    public int getItemCount() {
        // Adds one slot for the header when one is set, so a header with 3 comments gives a count
        // of 4.
        return super.getItemCount() + (headerView == null ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        return headerView != null && position == 0 ? 1 : 0;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 1 wraps the header view itself instead of inflating a row layout.
        return viewType == 1 ? new BaseViewHolder(headerView) : super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // With a header, position 0 binds nothing and position 2 binds the comment at index 1.
        if (headerView == null) {
            super.onBindViewHolder(holder, position);
        } else if (position > 0) {
            super.onBindViewHolder(holder, position - 1);
        }
    }

    @Override
    public void loadData(BaseViewHolder holder, CourseCommentBean bean, int position) {
        TextView name = holder.findViewById(R.id.comment_name);
        TextView time = holder.findViewById(R.id.comment_date);
        TextView content = holder.findViewById(R.id.comment_content);
        ImageView images = holder.findViewById(R.id.comment_image);
        MyRatingBar starts = holder.findViewById(R.id.comment_RatingBar);
        name.setText(bean.getUserName());
        content.setText(bean.getContent());
        time.setText(bean.getPostDate());
        // Passes the comment's score to the custom rating bar as its star value.
        starts.setStar(bean.getScore());
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_commect;
    }
}

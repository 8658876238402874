package com.sytanix.jzface.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.minovio.base.BaseRecyclerViewAdapter;
import com.sytanix.jzface.R;
import com.sytanix.jzface.bean.CourseCommentBean;
import com.sytanix.jzface.widget.MyRatingBar;

/**
 * Each comment row shows the user name, the post date, the text and the star rating.
 */
public class PlayVideoCommentAdapter extends BaseRecyclerViewAdapter<CourseCommentBean> {
    public PlayVideoCommentAdapter(Context context) {
        super(context);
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
        // The post date is shown exactly as received, with no reformatting.
        time.setText(bean.getPostDate());
        // The score is passed straight to the rating bar as the number of stars.
        starts.setStar(bean.getScore());
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_commect;
    }
}

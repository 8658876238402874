/*
 * Renders each ExamChannelBean as a text chip in a list built on BaseRecyclerViewAdapter, which
 * takes the item layout id from getLayoutId and calls loadData for each row. A chip shows the
 * bean's name, with a gray background and white text when the bean is selected, and a red
 * background with black text otherwise.
 */
package com.sytanix.jzface.adapter;

import android.content.Context;
import android.widget.TextView;

import com.minovio.base.BaseRecyclerViewAdapter;
import com.sytanix.jzface.R;
import com.sytanix.jzface.bean.ExamChannelBean;

public class ExamChannelAdapter extends BaseRecyclerViewAdapter<ExamChannelBean> {

    private Context context;

    public ExamChannelAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_exam_channel;
    }

    @Override
    public void loadData(BaseRecyclerViewAdapter<ExamChannelBean>.BaseViewHolder baseViewHolder, final ExamChannelBean dataBean, final int position) {
        TextView articleCategoryCodeTv = (TextView) baseViewHolder.findViewById(R.id.articleCategoryCodeTv);

        context.getAssets();

        articleCategoryCodeTv.setText(dataBean.getName());
        articleCategoryCodeTv.setBackgroundResource(R.drawable.learning_code_gray_bg);

        // Selection is read from the bean on each bind, so code that changes isSelected must
        // refresh the adapter for the chip colours to follow.
        if (dataBean.isSelected()) {
            articleCategoryCodeTv.setBackgroundResource(R.drawable.learning_code_gray_bg);
            articleCategoryCodeTv.setTextColor(context.getResources().getColor(R.color.white));

        } else {
            articleCategoryCodeTv.setBackgroundResource(R.drawable.learning_code_red_bg);
            articleCategoryCodeTv.setTextColor(context.getResources().getColor(R.color.black));
        }

    }

}

/*
 * Shows one numbered cell per Boolean in a RecyclerView and marks each as right or wrong, with one
 * position drawn as selected. A tap passes the cell's position to the registered
 * ItemClickListener. The host then moves the highlight by calling setCurrentItem, which rebinds
 * every cell. AddHeaderItem swaps in a new result list. The list's size alone sets the cell count.
 */
package com.sytanix.jzface.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sytanix.jzface.R;

import java.util.ArrayList;
import java.util.List;

/*适用于RecyclerView*/
public class ExamResultRVAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder > {

    /**
     * One entry per question, where true means answered correctly and the index is the adapter
     * position. The constructor replaces this default with the caller's list itself, so both sides
     * share one list object.
     */
    private List<Boolean> mDatas = new ArrayList<>();
    private LayoutInflater inflater;
    private Context context;
    /**
     * Position drawn with the "select" drawables and white text. Because it starts at 0, the first
     * cell is highlighted before setCurrentItem is ever called.
     */
    private int currentItem=0;
   

    /**
     * item显示类型
     */

    private static final int TYPE_ITEM = 0;  //普通Item View

    private static final int TYPE_FOOTER = 1;  //底部FootView

    public ExamResultRVAdapter(Context context, List<Boolean> datas) {
        this.context = context;
        mDatas = datas;
        inflater=LayoutInflater.from(context);
    }

    /**
     * 按类型创建Item或底部加载更多的View
     *
     * @param parent
     * @return
     */
    @Override
    public RecyclerView.ViewHolder  onCreateViewHolder(ViewGroup parent, int viewType) {
        // Normal cells use the grid item layout and the footer type uses the load-more layout.
        if (viewType == TYPE_ITEM) {
            View view = inflater.inflate(R.layout.item_exam_result_gridview,parent,false);
            return new ItemViewHolder(view);
        } else if (viewType == TYPE_FOOTER) {
            View view = inflater.inflate(R.layout.load_more_footview_layout, parent, false);
            return new FooterViewHolder(view);
        }
        return null;
    }

    /**
     * 绑定View
     *
     * @param holder
     * @param position
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder  holder, final int position) {
        if (holder instanceof ItemViewHolder) {
        	ItemViewHolder itemHolder = (ItemViewHolder) holder;
            	Boolean isRight = mDatas.get(position);
               // Numbering is 1-based, so position 0 shows "1" and position 9 shows "10".
               itemHolder.examNumTv.setText(""+(position+1));
                // isRight is unboxed here. The four combinations of right/wrong and selected/not
                // selected each pick their own background and text colour; for example, a wrong
                // answer that is not selected gets false_normal with red text.
                if(isRight) {
                    if (currentItem == position) {
                        itemHolder.examNumTv.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.true_select));
                        itemHolder.examNumTv.setTextColor(context.getResources().getColor(R.color.white));
                    } else {
                        itemHolder.examNumTv.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.true_normal));
                        itemHolder.examNumTv.setTextColor(context.getResources().getColor(R.color.exam_correct));
                    }
                } else {
                    if (currentItem == position) {
                        itemHolder.examNumTv.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.false_select));
                        itemHolder.examNumTv.setTextColor(context.getResources().getColor(R.color.white));
                    } else {
                        itemHolder.examNumTv.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.false_normal));
                        itemHolder.examNumTv.setTextColor(context.getResources().getColor(R.color.hn_red));
                    }
                }
                // The listener is attached again on every bind and captures the position of that
                // bind. The callback is invoked directly, so itemClickListener has to be set
                // before the first tap.
                itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        itemClickListener.setItemClick(position);
                    }
                });
            }
    }

    public interface ItemClickListener{
        void setItemClick(int position);
    }
    public ItemClickListener itemClickListener;
    public void setItemClickListener(ItemClickListener itemClickListener){
        this.itemClickListener=itemClickListener;
    }

    /**
     * 设置选中的item
     * @param position
     */
    public void setCurrentItem(int position){
        // The whole data set is refreshed so that both the previously highlighted cell and the
        // newly highlighted one are redrawn.
        currentItem=position;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        if (position == getItemCount()) {
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }


    public class ItemViewHolder extends RecyclerView.ViewHolder {

        private TextView examNumTv;
        View itemView;
        public ItemViewHolder(View itemView) {
            super(itemView);
            this.itemView=itemView;
            examNumTv=(TextView) itemView.findViewById(R.id.examNumTv);
        }
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {


        //加载更多的进度条
        ProgressBar mPbLoad;

        //加载更多的文字说明
        TextView mTvLoadText;

        //加载更多的布局
        LinearLayout mLoadLayout;

        public FooterViewHolder(View itemView) {
            super(itemView);
            mTvLoadText = (TextView) itemView.findViewById(R.id.tvLoadText);
            mPbLoad = (ProgressBar) itemView.findViewById(R.id.pbLoad);
            mLoadLayout = (LinearLayout) itemView.findViewById(R.id.loadLayout);
        }
    }

    /**
     * 用新数据替换现有数据
     *
     * @param addDatas
     */
    public void AddHeaderItem(List<Boolean> addDatas) {
        // This clears the list shared with the constructor's caller, then copies every new item
        // into it. Because the list is empty when addAll runs at index 0, the order of addDatas is
        // kept.
        mDatas.clear();
        mDatas.addAll(0, addDatas);
        notifyDataSetChanged();
    }
}

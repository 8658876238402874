/*
 * Feeds a RecyclerView of comments that ends in a load-more footer. getItemCount reports one more
 * row than mDatas holds, and getItemViewType marks that last position as the footer. Each comment
 * row shows its reformatted date, author, text and a nested ListView of replies backed by
 * CommectContentAdapter. Callers replace or append data with AddHeaderItem or AddFooterItem, drive
 * the footer with changeMoreStatus and hear reply-button taps through a CommectBtnListener.
 * setItemCommect then puts the current user's reply at the front of that comment's child list and
 * refreshes every row.
 */
package com.sytanix.jzface.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sytanix.jzface.R;
import com.sytanix.jzface.bean.MessageInfo;
import com.sytanix.jzface.bean.User;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CommentItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View types returned by getItemViewType and switched on in onCreateViewHolder.
     */
    private static final int  TYPE_ITEM  = 0;  //普通Item View
    private static final int  TYPE_FOOTER = 1 ;  //底部FootView
    /**
     * Starts in the pull-up state, so the footer is visible with its prompt before any status
     * change.
     */
    private int mLoadMoreStatus = PULLUP_LOAD_MORE;

    /**
     * Footer states accepted by changeMoreStatus; only these three are handled when the footer is
     * bound.
     */
    public final static int  PULLUP_LOAD_MORE=0;
    public final static int  LOADING_MORE=1;
    public final static int  NO_LOAD_MORE=2;
    Context mContext;
    LayoutInflater mInflater;
    List<MessageInfo> mDatas;//Item 数据
    /**
     * Stays null until setClickCommect is called, and taps on the reply area are ignored while it
     * is null.
     */
    public CommectBtnListener commectBtnListener;//底下commect按钮的接口监听

    public void setClickCommect(CommectBtnListener commectBtnListener) {
        this.commectBtnListener = commectBtnListener;
    }

    public interface CommectBtnListener {
        //使接口 暴露出去
        public void clickCommect(int position,MessageInfo messageInfo);
    }

    //构造函数
    public CommentItemAdapter( Context context) {
        this.mContext = context;
        mInflater =  LayoutInflater.from(context);
        mDatas = new ArrayList<>();
    }

    /**
     * Parses the server form "yyyy-MM-dd HH:mm:ss" with a new formatter on each call and throws
     * ParseException when the text does not match.
     */
    Date getDateWithDateString(String dateString) throws ParseException {
        SimpleDateFormat dateFormat= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return dateFormat.parse(dateString);
    }


    /**
     * possiont indexes mDatas and must be in range. The target comment's child list must be
     * non-null and modifiable. The reply goes in at index 0, so the newest reply is listed first.
     */
    public void setItemCommect(int possiont ,String commectContent) {
        //增加评论内容
        MessageInfo messageInfo = new MessageInfo();
        messageInfo.setContent(commectContent);
        messageInfo.setUserName(User.getInstance().getUserName());
        mDatas.get(possiont).getGetChildMsgList().add(0,messageInfo);
        // A full refresh is needed because the nested reply adapter is only rebuilt when its row
        // is bound again.
        notifyDataSetChanged();

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null only for an unknown viewType, which getItemViewType never produces.
        RecyclerView.ViewHolder holder = null;
        if(viewType == TYPE_ITEM ){
            View headView  = mInflater.inflate(R.layout.layout_comment_item,parent, false);
            holder = new ItemViewHolder(headView);

        } else if(viewType == TYPE_FOOTER) {
            //最后一个item设置为footerView
            View footView = mInflater.inflate(R.layout.load_more_footview_layout, parent, false);
            holder = new FooterViewHolder(footView);
        }
        return holder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if(holder instanceof ItemViewHolder) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            final MessageInfo messageInfo = mDatas.get(position);
            // Output pattern: the parsed timestamp is shown as date only, with dots in place of
            // dashes and the time dropped.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
            try {
                Date dateTime = getDateWithDateString(messageInfo.getCreateDate());
                itemViewHolder.dateTv.setText(sdf.format(dateTime)) ;
            } catch (ParseException e) {
                e.printStackTrace();
                // Blanked on failure so a recycled row does not show an earlier comment's date.
                itemViewHolder.dateTv.setText("");
            }
            itemViewHolder.userNameTv.setText(messageInfo.getUserName());
            itemViewHolder.contentTv.setText(messageInfo.getContent());
            // A new reply adapter is made on every bind, so the nested list always reflects the
            // comment's current child list.
            itemViewHolder.commectChildLv.setAdapter(new CommectContentAdapter(mContext,messageInfo.getGetChildMsgList()));
            itemViewHolder.commectRat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(commectBtnListener != null) {
                        // Passes the position as it was at bind time, which setItemCommect can use
                        // to find the same comment.
                        commectBtnListener.clickCommect(position ,messageInfo);
                    }

                }
            });


        }else if(holder instanceof FooterViewHolder) {
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            // Footer text follows mLoadMoreStatus; NO_LOAD_MORE hides the whole load layout.
            switch (mLoadMoreStatus){
                case PULLUP_LOAD_MORE:
                    footerViewHolder.mLoadLayout.setVisibility(View.VISIBLE);
                    footerViewHolder.mTvLoadText.setText("上拉加载更多...");
                    break;
                case LOADING_MORE:
                    footerViewHolder.mLoadLayout.setVisibility(View.VISIBLE);
                    footerViewHolder.mTvLoadText.setText("正加载更多...");
                    break;
                case NO_LOAD_MORE:
                    footerViewHolder.mLoadLayout.setVisibility(View.GONE);
                    break;
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Worked example: with 3 comments getItemCount is 4, so positions 0–2 are comments and 3
        // is the footer; with no comments position 0 is the footer.
        if(position + 1 == getItemCount()){
            return  TYPE_FOOTER;
        } else{
            return TYPE_ITEM;
        }
    }



    /**
     * 加入顶部数据
     */
    public void AddHeaderItem(List<MessageInfo> items){
        // Replaces all comments with items, as for a first load or a pull-to-refresh.
        mDatas.clear();
        mDatas.addAll(0, items);
        notifyDataSetChanged();
    }
    /**
     * 加载底部数据
     */
    public void AddFooterItem(List<MessageInfo> items){
        // Appends a page of items after the existing ones.
        mDatas.addAll(mDatas.size(), items);
        notifyDataSetChanged();
    }
    /**
     * 添加数据item
     */
    public void addItem(MessageInfo messageInfo){
        // Prepends one comment so it appears at the top.
        mDatas.add(0,messageInfo);
        notifyDataSetChanged();
    }

    /**
     * 改变加载更多的状态
     */
    public void changeMoreStatus(int status){
        // Any value other than the three constants matches no case in the footer switch, so the
        // footer keeps its last text and visibility.
        mLoadMoreStatus=status;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The extra row is the footer, so the count is at least 1 even with no data.
        return mDatas.size() + 1;
    }



    public class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView userNameTv;
        TextView dateTv ;
        TextView contentTv;
        RelativeLayout commectRat;
        ListView commectChildLv;
        View itemView;
        public ItemViewHolder(View itemView) {
            super(itemView);
            this.itemView  = itemView;
            commectRat = (RelativeLayout) itemView.findViewById(R.id.commectRat);
            commectChildLv = (ListView) itemView.findViewById(R.id.commectChildLv);
            userNameTv = (TextView) itemView.findViewById(R.id.comment_userNameTv);
            dateTv = (TextView) itemView.findViewById(R.id.comment_Datev);
            contentTv = (TextView) itemView.findViewById(R.id.comment_contentTv);
        }
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {

        LinearLayout mLoadLayout;
        TextView mTvLoadText;
        ProgressBar mPbLoad;

        public FooterViewHolder(View itemView) {
            super(itemView);
            mTvLoadText= (TextView) itemView.findViewById(R.id.tvLoadText);
            mPbLoad=(ProgressBar)itemView.findViewById(R.id.pbLoad);
            mLoadLayout= (LinearLayout) itemView.findViewById(R.id.loadLayout);
        }
    }
}

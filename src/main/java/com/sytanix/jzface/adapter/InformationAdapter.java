/*
 * Feeds a RecyclerView a list of articles followed by one trailing footer row that reports the
 * load-more state. The caller fills or replaces the list with changeDataAdapter, AddHeaderItem,
 * AddFooterItem or clearItems, and sets the footer through changeMoreStatus; each of these redraws
 * the whole list. Binding shows an article's title, image and reformatted creation date. A tap
 * opens the detail screen with the article's content address and click count.
 */
package com.sytanix.jzface.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sytanix.jzface.R;
import com.sytanix.jzface.activity.InfoDetailActivity;
import com.sytanix.jzface.bean.ArticleInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 资讯列表适配器
 */

public class InformationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context mContext;
    LayoutInflater mInflater;
    /**
     * Article rows in display order. The second constructor and changeDataAdapter keep the
     * caller's list object itself, so the clear and add methods below change that same list.
     */
    List<ArticleInfo> mDatas;
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;
    /** 上拉加载更多 */
    public static final int PULLUP_LOAD_MORE = 0;
    /** 正在加载中 */
    public static final int LOADING_MORE = 1;
    /** 没有数据了*/
    public static final int NO_LOAD_MORE = 2;

    /**
     * One of PULLUP_LOAD_MORE, LOADING_MORE or NO_LOAD_MORE; any other value leaves the footer
     * views as they were last bound.
     */
    private int mLoadMoreStatus = PULLUP_LOAD_MORE;
    public InformationAdapter(Context context) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        mDatas=new ArrayList<>();
    }

    public InformationAdapter(Context context,List<ArticleInfo> linkList) {
        this.mContext=context;
        this.mInflater = LayoutInflater.from(context);
        this.mDatas = linkList;
    }
    /**
     * Parses the full timestamp text and throws ParseException when the text does not match the
     * pattern, which onBindViewHolder turns into an empty date label.
     */
    Date getDateWithDateString(String dateString) throws ParseException {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return dateFormat.parse(dateString);
    }

    public void changeDataAdapter(List<ArticleInfo> linkList){
        this.mDatas = linkList;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null only for a view type other than the two that getItemViewType returns.
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_ITEM) {
            // inflate your layout and pass it to view holder
            View itemView=mInflater.inflate(R.layout.layout_info_item,parent,false);
            holder = new ItemViewHolder(itemView);
        } else if (viewType == TYPE_FOOTER) {
            //inflate your layout and pass it to view holder
            View itemView=mInflater.inflate(R.layout.load_more_footview_layout,parent,false);
            holder = new FooterViewHolder(itemView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            // Skips binding when there are no articles, so the get below never runs on an empty
            // list.
            if(mDatas.size()==0){
                return;
            }
            final ArticleInfo articleInfo = mDatas.get(position);
            itemViewHolder.infoNameTv.setText(articleInfo.getArticleTitle());
            Glide.with(mContext).load(articleInfo.getArticleImg())
                    .error(R.mipmap.info_no_img)
                    .placeholder(R.mipmap.info_no_img)
                    .into(itemViewHolder.infoImgIv);
            // The parsed timestamp is shown with dots and without the time of day, so a yyyy-MM-dd
            // HH:mm:ss value keeps only its year, month and day.
            SimpleDateFormat sdf=new SimpleDateFormat("yyyy.MM.dd");
            Date date;
            try {
                date=getDateWithDateString(articleInfo.getArticleCreateDate());
                itemViewHolder.infoTimeTv.setText(sdf.format(date));
            } catch (ParseException e) {
                itemViewHolder.infoTimeTv.setText("");
                e.printStackTrace();
            }
            // The listener is set again on every bind, so a recycled row always opens the article
            // it currently shows; articleInfo is final so the anonymous listener can capture it.
            itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intentInfo = new Intent(mContext, InfoDetailActivity.class);
                    intentInfo.putExtra("URL",articleInfo.getArticleContent());
                    intentInfo.putExtra("ClickCount",""+articleInfo.getClickCount());
                    intentInfo.putExtra("Title","文章详情");
                    // Lets startActivity work even when mContext is not an Activity, which Android
                    // otherwise rejects.
                    intentInfo.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intentInfo);
                }
            });
        } else if (holder instanceof FooterViewHolder) {
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            // Footer text follows the last value passed to changeMoreStatus; NO_LOAD_MORE hides
            // the whole footer layout instead of showing a message.
            switch (mLoadMoreStatus) {
                case PULLUP_LOAD_MORE:
                    footerViewHolder.mLoadLayout.setVisibility(View.VISIBLE);
                    footerViewHolder.mTvLoadText.setText("上拉加载更多...");
                    break;
                case LOADING_MORE:
                    footerViewHolder.mLoadLayout.setVisibility(View.VISIBLE);
                    footerViewHolder.mTvLoadText.setText("正加载更多...");
                    break;
                case NO_LOAD_MORE:
                    //隐藏加载更多
                    footerViewHolder.mLoadLayout.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is always the footer: with 3 articles getItemCount is 4, positions 0
        // to 2 are articles and position 3 is the footer, while an empty list gives only position
        // 0, the footer.
        return position + 1 == getItemCount() ? TYPE_FOOTER : TYPE_ITEM;
    }
    // 添加数据
    public void AddHeaderItem(List<ArticleInfo> items) {
        // Replaces rather than prepends: the list is emptied first, so inserting at index 0 leaves
        // exactly the given items, as a refresh needs.
        mDatas.clear();
        mDatas.addAll(0, items);
        notifyDataSetChanged();
    }
    /**
     * 清空数据
     */
    public void clearItems(){
        this.mDatas.clear();
        notifyDataSetChanged();
    }

    public void AddFooterItem(List<ArticleInfo> items) {
        // Appends a page at the end; adding at index mDatas.size() is the same as a plain addAll.
        mDatas.addAll(mDatas.size(), items);
        notifyDataSetChanged();
    }

    /**
     * 改变上啦加载更多的状态
     */
    public void changeMoreStatus(int status){
        // Rebinds every row so the footer picks up the new status.
        mLoadMoreStatus=status;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // One extra row for the footer, even when there are no articles.
        return mDatas.size()+1;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder{
        View itemView;
        ImageView infoImgIv;
        TextView infoNameTv;
        TextView infoTimeTv;
        public ItemViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            infoImgIv = (ImageView) itemView.findViewById(R.id.infoImgIv);
            infoNameTv=(TextView)itemView.findViewById(R.id.infoNameTv);
            infoTimeTv=(TextView)itemView.findViewById(R.id.infoTimeTv);
        }
    }
    /**
     * Holds the footer's views, looked up once when the row is created and reused on every rebind.
     */
    public class FooterViewHolder extends RecyclerView.ViewHolder{
        TextView mTvLoadText;
        ProgressBar mPbLoad;
        LinearLayout mLoadLayout;
        public FooterViewHolder(View itemView) {
            super(itemView);
            mTvLoadText=(TextView)itemView.findViewById(R.id.tvLoadText);
            mPbLoad=(ProgressBar)itemView.findViewById(R.id.pbLoad);
            mLoadLayout=(LinearLayout)itemView.findViewById(R.id.loadLayout);
        }
    }

}

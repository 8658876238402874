/*
 * Shows a list of notices and courses in a RecyclerView, with one trailing footer row that reports
 * the load-more state. Each row shows a title, a video icon for courses, and the creation date
 * reduced to year, month and day. Tapping a notice opens a detail page for its id. Tapping a
 * course first fetches the course details with an asynchronous POST, after which toplayVideo picks
 * a player screen from the course type. The caller refreshes or extends the list through
 * AddHeaderItem and AddFooterItem and drives the footer with changeMoreStatus.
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

import com.minovio.HttpInfo;
import com.minovio.OkHttpUtil;
import com.minovio.callback.Callback;
import com.minovio.util.JsonUitl;
import com.sytanix.jzface.R;
import com.sytanix.jzface.activity.InfoDetailActivity;
import com.sytanix.jzface.activity.PlayH5Activity;
import com.sytanix.jzface.activity.PlayVideoActivity;
import com.sytanix.jzface.bean.CourseInfo;
import com.sytanix.jzface.bean.MessageContentBean;
import com.sytanix.jzface.bean.User;
import com.sytanix.jzface.utils.LogUtils;
import com.sytanix.jzface.utils.ToastUtil;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通知公告
 */

public class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    /**
     * The empty list made here is replaced by the constructor's argument, so the adapter works on
     * the caller's list and the add methods change it in place.
     */
    List<MessageContentBean> mDatas=new ArrayList<>();
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;

    /** 上拉加载更多 */
    public static final int PULLUP_LOAD_MORE = 0;
    /** 正在加载中 */
    public static final int LOADING_MORE = 1;
    /** 没有数据了*/
    public static final int NO_LOAD_MORE = 2;

    /**
     * One of PULLUP_LOAD_MORE, LOADING_MORE or NO_LOAD_MORE; any other value leaves the footer as
     * it was last bound.
     */
    private int mLoadMoreStatus = PULLUP_LOAD_MORE;
    public MessageAdapter(Context context, List<MessageContentBean> mDatas){
        this.context=context;
        this.mDatas = mDatas;
        inflater=LayoutInflater.from(context);
    }
    /**
     * Parses the full timestamp text and throws ParseException on a mismatch, which
     * onBindViewHolder turns into an empty date label.
     */
    Date getDateWithDateString(String dateString) throws ParseException {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return dateFormat.parse(dateString);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_ITEM) {
            // inflate your layout and pass it to view holder
            View layout= inflater.inflate(R.layout.message_adapter,parent,false);
            ItemViewHolder itemViewHolder=new ItemViewHolder(layout);
            holder=itemViewHolder;
        } else if (viewType == TYPE_FOOTER) {
            //inflate your layout and pass it to view holder
            View layout= inflater.inflate(R.layout.load_more_footview_layout,parent,false);
            FooterViewHolder footerViewHolder=new FooterViewHolder(layout);
            holder=footerViewHolder;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof ItemViewHolder){
            ItemViewHolder itemViewHolder=(ItemViewHolder) holder;
            // An item holder is only bound at positions below mDatas.size(), because
            // getItemViewType gives the last position to the footer, so this get stays in range.
            final MessageContentBean messageContentBean=mDatas.get(position);
            itemViewHolder.message_title.setText(messageContentBean.getTitle());
            // Only the types Course and Notice set the icon, and the comparison is case-sensitive;
            // a row of any other type keeps the icon visibility it had before.
            if("Course".equals(messageContentBean.getType())){
                itemViewHolder.message_vodie.setVisibility(View.VISIBLE);
            }else if("Notice".equals(messageContentBean.getType())){
                itemViewHolder.message_vodie.setVisibility(View.GONE);
            }
            // Shows the parsed timestamp with dots and drops the time of day.
            SimpleDateFormat sdf=new SimpleDateFormat("yyyy.MM.dd");
            Date date;
            try {
                date=getDateWithDateString(messageContentBean.getCreatedate());
                itemViewHolder.message_date.setText(sdf.format(date));
            } catch (ParseException e) {
                itemViewHolder.message_date.setText("");
                e.printStackTrace();
            }
            itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Notices open the detail page directly, with an address built from the notice
                    // id; courses need a network round trip first, which GetCourseDetail handles.
                    if("Notice".equals(messageContentBean.getType())){
                        Intent intentInfo = new Intent(context, InfoDetailActivity.class);
                        intentInfo.putExtra("URL","http://www.lms.example/api/mobile/GetNoticeInfoContent?id="+messageContentBean.getId());
                        intentInfo.putExtra("Title","消息详情");
                        context.startActivity(intentInfo);
                    }else if("Course".equals(messageContentBean.getType())){
                        // The id is turned into text because the request parameters are a map of
                        // strings.
                        GetCourseDetail(""+messageContentBean.getId());
                    }

                }
            });
        }else if(holder instanceof FooterViewHolder){
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            // Footer text follows the last value passed to changeMoreStatus; NO_LOAD_MORE hides
            // the footer layout entirely.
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
        // With 2 messages getItemCount is 3, so positions 0 and 1 are message rows and position 2
        // is the footer.
        return position + 1 == getItemCount() ? TYPE_FOOTER : TYPE_ITEM;
    }

    // 添加数据
    public void AddHeaderItem(List<MessageContentBean> items) {
        // Replaces the contents rather than prepending: after the clear, inserting at index 0
        // leaves exactly the given items.
        mDatas.clear();
        mDatas.addAll(0, items);
        notifyDataSetChanged();
    }

    public void AddFooterItem(List<MessageContentBean> items) {
        // Appends a page after the existing rows.
        mDatas.addAll(mDatas.size(), items);
        notifyDataSetChanged();
    }

    /**
     * 改变上啦加载更多的状态
     */
    public void changeMoreStatus(int status){
        mLoadMoreStatus=status;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // One extra row for the footer, even when the list is empty.
        return mDatas.size()+1;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder{
        View itemView;
        TextView message_title;
        TextView message_date;
        ImageView message_vodie;

        public ItemViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            message_title = (TextView) itemView.findViewById(R.id.message_title);
            message_date = (TextView) itemView.findViewById(R.id.message_date);
            message_vodie = (ImageView) itemView.findViewById(R.id.message_video);
        }
    }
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

    /**
     * 播放视频，传入课程参数
     */
    private void toplayVideo(CourseInfo courseInfo) {
        //课程类型
        String courseType=courseInfo.getCourseType();
        // Mp4 and JYAicc courses go to the native video player, which receives only the course id.
        if("Mp4".equals(courseType)||"JYAicc".equals(courseType)){
            Intent intent=new Intent(context,PlayVideoActivity.class);
            intent.putExtra("CourseId",courseInfo.getCourseId());
            context.startActivity(intent);
        }
        // h5 courses open in a web player. An OnlineUrl containing http is passed unchanged, while
        // any other value is treated as relative and prefixed with the site's base address. A
        // course whose type is none of these three starts nothing.
        if("h5".equals(courseType)){
            //视频地址
            Intent intent=new Intent(context,PlayH5Activity.class);
            intent.putExtra("url",(courseInfo.getOnlineUrl().contains("http"))?courseInfo.getOnlineUrl():"http://www.lms.example/"+courseInfo.getOnlineUrl());
            intent.putExtra("CourseId",courseInfo.getCourseId());
            context.startActivity(intent);
        }

    }

    /**
     * 获取课程详情
     * courseId 课程id
     */
    public void GetCourseDetail(String courseId){
        final String url="https://www.lms.example/api/mobile/GetCourseDetail?";
        Map<String,String> params=new HashMap<>();
        params.put("Id",courseId);
        // Sends the course id as the Id form parameter and the current user's sign as the ASPXAUTH
        // header.
        Map<String,String> map=new HashMap<>();
        map.put("ASPXAUTH",""+User.getInstance().getSign());
        // The request runs asynchronously, so GetCourseDetail returns before either callback runs
        // and any player screen opens only once the response arrives.
        OkHttpUtil.getDefault(MessageAdapter.this)
                .doAsync(HttpInfo.Builder()
                        .setUrl(url)
                        .addParams(params)
                        .addHeads(map)
                        .setRequestType(HttpInfo.POST)
                        .build(), new Callback() {
                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        // A failed request is only logged; the user sees no message.
                        String result=info.getRetDetail();
                        LogUtils.e("GetCourseDetail",result);
                    }

                    @Override
                    public void onSuccess(HttpInfo info) throws IOException, JSONException {
                        String result=info.getRetDetail();
                        JSONObject jsonObject=new JSONObject(result);
                        // The response's Type field decides the outcome: 1 carries the course in
                        // Data, 0 carries an error text in Message, 401 is ignored, and any other
                        // value, including a missing field, leads only to the log below.
                        String Type=jsonObject.optString("Type");
                        if("401".equals(Type)){
                            // 未登录时不处理
                        }else if("1".equals(Type)){
                            // getJSONObject throws JSONException when Data is missing or not an
                            // object, and onSuccess declares that exception instead of catching
                            // it.
                            JSONObject object=jsonObject.getJSONObject("Data");
                            CourseInfo courseInfo=JsonUitl.stringToObject(object.toString(),CourseInfo.class);
                            toplayVideo(courseInfo);
                        }else if("0".equals(Type)){
                            ToastUtil.showToast(jsonObject.optString("Message"));
                        }
                        // The raw response is logged for every Type, including the ones handled
                        // above.
                        LogUtils.e("GetCourseDetail",result);
                    }
                });
    }
}

/*
 * Feeds a RecyclerView of exam cards plus one trailing footer that shows the load-more state.
 * getItemCount adds one slot to mDatas and getItemViewType marks that last slot as the footer, so
 * onCreateViewHolder and onBindViewHolder split on that type. Callers fill the data with
 * AddHeaderItem or AddFooterItem and drive the footer through changeMoreStatus; each of these
 * rebinds everything. Tapping a card checks the deadline and the tries left, then opens a confirm
 * dialog that launches ExamContentActivity.
 */
package com.sytanix.jzface.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sytanix.jzface.R;
import com.sytanix.jzface.activity.ExamContentActivity;
import com.sytanix.jzface.bean.ExamListInfo;
import com.sytanix.jzface.utils.TimeUtil;
import com.sytanix.jzface.utils.ToastUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ExamItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_ITEM = 0;  //普通Item View
    private static final int TYPE_FOOTER = 1;  //底部FootView
    /**
     * The three public status values are what callers pass to changeMoreStatus; the switch in
     * onBindViewHolder matches on them.
     */
    public static final int PULLUP_LOAD_MORE = 0;  //上拉加载更多
    public static final int LOADING_MORE = 1;  //正在加载中
    public static final int NO_LOAD_MORE = 2;  //没有加载更多
    List<ExamListInfo> mDatas;
    LayoutInflater mInflater;
    /**
     * It starts at NO_LOAD_MORE, so the footer stays hidden until a caller changes the status.
     */
    private int mLoadMoreStatus = NO_LOAD_MORE;  //上拉加载更多状态
    Context mContext;
    AlertDialog showDlg;//弹出对话框
    /**
     * While this is true, the card click listener does nothing, so no dialog or toast appears.
     */
    private boolean isShowScreen = false;//是否弹出二级筛选框

    /**
     * notifyDataSetChanged rebinds the cards, although the listeners already read the field live
     * when tapped.
     */
    public void setIsShowScreen(boolean isShowScreen) {
        this.isShowScreen = isShowScreen;
        this.notifyDataSetChanged();
    }


    public ExamItemAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mDatas = new ArrayList<>();
    }

    /**
     * The footer slot remains after clearing, so getItemCount is 1 even when there is no data.
     */
    public void clearItems() {
        this.mDatas.clear();
        notifyDataSetChanged();
    }

    /**
     * A new SimpleDateFormat is built per call. The input must match "yyyy-MM-dd HH:mm:ss", or
     * ParseException goes to the caller.
     */
    Date getDateWithDateString(String dateString) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.parse(dateString);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM) {
            View view = mInflater.inflate(R.layout.layout_exam_item, parent, false);
            return new ItemViewHolder(view);
        } else if (viewType == TYPE_FOOTER) {
            View foot_view = mInflater.inflate(R.layout.load_more_footview_layout, parent, false);
            return new FooterViewHolder(foot_view);
        }
        // getItemViewType only returns TYPE_ITEM or TYPE_FOOTER, so this null is not reached from
        // the types this adapter produces.
        return null;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        TextView examNameTv;//考试标题
        TextView examEndTv;//考试截止
        TextView examNumTv;//题数
        TextView examTimeTv;//考试时间
        TextView examScoreTv;//学时
        TextView examBestResultTv;//最好成绩

        public ItemViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;

            examBestResultTv = (TextView) itemView.findViewById(R.id.examBestResultTv);
            examScoreTv = (TextView) itemView.findViewById(R.id.examScoreTv);
            examTimeTv = (TextView) itemView.findViewById(R.id.examTimeTv);
            examNumTv = (TextView) itemView.findViewById(R.id.examNumTv);
            examEndTv = (TextView) itemView.findViewById(R.id.examEndTv);
            examNameTv = (TextView) itemView.findViewById(R.id.examNameTv);
        }
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {
        TextView mTvLoadText;
        ProgressBar mPbLoad;
        LinearLayout mLoadLayout;
        public FooterViewHolder(View footView) {
            super(footView);
            mTvLoadText = (TextView) footView.findViewById(R.id.tvLoadText);
            mPbLoad = (ProgressBar) footView.findViewById(R.id.pbLoad);
            mLoadLayout =(LinearLayout) footView.findViewById(R.id.loadLayout);
        }
    }

    /**
     * The text argument is not shown. Only content fills the dialog, and examListInfo and position
     * are passed on to the activity that is launched.
     */
    public void showDialog(String text, String content, ExamListInfo examListInfo, int position) {
        AlertDialog dialog = new AlertDialog.Builder(mContext).create();
        dialog.setCanceledOnTouchOutside(true);
        // The custom layout is set on the window after show(), because AlertDialog installs its
        // own content when it is first shown and would replace a layout set before that.
        dialog.show();
        Window windows = dialog.getWindow();
        windows.setContentView(R.layout.dialog_exitapp);
        TextView dialog_content = (TextView) windows.findViewById(R.id.dialog_content);
        dialog_content.setText(content);
        Button btnCancel = (Button) windows.findViewById(R.id.btn_cancel);
        Button btnConfim = (Button) windows.findViewById(R.id.btn_confim);
        btnConfim.setText("继续");
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Confirm closes the dialog first, then starts ExamContentActivity with the exam under
        // "examinfo" and the adapter position under "index".
        btnConfim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(mContext, ExamContentActivity.class);
                intent.putExtra("examinfo", examListInfo);
                intent.putExtra("index", position);
                mContext.startActivity(intent);
            }
        });
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ItemViewHolder) {
            final ItemViewHolder itemHolder = (ItemViewHolder) holder;
            // Items map to mDatas one to one, and only the footer sits past the end of mDatas, so
            // position is always in range here.
            final ExamListInfo examListInfo = mDatas.get(position);
            itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isShowScreen) {
                        //该学时考试在有效期内
                        if (TimeUtil.compare_date(examListInfo.getEndTime(), TimeUtil.getNowTime()) == 1) {
                            // triesLimit and lattemptNumber are numeric strings. A string that is
                            // not a number throws NumberFormatException out of the click handler.
                            // A limit of 0 skips the count and goes straight to the plain prompt.
                            if (Double.parseDouble(examListInfo.getTriesLimit()) == 0) {
                                showDialog("考试提醒", "是否开始考试？", examListInfo, position);
                            } else {
                                // The remainder is cut to an int. For example, a limit of "3" and
                                // 1 attempt give i = 2, and the prompt then says 1 chance is left,
                                // because the attempt being started is subtracted.
                                int i = (int) (Double.parseDouble(examListInfo.getTriesLimit()) - Double.parseDouble(examListInfo.getLattemptNumber()));
                                if (i != 0) {
                                    showDialog("考试提醒", "当前考试剩余" + (i - 1) + "次考试机会，是否继续考试？", examListInfo, position);
                                } else {
                                    //当前考试次数已用完
                                    ToastUtil.showToast("考试次数已用完");
                                }
                            }
                        } else {
                            ToastUtil.showToast("考试截止日期已过！");
                        }
                    }
                }
            });

            itemHolder.examNameTv.setText(examListInfo.getExamTitle());
            // The end time is parsed with the full date-time pattern and shown again with only a
            // dotted year.month.day.
            SimpleDateFormat s = new SimpleDateFormat("yyyy.MM.dd");

            // A malformed end time is logged, and examEndTv is cleared so a recycled holder does
            // not keep its old text.
            try {
                Date date = getDateWithDateString(examListInfo.getEndTime());
                itemHolder.examEndTv.setText("考试截止时间: " + s.format(date));

            } catch (ParseException e) {
                e.printStackTrace();
                itemHolder.examEndTv.setText("");
            }
            itemHolder.examNumTv.setText("题数 :" + examListInfo.getThemeCount() + "题");
            // The ".0" suffix is added to the credit only when the credit string has no
            // dot.
            if (String.valueOf(examListInfo.getExamCredit()).contains(".")) {
                // For example, a credit that prints as "1.5" shows as "1.5学时", and one that prints
                // as "2" shows as "2.0学时".
                itemHolder.examScoreTv.setText(examListInfo.getExamCredit() + "学时");
            } else {
                itemHolder.examScoreTv.setText(examListInfo.getExamCredit() + ".0学时");
            }
            if (examListInfo.getTimeLimit().equals("0")) {
                itemHolder.examTimeTv.setText("考试时间: " + "0分钟");
            } else {
                itemHolder.examTimeTv.setText("考试时间: " + examListInfo.getTimeLimit() + "分钟");
            }
            // A status of "UnFinish" shows red 不合格, "Finish" shows the high score, and any other
            // value shows grey 未考.
            if (examListInfo.getStatus().equals("UnFinish")) {
                SpannableStringBuilder builder = new SpannableStringBuilder("不合格");
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#ec4747"));
                // The span 0 to 3 covers all three characters of 不合格.
                builder.setSpan(foregroundColorSpan, 0, 3, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                itemHolder.examBestResultTv.setText(builder);
            } else if (examListInfo.getStatus().equals("Finish")) {
                // ".0" is appended to the score as text, so a high score of 85 reads "最好成绩: 85.0".
                SpannableStringBuilder builder = new SpannableStringBuilder("最好成绩: " + examListInfo.getHighScore() + ".0");
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#333333"));
                // The span 0 to 5 colours only the label 最好成绩 and its colon. The score after the
                // space is left without this span.
                builder.setSpan(foregroundColorSpan, 0, 5, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                itemHolder.examBestResultTv.setText(builder);
            } else {
                SpannableStringBuilder builder = new SpannableStringBuilder("未考");
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.GRAY);
                builder.setSpan(foregroundColorSpan, 0, 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                itemHolder.examBestResultTv.setText(builder);
            }


        } else if (holder instanceof FooterViewHolder) {
            FooterViewHolder footViewHolder = (FooterViewHolder) holder;
            // A status outside the three constants matches no case, so the footer keeps whatever
            // visibility it had from its last bind.
            switch (mLoadMoreStatus) {
                case PULLUP_LOAD_MORE:
                    footViewHolder.mLoadLayout.setVisibility(View.VISIBLE);
                    footViewHolder.mTvLoadText.setText("上拉加载更多...");
                    break;
                case LOADING_MORE:
                    footViewHolder.mLoadLayout.setVisibility(View.VISIBLE);
                    footViewHolder.mTvLoadText.setText("正加载更多...");
                    break;
                case NO_LOAD_MORE:
                    //隐藏加载更多
                    footViewHolder.mLoadLayout.setVisibility(View.GONE);
                    break;
            }

        }
    }

    @Override
    public int getItemViewType(int position) {
        // 最后一个item设置为FooterView
        if (position + 1 == getItemCount()) {
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }


    /**
     * Clears mDatas before inserting, so this replaces the whole list rather than adding to it.
     */
    public void AddHeaderItem(List<ExamListInfo> items) {
        this.mDatas.clear();
        this.mDatas.addAll(0, items);
        notifyDataSetChanged();
    }

    /**
     * Appends at the end of mDatas. The footer stays last because it is computed from the size,
     * not stored.
     */
    public void AddFooterItem(List<ExamListInfo> items) {
        this.mDatas.addAll(this.mDatas.size(), items);
        notifyDataSetChanged();
    }

    /**
     * Rebinds every row, not only the footer, so the new status shows right away.
     */
    public void changeMoreStatus(int status) {
        mLoadMoreStatus = status;
        notifyDataSetChanged();
    }

    /**
     * position must be below mDatas.size(). The footer position is one past that and would throw.
     */
    public ExamListInfo getItem(int position) {
        return mDatas.get(position);
    }


    @Override
    public int getItemCount() {
        //多一个FooterView
        return mDatas.size() + 1;
    }


}

/*
 * Pages through exam questions, one pre-built view per question, with viewItems and dataItems
 * matched by index. instantiateItem fills a page with its tagged question text and its options in
 * a TagFlowLayout. Every selection change is recorded in maps keyed by page position. The previous
 * and next buttons share LinearOnClickListener, which checks that an answer exists, replaces this
 * question's SaveQuestionInfo in the activity's questionInfos list and then calls setCurrentView.
 * Pressing next on the last page also triggers SumbitExam.
 */
package com.sytanix.jzface.adapter;

import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.sytanix.jzface.R;
import com.sytanix.jzface.activity.ExamContentActivity;
import com.sytanix.jzface.bean.AnSwerInfo;
import com.sytanix.jzface.bean.AnswerItem;
import com.sytanix.jzface.bean.SaveQuestionInfo;
import com.sytanix.jzface.utils.LogUtils;
import com.sytanix.jzface.widget.FlowLayout;
import com.sytanix.jzface.widget.TagAdapter;
import com.sytanix.jzface.widget.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ExaminationSubmitAdapter extends PagerAdapter {

    /**
     * The hosting activity; its questionInfos list collects the saved answers, and its
     * setCurrentView and SumbitExam methods drive navigation.
     */
    ExamContentActivity mContext;
    /**
     * Also decides the page count, and each view is used directly as its page's key object.
     */
    List<View> viewItems;
    List<AnSwerInfo> dataItems;
    /**
     * Overwritten on every instantiateItem, so it only ever holds the page instantiated last.
     */
    View convertView;

    /**
     * Per page position for single-choice and true/false pages: true once an option is selected,
     * false after the selection is cleared, and absent if the page was never touched.
     */
    private Map<Integer, Boolean> map = new HashMap<>();

    /**
     * Static, so every adapter instance shares it, and each constructor call replaces it with an
     * empty map. It holds the selected option flags of multi-choice pages, keyed by position.
     */
    static Map<Integer, List<String>> multiSelectMap;

    /**
     * Per page position for single-choice and true/false pages, holding the selected option flag,
     * or "" after the selection is cleared.
     */
    private Map<Integer, String> mapMultiSelect = new HashMap<>();

    /**
     * Set by each button click to the direction of the move, and read by the answer checks that
     * follow in the same click.
     */
    boolean isNext=false;

    /**
     * dataItems must have an entry for every index of viewItems, because pages look up their
     * question data by position.
     */
    public ExaminationSubmitAdapter(ExamContentActivity mContext,
                                    List<View> viewItems, List<AnSwerInfo> dataItems) {

        this.mContext = mContext;
        this.viewItems = viewItems;
        this.dataItems = dataItems;
        multiSelectMap = new HashMap<>();

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        container.removeView(viewItems.get(position));

    }

    @Override
    public int getCount() {
        return viewItems == null ? 0 : viewItems.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        // A new holder is made on every instantiation; nothing is stored on the view to reuse it.
        ViewHolder holder = new ViewHolder();

        final LayoutInflater mInflater = LayoutInflater.from(mContext);

        convertView = viewItems.get(position);

        // Type "1" is handled as single choice and "2" as multiple choice; every other value falls
        // into the true/false branch.
        final String questionType=dataItems.get(position).getQuestionType();

        holder.question = convertView.findViewById(R.id.activity_prepare_test_question);
        holder.nextBtn = convertView.findViewById(R.id.nextBtn);
        holder.previousBtn = convertView.findViewById(R.id.previousBtn);
        holder.totalText = convertView.findViewById(R.id.totalTv);
        holder.question = convertView.findViewById(R.id.activity_prepare_test_question);
        holder.mFlowLayout = convertView.findViewById(R.id.id_flowlayout);
        final List<AnswerItem> answerItemList=dataItems.get(position).getAnswerItemList();

        // For example, position 2 of ten questions shows "3/10".
        holder.totalText.setText((position + 1) + "/" + dataItems.size());

        String arry[] = new String[answerItemList.size()];

        for (int i = 0;i < answerItemList.size();i++){

            // Each option is shown as three spaces, its flag, a colon, two spaces and then its
            // title.
            arry[i] =  "   "+answerItemList.get(i).getThemeItemFlag()+":  "+answerItemList.get(i).getThemeItemTitle();

        }

        holder.mFlowLayout.setAdapter(new TagAdapter<String>(arry) {

            @Override
            public View getView(FlowLayout parent, int position, String s) {

                TextView tv = (TextView) mInflater.inflate(R.layout.exam_tv, holder.mFlowLayout, false);
                tv.setText(s);
                return tv;
            }

        });

        // selectPosSet holds the whole current selection of option indexes, not just the change,
        // so each branch rebuilds its record from it.
        holder.mFlowLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {

            @Override
            public void onSelected(Set<Integer> selectPosSet) {

                LogUtils.e("selectPosSet",selectPosSet.toString());

                if (selectPosSet.size() > 0) {

                    if (questionType.equals("1")){

                        map.put(position, true);
                        // The static field holds only the most recent single-choice pick from any
                        // page. The pick is also kept per page and read back when a page is left.
                        singleSelect=answerItemList.get(getSingleSelectIndex(selectPosSet)).getThemeItemFlag();
                        mapMultiSelect.put(position, singleSelect);

                    }else if (questionType.equals("2")){

                        // The list is rebuilt from the whole set each time, with flags in the
                        // set's iteration order.
                        List<String> list = new ArrayList<>();

                        for (Integer integer : selectPosSet) {

                            list.add(answerItemList.get(integer).getThemeItemFlag());

                        }

                        multiSelectMap.put(position, list);

                    }else {

                        // Handled the same way as single choice, except the latest pick goes to
                        // panduanSelect.
                        map.put(position, true);
                        panduanSelect=answerItemList.get(getSingleSelectIndex(selectPosSet)).getThemeItemFlag();
                        mapMultiSelect.put(position, panduanSelect);

                    }

                } else {

                    // An empty selection clears every record for this position, plus both static
                    // latest-pick fields, whatever the question type.
                    map.put(position, false);
                    panduanSelect="";

                    singleSelect = "";
                    mapMultiSelect.put(position, "");

                    List<String> list = new ArrayList<>();
                    multiSelectMap.put(position, list);
                }

            }

        });

        if (dataItems.get(position).getQuestionType().equals("1")){

            holder.question.setText("[单选题]   "+dataItems.get(position).getQuestionName());
            holder.mFlowLayout.setMaxSelectCount(1);

        }else if (dataItems.get(position).getQuestionType().equals("2")){

            holder.mFlowLayout.setMaxSelectCount(-1);
            holder.question.setText("[多选题]   "+dataItems.get(position).getQuestionName());

        }else {

            holder.mFlowLayout.setMaxSelectCount(1);
            holder.question.setText("[判断题]   "+dataItems.get(position).getQuestionName());

        }

        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#ec4747"));
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(holder.question.getText().toString());
        // Colours the first five characters, which is exactly the bracketed five-character type
        // tag placed at the front of every question.
        spannableStringBuilder.setSpan(foregroundColorSpan, 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        holder.question.setText(spannableStringBuilder);

        // Only the last page relabels its next button; pressing it saves the answer and then
        // triggers submission.
        if (position == viewItems.size() - 1) {

            holder.nextBtn.setText("交卷");

        }

        // On the first page the previous target is -1, which makes the listener show the "已经是第一题"
        // toast without saving anything.
        holder.previousBtn.setOnClickListener(new LinearOnClickListener(position - 1,false,position, holder));

        // On the last page the next target equals dataItems.size(), which the listener treats as a
        // request to submit.
        holder.nextBtn.setOnClickListener(new LinearOnClickListener(position + 1, true,position, holder));

        container.addView(viewItems.get(position));

        return viewItems.get(position);
    }

    //单选题放置选中的答案
    static String singleSelect;
    //判断题
    static String panduanSelect;

    //选中第几项的index
    private int getSingleSelectIndex(Set<Integer> posSet) {

        int singleSelectedPos = -1;

        Iterator iterator = posSet.iterator();

        while (iterator.hasNext()) {

            singleSelectedPos = (Integer) iterator.next();

        }

        return singleSelectedPos;

    }

    /**
     * Navigation handler for one button: mPosition is the target page and mPosition1 the page the
     * button sits on.
     */
    class LinearOnClickListener implements View.OnClickListener {

        private int mPosition;
        private int mPosition1;
        private boolean mIsNext;
        private ViewHolder viewHolder;

        public LinearOnClickListener(int position, boolean mIsNext,int mPosition1, ViewHolder viewHolder) {

            this.mPosition = position;
            this.mPosition1 = mPosition1;
            this.viewHolder = viewHolder;
            this.mIsNext = mIsNext;

        }

        @Override
        public void onClick(View v) {

            // The direction is worked out by comparing the two positions, and it overwrites the
            // adapter-wide isNext flag.
            if (mPosition == mPosition1 + 1){

                isNext=true;

            }else if (mPosition == mPosition1-1){

                isNext=false;

            }

            if (mPosition == -1) {

                Toast.makeText(mContext, "已经是第一题", Toast.LENGTH_SHORT).show();

            } else {

                // Going forward requires a selection on this page. Going back skips the checks and
                // saves whatever pick is currently recorded for this page.
                if (dataItems.get(mPosition1).getQuestionType().equals("1")){

                    //如果单选题没有选择并且点击下一题，那么提示"请选择选项”
                    if (!map.containsKey(mPosition1) && isNext) {

                        Toast.makeText(mContext, "请选择选项", Toast.LENGTH_SHORT).show();
                        return;

                    }

                    // A page whose selection was cleared is marked false, so moving forward from
                    // it is blocked just like a page that was never touched.
                    if (map.get(mPosition1) != null && !map.get(mPosition1) && isNext){

                        Toast.makeText(mContext, "请选择选项", Toast.LENGTH_SHORT).show();
                        return;

                    }

                    for (int i=0;i<mContext.questionInfos.size();i++){

                        if (mContext.questionInfos.get(i).getQuestionId().equals(dataItems.get(mPosition1).getQuestionId())){

                            mContext.questionInfos.remove(mContext.questionInfos.get(i));

                        }

                    }

                    // A page never answered saves "", which only happens when moving backward.
                    mContext.questionInfos.add(new SaveQuestionInfo(
                            dataItems.get(mPosition1).getQuestionId(),
                            dataItems.get(mPosition1).getQuestionType(),
                            dataItems.get(mPosition1).getQuestionName(),
                            mapMultiSelect.containsKey(mPosition1) ? mapMultiSelect.get(mPosition1) : ""
                    ));

                    mContext.setCurrentView(mPosition);

                }else if (dataItems.get(mPosition1).getQuestionType().equals("2")){

                    //如果多选题没有选择，那么提示"请选择选项”
                    if (multiSelectMap.get(mPosition1) == null || multiSelectMap.get(mPosition1).size() == 0) {

                        Toast.makeText(mContext, "请选择选项", Toast.LENGTH_SHORT).show();

                        return;
                    }

                    StringBuilder builder = new StringBuilder();

                    // Flags are joined without a separator, so picks "A" and "C" are saved as
                    // "AC".
                    for (String str : multiSelectMap.get(mPosition1)) {

                        builder.append(str);

                    }

                    SaveQuestionInfo saveQuestionInfo=new SaveQuestionInfo(
                            dataItems.get(mPosition1).getQuestionId(),
                            dataItems.get(mPosition1).getQuestionType(),
                            dataItems.get(mPosition1).getQuestionName(),
                            builder.toString()
                    );

                    // Removes only the first matching entry before adding the new one, then stops
                    // searching.
                    for (SaveQuestionInfo info:mContext.questionInfos){

                        if (info.getQuestionId().equals(saveQuestionInfo.getQuestionId())){

                            mContext.questionInfos.remove(info);
                            break;

                        }

                    }

                    mContext.questionInfos.add(saveQuestionInfo);

                    mContext.setCurrentView(mPosition);

                }else {

                    // 如果判断题没有选择并且点击下一题，那么提示"请选择选项”
                    if (!map.containsKey(mPosition1) && isNext) {

                        Toast.makeText(mContext, "请选择选项", Toast.LENGTH_SHORT).show();
                        return;

                    }

                    if (map.get(mPosition1) != null && !map.get(mPosition1) && isNext){

                        Toast.makeText(mContext, "请选择选项", Toast.LENGTH_SHORT).show();
                        return;

                    }

                    for (int i=0;i<mContext.questionInfos.size();i++){

                        if (mContext.questionInfos.get(i).getQuestionId().equals(dataItems.get(mPosition1).getQuestionId())){

                            mContext.questionInfos.remove(mContext.questionInfos.get(i));

                        }

                    }

                    mContext.questionInfos.add(new SaveQuestionInfo(
                            dataItems.get(mPosition1).getQuestionId(),
                            dataItems.get(mPosition1).getQuestionType(),
                            dataItems.get(mPosition1).getQuestionName(),
                            mapMultiSelect.containsKey(mPosition1) ? mapMultiSelect.get(mPosition1) : ""
                    ));

                    mContext.setCurrentView(mPosition);

                }

                //在最后一题点击交卷时，弹出提交确认
                if (mPosition == dataItems.size()) {

                    mContext.SumbitExam("交卷提醒","是否确认提交考试",2);

                }

            }

        }

    }

    /**
     * instantiateItem returns the page view itself, so a reference comparison is enough to match
     * views to their keys.
     */
    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {

        return arg0 == arg1;

    }

    public class ViewHolder {
        TextView question, totalText;
        Button nextBtn, previousBtn;
        TagFlowLayout mFlowLayout;
    }

}

/*
 * Drives a ViewPager in which each page is an already-built view for one question. The first time
 * a page is instantiated, the adapter adds input widgets for the question type. Types "0", "1" and
 * "2" get one tappable CheckBox per option. Type "3" gets one free-text box with a character
 * counter, and type "4" gets one box per blank. Every input listener writes the user's answer back
 * into questionInfos at that page's index. It replaces the entry with a new SaveQuestionInfo while
 * the relevant stored field is still empty, and otherwise updates that field in place. builtViews
 * makes sure that reattaching a destroyed page never adds its widgets twice.
 */
package com.sytanix.jzface.adapter;

import android.support.v4.view.PagerAdapter;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minovio.base.BaseActivity;
import com.sytanix.jzface.R;
import com.sytanix.jzface.bean.AnSwerInfo;
import com.sytanix.jzface.bean.SaveQuestionInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages are prebuilt views taken from viewItems. Answers go into questionInfos at the
 * same index. viewItems, dataItems and questionInfos must therefore line up index by index, and
 * questionInfos must hold an entry for every page before any input fires.
 */
public class ExamSubmitAdapter extends PagerAdapter {
    BaseActivity mContext;
    List<SaveQuestionInfo> questionInfos;
    List<View> viewItems;
    List<AnSwerInfo> dataItems;
    View convertView;
    /**
     * Page views that already had their inputs added. instantiateItem checks this before adding
     * any widgets, because ViewPager destroys and re-instantiates off-screen pages.
     */
    private final List<View> builtViews = new ArrayList<View>();
    public ExamSubmitAdapter(BaseActivity context, List<SaveQuestionInfo> questionInfos, List<View> viewItems,List<AnSwerInfo> dataItems) {
        mContext = context;
        this.questionInfos = questionInfos;
        this.viewItems = viewItems;
        this.dataItems = dataItems;
    }

    @Override
    public int getCount() {
        // A null page list means no pages. Other methods still index viewItems directly.
        if (viewItems == null) {
            return 0;
        }
        return viewItems.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page object returned by instantiateItem is the page view itself, so identity
        // comparison is enough.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view is only detached from the container and stays in viewItems. Its inputs and
        // listeners survive until it is reattached.
        container.removeView(viewItems.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        final ViewHolder holder = new ViewHolder();

         // This field is overwritten on every instantiation and holds only the most recently
         // instantiated page.
         convertView = viewItems.get(position);
        holder.type = (TextView) convertView.findViewById(R.id.tv_exam_questionType);
        holder.nowNumberTv = (TextView) convertView.findViewById(R.id.nowNumberTv);
        holder.allNumberTv = (TextView) convertView.findViewById(R.id.allNumberTv);
        holder.question = (TextView) convertView.findViewById(R.id.tv_exam_questiontitle);
        holder.ll_exam_radioLayout = (LinearLayout) convertView.findViewById(R.id.ll_exam_radioLayout);
        // The position counters are filled in but kept hidden. For page index 4 of 20 they hold
        // "5" and "20".
        holder.nowNumberTv.setVisibility(View.GONE);
        holder.allNumberTv.setVisibility(View.GONE);
        holder.nowNumberTv.setText(""+(position+1));
        holder.allNumberTv.setText(""+viewItems.size());
        // A page whose inputs were already built keeps them, with their state and listeners.
        if (builtViews.contains(convertView)) {
            container.addView(convertView);
            return convertView;
        }
        builtViews.add(convertView);
        // Types "3" and "4" build their own inputs and return early. Every other type, including
        // "0", "1" and "2", falls through to the option CheckBoxes built after this chain.
        if (dataItems.get(position).getQuestionType().equals("1")) {

            holder.type.setText("【单选题】");
            holder.question.setText(dataItems.get(position).getQuestionName());
        } else if (dataItems.get(position).getQuestionType().equals("2")) {

            holder.type.setText("【多选题】");
            holder.question.setText(dataItems.get(position).getQuestionName());
        } else if (dataItems.get(position).getQuestionType().equals("0")) {
            holder.type.setText("【判断题】");
            holder.question.setText(dataItems.get(position).getQuestionName());
        } else if (dataItems.get(position).getQuestionType().equals("3")) {
            holder.type.setText("【意见题】");
            holder.question.setText(dataItems.get(position).getQuestionName());
            // The shared fill-in layout is reused for opinion answers, with its edit section made
            // visible.
            final View editview= View.inflate(mContext, R.layout.item_exam_fillblack, null);
            RelativeLayout rl_exam_editlayout=(RelativeLayout) editview.findViewById(R.id.rl_exam_editlayout);
            rl_exam_editlayout.setVisibility(View.VISIBLE);
            final TextView answer_contentnum = (TextView) editview.findViewById(R.id.answer_contentnum);
            answer_contentnum.setText("0/300");
            final EditText answer_content = (EditText) editview.findViewById(R.id.answer_content);
            answer_content.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // The counter shows the current length, so typing 12 characters shows
                    // "12/300".
                    answer_contentnum.setText(editable.toString().length()+"/300");
                    // While the stored select value is empty, each change replaces the whole entry
                    // with a new SaveQuestionInfo built from the question data and the text. Once
                    // that value is non-empty, only the select value is updated with the full
                    // text.
                    if(questionInfos.get(position).getQuestionSelect().equals("")) {
                        SaveQuestionInfo saveQuestionInfo = new SaveQuestionInfo(dataItems.get(position).getQuestionId(),dataItems.get(position).getQuestionType(),dataItems.get(position).getQuestionName(), "", answer_content.getText().toString());
                        questionInfos.set(position, saveQuestionInfo);
                    }else{
                        questionInfos.get(position).setQuestionSelect(answer_content.getText().toString());
                    }
                }
            });
            holder.ll_exam_radioLayout.addView(editview);
            container.addView(viewItems.get(position));
            return viewItems.get(position);


        } else if (dataItems.get(position).getQuestionType().equals("4")) {
            //默认添加一个控件

            final List<String> answerlist=new ArrayList<String>();
            // The literal marker "[@]" in the question name is shown to the user as a blank line.
            String question=dataItems.get(position).getQuestionName().replace("[@]", "____");
            holder.type.setText("【填空题】");
            holder.question.setText(question);
            // Only the heading text of this inflated layout is hidden. The answer boxes are added
            // after it in the same options container.
            View view= View.inflate(mContext, R.layout.item_exam_fillblack, null);
            TextView tv_content=(TextView) view.findViewById(R.id.tv_content);
            tv_content.setVisibility(View.GONE);
            holder.ll_exam_radioLayout.addView(view);
            LinearLayout.LayoutParams params = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(10, 30, 10, 0);
            // split takes a regex, and "[@]" is a character class that matches a single "@". So
            // "A[@]B" splits into "A[" and "]B", giving 2 pieces, and a name with no "@" gives 1.
            int filltotalnum=dataItems.get(position).getQuestionName().split("[@]").length;
            // A question with no blank marker still gets one answer box, which stores its text
            // directly as the question content.
            if(dataItems.get(position).getQuestionName().split("[@]").length==1){
                final EditText answer_content=new EditText(mContext);
                answer_content.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.edit_shape));
                answer_content.setHint("在此输入");
                answer_content.setTextSize(16);
                answer_content.setLayoutParams(params);
                answer_content.setGravity(4);
                answer_content.setPadding(10, 20, 10, 20);
                answer_content.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    }
                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    }
                    @Override
                    public void afterTextChanged(Editable editable) {
                        {
                            // The first edit creates the entry. Later edits overwrite its content
                            // with the box's whole text.
                            if(questionInfos.get(position).getQuestionContent().equals(""))
                            {
                                SaveQuestionInfo saveQuestionInfo = new SaveQuestionInfo(dataItems.get(position).getQuestionId(),dataItems.get(position).getQuestionType(),dataItems.get(position).getQuestionName(), "", answer_content.getText().toString());
                                questionInfos.set(position, saveQuestionInfo);
                            }else{
                                questionInfos.get(position).setQuestionContent(answer_content.getText().toString());
                            }
                        }
                    }
                });
                holder.ll_exam_radioLayout.addView(answer_content);
            }
            // One box is created per blank, which is the piece count minus one, so a name with two
            // markers gets two boxes.
            for(int i=0;i<filltotalnum-1;i++) {
                final int finalI = i;
                final EditText answer_content=new EditText(mContext);
                answer_content.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.edit_shape));
                answer_content.setHint("在此输入");
                answer_content.setTextSize(16);
                answer_content.setLayoutParams(params);
                answer_content.setGravity(4);
                answer_content.setPadding(10, 20, 10, 20);
                answer_content.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    }
                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    }
                    @Override
                    public void afterTextChanged(Editable editable) {
                        {
                            //如果等于空的话，说明刚刚进入内容没有被加载进来
                            if(questionInfos.get(position).getQuestionContent().equals(""))
                            {
                                // This runs on the page's first fill-in edit. It seeds the page's
                                // shared answerlist with one slot per blank, each slot "[@]"
                                // except an empty last one. With 3 blanks it becomes
                                // ["[@]","[@]",""]; typing "x" in box 2 then gives
                                // ["[@]","x[@]",""], which is stored as "[@]x[@]".
                                int count=dataItems.get(position).getQuestionName().split("[@]").length-1;
                                for(int i=0;i<count;i++){

                                    if(i+1==count){
                                        answerlist.add("");
                                    }else{
                                        answerlist.add("[@]");
                                    }
                                }
                                answerlist.set(finalI,answer_content.getText().toString()+answerlist.get(finalI));
                                StringBuilder answer=new StringBuilder();
                                for(String answeritem:answerlist){
                                    answer.append(answeritem);
                                }
                                SaveQuestionInfo saveQuestionInfo = new SaveQuestionInfo(dataItems.get(position).getQuestionId(),dataItems.get(position).getQuestionType(),dataItems.get(position).getQuestionName(), "", answer.toString());
                                questionInfos.set(position, saveQuestionInfo);
                            }else{
                                // On later edits a box overwrites only its own slot. Every slot
                                // except the last gets "[@]" appended, so three filled boxes join
                                // to "a[@]b[@]c".
                                if(finalI+1== answerlist.size()){
                                    answerlist.set(finalI,answer_content.getText().toString());
                                }else{
                                    answerlist.set(finalI,answer_content.getText().toString()+"[@]");
                                }
                                StringBuilder answer=new StringBuilder();
                                for(String answeritem:answerlist){
                                    answer.append(answeritem);
                                }
                                questionInfos.get(position).setQuestionContent(answer.toString());
                            }
                        }
                    }
                });
                holder.ll_exam_radioLayout.addView(answer_content);
            }
            container.addView(viewItems.get(position));
            return viewItems.get(position);
        }
        // Each option label is built as padding, then the option's flag, a colon and the option's
        // title.
        String choose[] = new String[dataItems.get(position).getAnswerItemList().size()];
        for (int i = 0; i < dataItems.get(position).getAnswerItemList().size(); i++) {
            choose[i] = "   "+ dataItems.get(position).getAnswerItemList().get(i).getThemeItemFlag() +":  "+dataItems.get(position).getAnswerItemList().get(i).getThemeItemTitle();
        }
        addCheckBox(holder.ll_exam_radioLayout, choose, position);
        container.addView(viewItems.get(position));
        return viewItems.get(position);
    }

    /**
     * Adds one CheckBox per option label to the page's options container. Any type other than "2"
     * behaves as single choice through a click handler that keeps exactly one box checked. Type
     * "2" behaves as multiple choice: each box's checked-state listener adds its flag to the
     * stored selection or removes it. All boxes share one LayoutParams instance.
     */
    public void addCheckBox(LinearLayout ll_exam_radioLayout, String names[], final int position) {
        LinearLayout.LayoutParams params = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(10, 30, 10, 0);
        final CheckBox newCB[] = new CheckBox[names.length];
        for (int i = 0; i < names.length; i++) {
            final int finalI = i;
            newCB[i] = new CheckBox(mContext);
            newCB[i].setText(names[i]);
            newCB[i].setTextSize(16);
            newCB[i].setLayoutParams(params);
            // The check mark is removed, so selection is shown only through the text colour and
            // the background drawable.
            newCB[i].setButtonDrawable(null);
            newCB[i].setTextColor(mContext.getResources().getColor(R.color.black));
            newCB[i].setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.view_color));
            //多选和单选的区别是，多选多点，点击完后改变字体颜色就行，单选的话，需要把之前选着的变成不选，再把新的选着
            if (!dataItems.get(position).getQuestionType().equals("2")) {
                newCB[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A click has already toggled the box. If it is now checked, its flag
                        // becomes the stored answer and every other box is unchecked and drawn in
                        // black.
                        if (newCB[finalI].isChecked()) {
                            //赋值, 把用户所选择的答案记录下，放到提交实体类中QuestionId,QuestionName,QuestionSelect,QuestionType
                            if(questionInfos.get(position).getQuestionSelect().equals(""))
                            {
                                SaveQuestionInfo saveQuestionInfo = new SaveQuestionInfo(dataItems.get(position).getQuestionId(),dataItems.get(position).getQuestionType(),dataItems.get(position).getQuestionName(), dataItems.get(position).getAnswerItemList().get(finalI).getThemeItemFlag());
                                questionInfos.set(position, saveQuestionInfo);
                            }else{
                                questionInfos.get(position).setQuestionSelect(dataItems.get(position).getAnswerItemList().get(finalI).getThemeItemFlag());
                            }

                            for (int j = 0; j < newCB.length; j++) {
                                if (j == finalI) {
                                    newCB[j].setChecked(true);
                                    newCB[j].setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                                } else {
                                    newCB[j].setChecked(false);
                                    newCB[j].setTextColor(mContext.getResources().getColor(R.color.black));
                                }
                            }
                        } else {
                            // Clicking the box that is already selected toggles it off, so it is
                            // checked again here. A single-choice answer can be changed but never
                            // cleared.
                            newCB[finalI].setChecked(true);
                        }
                    }
                });
            } else {
                newCB[i].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        if (isChecked) {
                            if(questionInfos.get(position).getQuestionSelect().equals(""))
                            {
                                SaveQuestionInfo saveQuestionInfo = new SaveQuestionInfo(dataItems.get(position).getQuestionId(),dataItems.get(position).getQuestionType(),dataItems.get(position).getQuestionName(), dataItems.get(position).getAnswerItemList().get(finalI).getThemeItemFlag());
                                questionInfos.set(position, saveQuestionInfo);
                            }else{
                                // Flags are concatenated in the order the boxes are checked.
                                // Checking A and then C stores "AC".
                                questionInfos.get(position).setQuestionSelect(questionInfos.get(position).getQuestionSelect()+dataItems.get(position).getAnswerItemList().get(finalI).getThemeItemFlag());
                            }
                            newCB[finalI].setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                        } else {
                            // Unchecking removes every occurrence of this option's flag from the
                            // stored string, so unchecking A in "AC" leaves "C".
                            questionInfos.get(position).setQuestionSelect(questionInfos.get(position).getQuestionSelect().replace(dataItems.get(position).getAnswerItemList().get(finalI).getThemeItemFlag(),""));
                            newCB[finalI].setTextColor(mContext.getResources().getColor(R.color.black));
                        }
                    }
                });
            }
            ll_exam_radioLayout.addView(newCB[i]);
        }
    }

    /**
     * Holds the views found on the page for a single instantiateItem call. It is not attached to
     * the page view or reused.
     */
    public class ViewHolder {
        TextView type;
        TextView question, nowNumberTv,allNumberTv;
        LinearLayout ll_exam_radioLayout;
    }
}

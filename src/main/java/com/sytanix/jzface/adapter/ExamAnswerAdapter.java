/*
 * Shows exam results in a ViewPager, one page for each TypeQuestions entry. Each page shows the
 * question with a coloured type label, its source, the correct answer, the user's answer and any
 * analysis text. instantiateItem inflates a fresh page every time and chooses what to add by
 * question type: Text pages stop after the title, Blanks pages add a fill-in row, and the other
 * types list their options through addCheckBox, which highlights the correct ones. destroyItem
 * removes the page view, and isViewFromObject matches because the page view is itself the key
 * object.
 */
package com.sytanix.jzface.adapter;

import android.support.v4.view.PagerAdapter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sytanix.jzface.R;
import com.sytanix.jzface.activity.ExamAnswerActivity;
import com.sytanix.jzface.bean.examresult.QuestionsItems;
import com.sytanix.jzface.bean.examresult.TypeQuestions;

import java.util.ArrayList;
import java.util.List;

public class ExamAnswerAdapter extends PagerAdapter {

    /**
     * Holds one entry per page; its size is the page count.
     */
    List<TypeQuestions> typeQuestionsList;
    /**
     * Options of the most recently built page, overwritten on each instantiateItem call.
     */
    List<QuestionsItems> questionsItemsList;
    private LayoutInflater layoutInflater;
    ExamAnswerActivity mContext;
    /**
     * Holds the page currently being built; each instantiateItem call inflates a new one into it.
     */
    View convertView;

    public ExamAnswerAdapter(ExamAnswerActivity context, List<TypeQuestions> typeQuestionsList) {
        this.mContext = context;
        this.typeQuestionsList = typeQuestionsList;
        this.layoutInflater = LayoutInflater.from(mContext);
    }

    @Override

    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object returned by instantiateItem is the page view itself, so it can be removed
        // directly.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return typeQuestionsList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return (view == object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ViewHolder holder = new ViewHolder();
        // Inflated without a parent and attached to the container just before it is returned.
        convertView = layoutInflater.inflate(R.layout.viewpager_answer_item, null);
        holder.question = (TextView) convertView.findViewById(R.id.tv_exam_questiontitle);
        holder.tv_exam_source = (TextView) convertView.findViewById(R.id.tv_exam_source);
        holder.userAnswer = (TextView) convertView.findViewById(R.id.tv_exam_userAnswer);
        holder.tv_exam_describetitle = (TextView) convertView.findViewById(R.id.tv_exam_describetitle);
        holder.ll_exam_radioLayout = (LinearLayout) convertView.findViewById(R.id.ll_exam_radioLayout);

        holder.tv_exam_source.setText("题目来源：" + typeQuestionsList.get(position).getQuestion().getSource());
        holder.userAnswer.setText("正确答案：" + typeQuestionsList.get(position).getQuestion().getAnswer() + "\n您的答案：" + typeQuestionsList.get(position).getUserAnswer());

        // The analysis line is hidden when the analysis is null or empty.
        if (typeQuestionsList.get(position).getQuestion().getAnalysis() != null && !typeQuestionsList.get(position).getQuestion().getAnalysis().equals("")) {
            holder.tv_exam_describetitle.setText("【答案解析】" + typeQuestionsList.get(position).getQuestion().getAnalysis());
        } else {
            holder.tv_exam_describetitle.setVisibility(View.GONE);
        }

        // Each type label is five characters long, for example 【单选题】, and the span from 0 to 5
        // relies on that length to colour just the label.
        if (typeQuestionsList.get(position).getQuestion().getType().equals("Single")) {
            holder.question.setText("【单选题】   " + typeQuestionsList.get(position).getQuestion().getName());

        } else if (typeQuestionsList.get(position).getQuestion().getType().equals("More")) {
            holder.question.setText("【多选题】   " + typeQuestionsList.get(position).getQuestion().getName());

        } else if (typeQuestionsList.get(position).getQuestion().getType().equals("Judge")) {
            holder.question.setText("【判断题】   " + typeQuestionsList.get(position).getQuestion().getName());

        } else if (typeQuestionsList.get(position).getQuestion().getType().equals("Text")) {
            // Opinion questions have no options, so the page is finished and returned right after
            // the title.
            holder.question.setText("【意见题】   " + typeQuestionsList.get(position).getQuestion().getName());
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.colorPrimary));
            SpannableStringBuilder spannableString = new SpannableStringBuilder(holder.question.getText().toString());
            spannableString.setSpan(colorSpan, 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.question.setText(spannableString);

            container.addView(convertView);
            return convertView;
        } else if (typeQuestionsList.get(position).getQuestion().getType().equals("Blanks")) {
            List<String> mUserAnswers = new ArrayList<>();
            String Name = typeQuestionsList.get(position).getQuestion().getName();
            // Each [@] placeholder becomes a blank: for example, 首都是[@] shows as 首都是____.
            String bName = Name.replace("[@]", "____");
            holder.question.setText("[填空题]   " + bName);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.colorPrimary));
            SpannableStringBuilder spannableString = new SpannableStringBuilder(holder.question.getText().toString());
            spannableString.setSpan(colorSpan, 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.question.setText(spannableString);


            // A fill-blank row is added with its content text hidden, so the page shows no text in
            // that row.
            final View view = View.inflate(mContext, R.layout.item_exam_fillblack, null);
            TextView textView = (TextView) view.findViewById(R.id.tv_content);
            textView.setVisibility(View.GONE);
            holder.ll_exam_radioLayout.addView(view);


            container.addView(convertView);
            return convertView;
        }


        // Single, More and Judge pages reach this point; their labels are coloured the same way as
        // in the branches above.
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.colorPrimary));
        SpannableStringBuilder spannableString = new SpannableStringBuilder(holder.question.getText().toString());
        spannableString.setSpan(colorSpan, 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.question.setText(spannableString);

        questionsItemsList = typeQuestionsList.get(position).getQuestion().getQuestionsItems();

        // Each option is written as three spaces, its flag, a colon and its name, for example "
        // A:  text"; addCheckBox reads the flag from that layout.
        String[] answers = new String[questionsItemsList.size()];
        for (int i = 0; i < questionsItemsList.size(); i++) {

            answers[i] = ("   " + questionsItemsList.get(i).getItemFlag() + ":  " + questionsItemsList.get(i).getName());
        }


        addCheckBox(holder.ll_exam_radioLayout, answers, position);

        container.addView(convertView);
        return convertView;
    }

    /**
     * Groups the views of one page while it is being filled; it is not stored on the page.
     */
    public class ViewHolder {
        TextView question, tv_exam_source, userAnswer, tv_exam_describetitle;
        LinearLayout ll_exam_radioLayout;
    }



    /**
     * Adds one styled CheckBox per option to radioLayout. Every box starts with black text on the
     * unselected background, and correct options switch to white text on the correct background.
     * The user's answer is not marked here, and position selects the question whose answer is
     * compared.
     */
    public void addCheckBox(LinearLayout radioLayout, String[] answers, int position) {
        // RadioGroup.LayoutParams extends LinearLayout.LayoutParams, so it fits the declared type;
        // one instance with 15-pixel margins is shared by all boxes.
        LinearLayout.LayoutParams mLayoutParams = new RadioGroup.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mLayoutParams.setMargins(15, 15, 15, 15);
        CheckBox[] checkBoxes = new CheckBox[answers.length];

        for (int i = 0; i < answers.length; i++) {
            checkBoxes[i] = new CheckBox(mContext);
            checkBoxes[i].setText(answers[i]);
            checkBoxes[i].setTextSize(16);
            checkBoxes[i].setLayoutParams(mLayoutParams);
            // With the button drawable removed, the background drawable is the only visual cue on
            // each option.
            checkBoxes[i].setButtonDrawable(null);
            checkBoxes[i].setTextColor(mContext.getResources().getColor(R.color.black));
            checkBoxes[i].setBackground(mContext.getResources().getDrawable(R.drawable.checkbox_unselect));

            // Single and Judge questions compare the option flag with the whole answer string; for
            // example, answer B marks the option written as "   B:  ...".
            if (typeQuestionsList.get(position).getQuestion().getType().equals("Single")
                    || typeQuestionsList.get(position).getQuestion().getType().equals("Judge")) {
                // Index 3 is the flag character that follows the three leading spaces.
                String mAnswer = answers[i].substring(3, 4);
                if (mAnswer.equals(typeQuestionsList.get(position).getQuestion().getAnswer())) {

                    checkBoxes[i].setTextColor(mContext.getResources().getColor(R.color.white));
                    checkBoxes[i].setBackground(mContext.getResources().getDrawable(R.drawable.checkbox_correct));
                }
            } else {
                char[] chars = typeQuestionsList.get(position).getUserAnswer().toCharArray();
                // For other types each character of the correct answer is a flag, so answer AC
                // marks both the A and the C options.
                char[] rightAnswers = typeQuestionsList.get(position).getQuestion().getAnswer().toCharArray();

                for (int j = 0; j < rightAnswers.length; j++) {


                    String mAnswer = answers[i].substring(3, 4);
                    if (mAnswer.equals(String.valueOf(rightAnswers[j]))) {
                        checkBoxes[i].setTextColor(mContext.getResources().getColor(R.color.white));
                        checkBoxes[i].setBackground(mContext.getResources().getDrawable(R.drawable.checkbox_correct));

                    }
                }
            }

            radioLayout.addView(checkBoxes[i]);
        }
    }
}

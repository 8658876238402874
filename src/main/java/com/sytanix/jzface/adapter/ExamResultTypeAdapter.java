/*
 * Each row shows one question type's results: a summary line plus a grid of right/wrong markers
 * built from that type's questions. setData walks the type's question list once. A question counts
 * as right when its user score is above zero, and every score is added into a total. The total is
 * rounded for display, and the Boolean list is handed to an ExamResultGVAdapter for the row's
 * grid. The questionType string selects which Chinese label starts the summary.
 */
package com.sytanix.jzface.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sytanix.jzface.R;
import com.sytanix.jzface.bean.examresult.TypeQuestions;
import com.sytanix.jzface.bean.examresult.TypeQuestionsListBean;
import com.sytanix.jzface.easyrecycleview.adapter.BaseViewHolder;
import com.sytanix.jzface.easyrecycleview.adapter.RecyclerArrayAdapter;
import com.sytanix.jzface.widget.NoScrollGridView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

public class ExamResultTypeAdapter extends RecyclerArrayAdapter<TypeQuestionsListBean> {
    Context mContext;
    public ExamResultTypeAdapter(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same holder, whatever viewType is passed in.
        return new InterviewListHolder(parent);
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder holder, final int position, List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
    }

    /**
     * 各题型得分信息
     */
    private  class InterviewListHolder extends BaseViewHolder<TypeQuestionsListBean> {

        /**
         * Summary text view and the non-scrolling grid that holds the per-question markers.
         */
        TextView examResultTypeTv;
        NoScrollGridView examResultTypeGv;
        public InterviewListHolder(ViewGroup parent) {
            super(parent, R.layout.item_exam_result_type);
            examResultTypeTv = (TextView) $(R.id.examResultTypeTv);
            examResultTypeGv = (NoScrollGridView) $(R.id.examResultTypeGv);
        }

        @Override
        public void setData(final TypeQuestionsListBean entity) {
            super.setData(entity);
            // The per-row counters are local, so each bind starts from zero. right plus error
            // always equals the number of questions in the list.
            int right = 0;
            int error = 0;
            double total = 0;
            List<Boolean> list = new ArrayList<>();
                for(TypeQuestions questions:entity.getTypeQuestionsList()){
                   // A score above zero counts as right, while zero or a negative score counts as
                   // wrong. A score string that is not a number makes parseDouble throw.
                   if(Double.parseDouble(questions.getUserScore())>0){
                       right++;
                       list.add(new Boolean(true));
                   }else {
                       error++;
                       list.add(new Boolean(false));
                   }
                    // Scores are summed as doubles so fractional scores are kept.
                    total= total+Double.parseDouble(questions.getUserScore());
                }
            // BigDecimal.valueOf uses the double's decimal text, so a total of 2.345 rounds
            // half-up to 2.35. stripTrailingZeros then turns 7.50 into 7.5, and toPlainString
            // keeps 10.00 as "10" rather than exponent form.
            String score = BigDecimal.valueOf(total).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
            // A new grid adapter is created on every bind, so a recycled row never keeps the
            // previous row's markers.
            ExamResultGVAdapter adapter = new ExamResultGVAdapter(mContext,list);
            examResultTypeGv.setAdapter(adapter);
            // Example: Judge with a total of 7.5, 3 right and 1 wrong gives
            // "判断题得分7.5，共4道，对3道，错1道". Type strings other than the six listed leave the text view
            // unchanged.
            if(entity.getQuestionType().equals("Judge")){
                examResultTypeTv.setText("判断题得分"+score+"，"+"共"+(right+error)+"道，对"+right+"道，错"+error+"道");
            } else if(entity.getQuestionType().equals("Single")){
                examResultTypeTv.setText("单选题得分"+score+"，"+"共"+(right+error)+"道，对"+right+"道，错"+error+"道");
            } else if(entity.getQuestionType().equals("More")){
                examResultTypeTv.setText("多选题得分"+score+"，"+"共"+(right+error)+"道，对"+right+"道，错"+error+"道");
            } else if(entity.getQuestionType().equals("Blanks")){
                examResultTypeTv.setText("填空题得分"+score+"，"+"共"+(right+error)+"道，对"+right+"道，错"+error+"道");
            } else if(entity.getQuestionType().equals("Text")){
                examResultTypeTv.setText("问答题得分"+score+"，"+"共"+(right+error)+"道，对"+right+"道，错"+error+"道");
            } else if(entity.getQuestionType().equals("CaseueQstions")){
                examResultTypeTv.setText("案例题得分"+score+"，"+"共"+(right+error)+"道，对"+right+"道，错"+error+"道");
            }

        }

    }
}

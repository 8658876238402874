/*
 * Binds one psychological-assessment record per row: its name, a reformatted creation date, its
 * test type, and a result label whose background depends on the record's type. Tapping the result
 * label opens PdfOnlineActivity with the record's PDF address.
 */
package com.sytanix.jzface.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.minovio.base.BaseRecyclerViewAdapter;
import com.sytanix.jzface.R;
import com.sytanix.jzface.activity.PdfOnlineActivity;
import com.sytanix.jzface.bean.PsychologicalInfoBean;
import com.sytanix.jzface.utils.TimeUtil;

/**
 * 心里测评适配器
 */
public class PsychicAssessListAdapter extends BaseRecyclerViewAdapter<PsychologicalInfoBean> {

    public PsychicAssessListAdapter(Context context) {
        super(context);
    }

    @Override
    public void loadData(BaseRecyclerViewAdapter<PsychologicalInfoBean>.BaseViewHolder holder, final PsychologicalInfoBean itemData, int position) {

        TextView tv_form_name = (TextView) holder.findViewById(R.id.tv_form_name);
        TextView tv_form_time = (TextView) holder.findViewById(R.id.tv_form_time);
        TextView tv_form_type = (TextView) holder.findViewById(R.id.tv_form_type);
        TextView tv_form_result = (TextView) holder.findViewById(R.id.tv_form_result);

        tv_form_name.setText(itemData.getName());
        // TimeUtil.formatTime receives the raw creation date, an input pattern that includes
        // seconds and a dotted day-only output pattern, and its result is appended to the date
        // label.
        tv_form_time.setText("评测日期:"+ TimeUtil.formatTime(itemData.getCreateDate(), "yyyy-MM-dd HH:mm:ss", "yyyy.MM.dd"));
        tv_form_type.setText("类型："+itemData.getTestType());
        // equals is called on the literal, so a null type matches no branch; matching is
        // case-sensitive, so only Join, Middle and the lowercase leave choose a background.
        if ("Join".equals(itemData.getType())){
            tv_form_result.setBackgroundResource(R.drawable.bg_correction_period_shape);
        }else if ("Middle".equals(itemData.getType())){
            tv_form_result.setBackgroundResource(R.drawable.bg_regular_education_period_shape);
        }else if ("leave".equals(itemData.getType())){
            tv_form_result.setBackgroundResource(R.drawable.bg_uncorrected_period_shape);
        }

        tv_form_result.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // itemData is final so this listener captures the record of this row; the PDF
                // address travels as the Url extra.
                getContext().startActivity(new Intent(getContext(), PdfOnlineActivity.class).putExtra("Url",itemData.getPdf_url()));
            }
        });

    }

    @Override
    public int getLayoutId() {
        return R.layout.item_psychic_assess_list;
    }
}

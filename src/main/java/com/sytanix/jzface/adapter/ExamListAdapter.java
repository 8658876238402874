/*
 * Binds ExamListInfo rows into the item_exam layout for the shared BaseRecyclerViewAdapter, which
 * supplies the holder and calls loadData per row. NameType is stored by setNameType but not read
 * here.
 */
package com.sytanix.jzface.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.minovio.base.BaseRecyclerViewAdapter;
import com.sytanix.jzface.R;
import com.sytanix.jzface.bean.ExamListInfo;

public class ExamListAdapter extends BaseRecyclerViewAdapter<ExamListInfo> {
    private Context context;
    String NameType;
    public ExamListAdapter(Context context) {
        super(context);
        this.context = context;
    }

    public void setNameType(String typeName){
        this.NameType=typeName;
    }

    @Override
    public void loadData(BaseViewHolder holder, ExamListInfo object, int position) {
        TextView timeTv=(TextView) holder.findViewById(R.id.timeTv);
        TextView pxNameTv=(TextView) holder.findViewById(R.id.pxNameTv);
        ImageView typeIv=(ImageView) holder.findViewById(R.id.typeIv);
        TextView subjectTv=(TextView) holder.findViewById(R.id.subjectTv);
        // Only pxNameTv gets a value, and that value is the attempt number. The time, type and
        // subject views are looked up but left as the layout sets them.
        pxNameTv.setText(object.getLattemptNumber());
    }


    @Override
    public int getLayoutId() {
        return R.layout.item_exam;
    }
}

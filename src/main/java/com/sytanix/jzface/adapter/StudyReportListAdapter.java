/*
 * Binds ReportInfo items to item_report rows through BaseRecyclerViewAdapter, which takes the row
 * layout from getLayoutId and calls loadData for each item. A row shows the month, the user name,
 * the unit, three credit figures, a status label and a pass or fail icon.
 */
package com.sytanix.jzface.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.minovio.base.BaseRecyclerViewAdapter;
import com.sytanix.jzface.R;
import com.sytanix.jzface.bean.ReportInfo;

public class StudyReportListAdapter extends BaseRecyclerViewAdapter<ReportInfo> {
    private Context mContext;
    public StudyReportListAdapter(Context context) {
        super(context);
        mContext=context;
    }

    @Override
    public void loadData(BaseViewHolder holder, ReportInfo reportInfo, int position) {
        TextView timeTv= (TextView) holder.findViewById(R.id.timeTv);
        TextView nameTv= (TextView) holder.findViewById(R.id.nameTv);
        TextView groupTv= (TextView) holder.findViewById(R.id.groupTv);
        TextView leftNumberTv= (TextView) holder.findViewById(R.id.leftNumberTv);
        TextView middleNumberTv= (TextView) holder.findViewById(R.id.middleNumberTv);
        TextView rightTipTv= (TextView) holder.findViewById(R.id.rightTipTv);
        ImageView passTipIv= (ImageView) holder.findViewById(R.id.passTipIv);
        TextView jiejiaoTv= (TextView) holder.findViewById(R.id.jiejiaoTv);

        timeTv.setText(reportInfo.getMonth()+"月");
        nameTv.setText(reportInfo.getUserName());
        groupTv.setText("单位： "+reportInfo.getGroupName());
        // The credits are concatenated with an empty string so setText gets text; passing an int
        // would be taken as a string resource id.
        leftNumberTv.setText(reportInfo.getCredit()+"");
        middleNumberTv.setText(reportInfo.getTrainCredit()+"");
        rightTipTv.setText(reportInfo.getRequiredCredit()+"");
        // Both branches set the label, so a recycled row never keeps another report's status.
        if (reportInfo.isIsSolution()){
            jiejiaoTv.setText("| 已解矫");
        }else {
            jiejiaoTv.setText("| 未解矫");
        }
        // The pass flag picks the yes or no icon, and it is set on every bind for the same
        // recycling reason.
        if (reportInfo.isIsPassFlag()){
            passTipIv.setBackgroundResource(R.mipmap.report_yes);
        }else {
            passTipIv.setBackgroundResource(R.mipmap.report_no);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_report;
    }
}

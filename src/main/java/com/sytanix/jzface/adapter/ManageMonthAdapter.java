/*
 * Shows a row of month labels from a string array and highlights one position, starting at the
 * current month. The constructor takes the zero-based month from a Calendar in the China locale,
 * so index 0 is treated as January. Tapping a month later than the current one shows a toast
 * instead of reaching the listener, and any other tap goes to OnMonthItemClickListener. That
 * listener is called without a null check, so it must be set before the list can be tapped.
 * setCurrentPos moves the highlight, but the caller must refresh the adapter.
 */
package com.sytanix.jzface.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sytanix.jzface.R;
import com.sytanix.jzface.utils.ToastUtil;

import java.util.Calendar;
import java.util.Locale;

public class ManageMonthAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context mContext;
    LayoutInflater mInflater;
    private String[] list;

    private int currentPos=0;
    /**
     * The zero-based month (0 to 11) captured when the adapter was built, which is also the last
     * selectable position. For example, in June it is 5, so taps on positions 6 and above are
     * refused.
     */
    private int monthOfYear;

    public ManageMonthAdapter(Context context, String[] list) {
        this.mContext = context;
        this.list = list;
        mInflater = LayoutInflater.from(context);
        Calendar now = Calendar.getInstance(Locale.CHINA);
        monthOfYear = now.get(Calendar.MONTH);
        currentPos=monthOfYear;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_manage_monthpick, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.mText.setText(list[position]);
        // The highlighted position gets bold white text. Other positions are reset explicitly
        // because holders are recycled and could still carry the bold style.
        if (position==currentPos) {
            viewHolder.mText.getPaint().setFakeBoldText(true);
            viewHolder.mText.setTextColor(mContext.getResources().getColor(R.color.white));
        } else {
            viewHolder.mText.getPaint().setFakeBoldText(false);
            viewHolder.mText.setTextColor(mContext.getResources().getColor(R.color.manage_monthunselect));
        }
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Compares against the month captured at construction, not against the highlighted
                // position, so a list kept open across a month boundary still uses the old limit.
                if (position>monthOfYear){
                    ToastUtil.showToast("请选择本月或本月之前的月份");
                }else {
                    // Passes the raw position, which with a twelve-entry list equals the
                    // zero-based month index.
                    mOnItemClickListener.onMonthItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.length;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView mText;

        ViewHolder(View itemView) {
            super(itemView);
            mText = (TextView) itemView.findViewById(R.id.item_month);
        }
    }

    private OnMonthItemClickListener mOnItemClickListener;


    public void setOnItemClickListener(OnMonthItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public interface OnMonthItemClickListener {
        void onMonthItemClick(int position);
    }

    public int getCurrentPos() {
        return currentPos;
    }

    /**
     * Only stores the index and sends no change notification, so the caller must refresh the
     * adapter before the highlight moves.
     */
    public void setCurrentPos(int currentPos) {
        this.currentPos = currentPos;
    }
}

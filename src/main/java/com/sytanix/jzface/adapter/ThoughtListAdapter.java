/*
 * Binds ThoughtInfo items to item_thought_list rows in a RecyclerView through
 * BaseRecyclerViewAdapter. Each row gets a zero-padded month and day, the title, and a publication
 * date reformatted from the createDate string. getDateWithDateString parses that string for
 * loadData.
 */
package com.sytanix.jzface.adapter;

import android.content.Context;
import android.widget.TextView;

import com.minovio.base.BaseRecyclerViewAdapter;
import com.sytanix.jzface.R;
import com.sytanix.jzface.bean.ThoughtInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 个人思想汇报
 */

public class ThoughtListAdapter extends BaseRecyclerViewAdapter<ThoughtInfo> {
    private Context mContext;
    public ThoughtListAdapter(Context context) {
        super(context);
        this.mContext=context;
    }

    @Override
    public void loadData(BaseViewHolder holder, ThoughtInfo data, int position) {
        TextView monthTv= (TextView) holder.findViewById(R.id.monthTV);
        TextView dayTv= (TextView) holder.findViewById(R.id.dayTV);
        TextView titleTv= (TextView) holder.findViewById(R.id.titleTV);
        TextView description = (TextView)holder.findViewById(R.id.timeTV);
        int month = data.getMonth();
        int day = data.getDay();
        // %02d pads to two digits, so month 3 shows as "03月" and day 9 as "09日".
        String monthStr = String.format("%02d月",month);
        String dayStr = String.format("%02d日",day);
        monthTv.setText(monthStr);
        dayTv.setText(dayStr);
        titleTv.setText(data.getTitle());

        // If parsing fails, the stack trace is printed and the description is cleared so the
        // recycled view does not keep an earlier row's text.
        try {
            // createDate is read with the pattern yyyy-MM-dd HH:mm:ss and shown as yyyy.MM.dd, so
            // the time part is dropped from the display.
            Date date = this.getDateWithDateString(data.getCreateDate());
            description.setText("发表日期："+new SimpleDateFormat("yyyy.MM.dd").format(date).toString());
        } catch (ParseException e) {
            description.setText("");
            e.printStackTrace();
        }

    }

    /**
     * Builds a new SimpleDateFormat on each call, so no formatter instance is shared between
     * binds. It throws ParseException when the start of the string does not match the pattern, and
     * text after a matching prefix is ignored.
     */
    Date getDateWithDateString(String birthString) throws ParseException {

        SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        return formater.parse(birthString);

    }


    @Override
    public int getLayoutId() {
        return R.layout.item_thought_list;
    }
}

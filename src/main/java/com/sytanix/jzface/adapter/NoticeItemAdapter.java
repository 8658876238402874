/*
 * Binds a notice row with its title, its author and its creation date shown as "yyyy.MM.dd". The
 * date string is parsed by getDateWithDateString and then formatted again, and a parse failure
 * leaves the date blank.
 */
package com.sytanix.jzface.adapter;

import android.content.Context;
import android.widget.TextView;

import com.minovio.base.BaseRecyclerViewAdapter;
import com.sytanix.jzface.R;
import com.sytanix.jzface.bean.Notice;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class NoticeItemAdapter extends BaseRecyclerViewAdapter<Notice> {
    public NoticeItemAdapter(Context context) {
        super(context);
    }

    @Override
    public void loadData(BaseViewHolder holder, Notice notice, int position) {
        TextView tvTitle = holder.findViewById(R.id.noticeTitleTv);
        TextView tvAuthor = holder.findViewById(R.id.noticeAuthorTv);
        TextView tvTime = holder.findViewById(R.id.noticeTimeTv);

        tvAuthor.setText("作者: " + notice.getNoticeAuthor());
        tvTitle.setText(notice.getNoticeTitle());
        // Turns the stored "yyyy-MM-dd HH:mm:ss" text into "yyyy.MM.dd". If parsing fails, the
        // time is cleared, so a recycled row does not keep its old date.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd");
        try {
            tvTime.setText(dateFormat.format(getDateWithDateString(notice.getNoticeCreatedate())));
        } catch (ParseException e) {
            tvTime.setText("");
            e.printStackTrace();
        }
    }

    /**
     * Parses with the pattern "yyyy-MM-dd HH:mm:ss" and throws ParseException when the start of
     * the text cannot be parsed; loadData catches that exception.
     */
    private Date getDateWithDateString(String data) throws ParseException {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return simpleDateFormat.parse(data);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_notice_item;
    }
}

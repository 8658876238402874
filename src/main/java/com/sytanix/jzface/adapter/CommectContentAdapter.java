/*
 * Feeds a list of MessageInfo replies to a ListView, drawing each reply as a single TextView line
 * in which the user name and a " : " separator are blue and the reply text is grey. getCount
 * treats a null list as empty. getView reuses rows through a ViewHoloer stored as the view tag, so
 * findViewById runs once per inflated row rather than on every scroll.
 */
package com.sytanix.jzface.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sytanix.jzface.R;
import com.sytanix.jzface.bean.MessageInfo;

import java.util.List;

public class CommectContentAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Held by reference as given; CommentItemAdapter passes a comment's child list here, so
     * replies it later adds to that list show on the next refresh.
     */
    private List<MessageInfo> messageInfos;//评论内容
    private Context context;

    public CommectContentAdapter(Context context,List<MessageInfo> messageInfos ) {
        this.context = context;
        this.messageInfos = messageInfos;
        this.inflater = LayoutInflater.from(context);
    }
    @Override
    public int getCount() {
        // A null list yields zero rows, so getView is never asked for a position.
        return messageInfos == null ? 0 : messageInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHoloer viewHoloerachieve;
        if(convertView == null ) {
            viewHoloerachieve = new ViewHoloer();
            // Inflated without a parent, so the inflater applies no layout params from the row's
            // root element.
            convertView = inflater.inflate(R.layout.layout_commectchile_item,null);
            viewHoloerachieve.commectChildContentTv = (TextView) convertView.findViewById(R.id.commectChildContentTv);
            convertView.setTag(viewHoloerachieve);
        }else {
            // Recycled row: the holder saved in the tag already points at its TextView.
            viewHoloerachieve = (ViewHoloer) convertView.getTag();
        }
        MessageInfo messageInfo = messageInfos.get(position);
        String commectChildName = messageInfo.getUserName() + " : ";
        int commectNameLeng  = commectChildName.length();
        // Prefixing "" turns a null content into the text "null" instead of throwing.
        String commectContent = ""+ messageInfo.getContent();
        int commectContentLeng = commectContent.length();
        SpannableStringBuilder spannableStringBuilder3 = new SpannableStringBuilder(commectChildName+commectContent);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#039BE5"));
        ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(Color.parseColor("#666666"));
        // Worked example: user "Ann" gives "Ann : " of length 6 and content "hi" has length 2, so
        // blue covers 0–6 and grey covers 6–8; EXCLUSIVE_EXCLUSIVE keeps text inserted at either
        // edge out of the span.
        spannableStringBuilder3.setSpan(foregroundColorSpan,0,commectNameLeng, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder3.setSpan(foregroundColorSpan2,commectNameLeng,commectNameLeng+commectContentLeng,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        viewHoloerachieve.commectChildContentTv.setText(spannableStringBuilder3);

        return convertView;
    }



    class ViewHoloer{
         TextView commectChildNameTv;
        TextView commectChildContentTv;
    }
}

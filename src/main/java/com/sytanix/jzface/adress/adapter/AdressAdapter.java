/*
 * Supplies item_area rows for a list of AdressBean entries, showing each group name and a check
 * mark on selected entries. setList swaps the list and refreshes the view. getCount accepts a null
 * list and reports zero rows, while getItem and getView index the list directly and so depend on
 * positions staying below getCount.
 */
package com.sytanix.jzface.adress.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytanix.jzface.R;
import com.sytanix.jzface.adress.bean.AdressBean;

import java.util.List;

public class AdressAdapter extends BaseAdapter {

    /**
     * May be null, in which case getCount reports an empty list.
     */
    private List<AdressBean> list;
    private Context mContext;

    public AdressAdapter(List<AdressBean> list, Context mContext) {
        this.list = list;
        this.mContext = mContext;
    }

    public void setList(List<AdressBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes whenever setList reorders or replaces
        // entries.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final AdressBean addressData = list.get(position);

        final AdressAdapter.Holder holder;
        if (convertView == null) {
            // Inflating against the parent with attach set to false applies the parent's layout
            // params while leaving the list to add the row itself.
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_area, parent, false);

            holder = new AdressAdapter.Holder();
            holder.textView = (TextView) convertView.findViewById(R.id.textView);
            holder.imageViewCheckMark = (ImageView) convertView
                    .findViewById(R.id.imageViewCheckMark);

            convertView.setTag(holder);
        } else {
            holder = (AdressAdapter.Holder) convertView.getTag();
        }

        holder.textView.setText(addressData.getGroupName());

        // Selection is inverted into an enabled flag. A selected entry gets disabled text and a
        // visible check mark, and an unselected one gets enabled text with the mark gone. Both are
        // set on every call so recycled rows do not keep an old state.
        final boolean enabled = !(addressData.isSelect());
        holder.textView.setEnabled(enabled);
        holder.imageViewCheckMark
                .setVisibility(enabled ? View.GONE : View.VISIBLE);

        return convertView;
    }


    class Holder {
        TextView textView;
        ImageView imageViewCheckMark;

    }

}

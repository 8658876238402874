/*
 * Fills one list row per SignData with up to four sign slots (morning in and out, afternoon in and
 * out). Each slot shows a not-signed label on gray or a signed label on green. The constructor's
 * isShowAll flag decides whether the list shows every entry or only the first, and
 * changeDataAdapter replaces the backing list and refreshes. getView reuses rows through a holder
 * stored in the row's tag, so each bind must reset every visibility an earlier entry may have
 * changed.
 */
package com.sytanix.jzface.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytanix.jzface.R;
import com.sytanix.jzface.bean.SignData;

import java.util.List;

public class SignItemAdapter extends BaseAdapter {
    private List<SignData> signDataList;
    private Context context;
    /**
     * When false, getCount reports one row whatever the list size, so only position 0 is shown.
     */
    private boolean isShowAll;
    private LayoutInflater inflater;


    public SignItemAdapter(Context context, List<SignData> signDataList,boolean isShowAll) {
        this.context = context;
        this.signDataList  = signDataList;
        this.isShowAll = isShowAll;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        int count;
        // Example: five entries give a count of 1 with isShowAll false, and 5 with isShowAll true.
        if (isShowAll == false) {
            count = 1;
        } else {
            count = signDataList.size();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        // Rows are not looked up by item or id; getView reads signDataList directly.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHoloer viewHolder;
        SignData signData;
        // A fresh row is inflated and its child views are looked up once. The holder is then kept
        // in the tag, so later reuse of the same row skips findViewById.
        if (convertView == null) {
            viewHolder = new ViewHoloer();
            convertView = inflater.inflate(R.layout.layout_sign_item,null);
            viewHolder.amInTv = (TextView) convertView.findViewById(R.id.amInTv);
            viewHolder.amOutTv = (TextView) convertView.findViewById(R.id.amOutTv);
            viewHolder.pmInTv = (TextView) convertView.findViewById(R.id.pmInTv);
            viewHolder.pmOutTv = (TextView) convertView.findViewById(R.id.pmOutTv);
            viewHolder.amSignInLl = (LinearLayout) convertView.findViewById(R.id.amSignInLl);
            viewHolder.amSignOutLl = (LinearLayout) convertView.findViewById(R.id.amSignOutLl);
            viewHolder.pmSignInLl = (LinearLayout) convertView.findViewById(R.id.pmSignInLl);
            viewHolder.pmSignOutLl = (LinearLayout) convertView.findViewById(R.id.pmSignOutLl);
            viewHolder.amSignLl = (LinearLayout) convertView.findViewById(R.id.amSignLl);
            viewHolder.pmSignLl = (LinearLayout) convertView.findViewById(R.id.pmSignLl);
            viewHolder.dividerView = convertView.findViewById(R.id.dividerView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHoloer) convertView.getTag();
        }
        // With an empty list the count is still 1 when isShowAll is false, so this guard returns
        // the row unbound instead of reading position 0.
        if (signDataList.size() > 0) {
            signData = signDataList.get(position);
            // The divider is reset to visible on every bind because a reused row may still carry
            // GONE from a previous entry. It is hidden again if either the morning or the
            // afternoon half is missing, so it shows only between two present halves.
            viewHolder.dividerView.setVisibility(View.VISIBLE);
            if (signData.getAmSignIn() == null && signData.getAmSignOut() == null) {
                viewHolder.dividerView.setVisibility(View.GONE);
                viewHolder.amSignLl.setVisibility(View.GONE);
            } else {
                viewHolder.amSignLl.setVisibility(View.VISIBLE);
                if (signData.getAmSignIn() != null) {
                    viewHolder.amSignInLl.setVisibility(View.VISIBLE);
                    // Only the exact flag string "false" counts as not signed; any other flag
                    // value shows the signed label.
                    if (signData.getAmSignIn().getSignFlag().equals("false")) {
                        viewHolder.amInTv.setText("未签");
                        viewHolder.amInTv.setBackgroundResource(R.drawable.gray_style);
                    } else {
                        viewHolder.amInTv.setText("已签");
                        viewHolder.amInTv.setBackgroundResource(R.drawable.green_style);
                    }
                } else {
                    // A missing single slot is removed with GONE, while the other slot of the same
                    // half stays visible.
                    viewHolder.amSignInLl.setVisibility(View.GONE);
                }

                if (signData.getAmSignOut() != null) {
                    viewHolder.amSignOutLl.setVisibility(View.VISIBLE);
                    if (signData.getAmSignOut().getSignFlag().equals("false")) {
                        viewHolder.amOutTv.setText("未签");
                        viewHolder.amOutTv.setBackgroundResource(R.drawable.gray_style);
                    } else {
                        viewHolder.amOutTv.setText("已签");
                        viewHolder.amOutTv.setBackgroundResource(R.drawable.green_style);
                    }
                } else {
                    viewHolder.amSignOutLl.setVisibility(View.GONE);
                }
            }
            // The afternoon half follows the morning rules: when both of its records are null, the
            // whole half and the divider are hidden.
            if (signData.getPmSignIn() == null && signData.getPmSignOut() == null) {
                viewHolder.pmSignLl.setVisibility(View.GONE);
                viewHolder.dividerView.setVisibility(View.GONE);
            } else {
                viewHolder.pmSignLl.setVisibility(View.VISIBLE);

                if (signData.getPmSignIn() != null) {
                    viewHolder.pmSignInLl.setVisibility(View.VISIBLE);
                    if (signData.getPmSignIn().getSignFlag().equals("false")) {
                        viewHolder.pmInTv.setText("未签");
                        viewHolder.pmInTv.setBackgroundResource(R.drawable.gray_style);
                    } else {
                        viewHolder.pmInTv.setText("已签");
                        viewHolder.pmInTv.setBackgroundResource(R.drawable.green_style);
                    }
                }else {
                    viewHolder.pmSignInLl.setVisibility(View.GONE);
                }

                if (signData.getPmSignOut() != null) {
                    viewHolder.pmSignOutLl.setVisibility(View.VISIBLE);
                    if (signData.getPmSignOut().getSignFlag().equals("false")) {
                        viewHolder.pmOutTv.setText("未签");
                        viewHolder.pmOutTv.setBackgroundResource(R.drawable.gray_style);
                    } else {
                        viewHolder.pmOutTv.setText("已签");
                        viewHolder.pmOutTv.setBackgroundResource(R.drawable.green_style);
                    }
                } else {
                    viewHolder.pmSignOutLl.setVisibility(View.GONE);
                }
            }
        }
        return convertView;
    }

    /**
     * Stores the caller's list reference instead of a copy, so later changes the caller makes to
     * signList appear on the next redraw.
     */
    public void changeDataAdapter(List<SignData> signList){
        signDataList = signList;
        notifyDataSetChanged();
    }

    /**
     * Holds the child views found once per inflated row, so rebinding a reused row can set them
     * directly.
     */
    class ViewHoloer {
        TextView amInTv;
        TextView amOutTv;
        TextView pmInTv;
        TextView pmOutTv;
        LinearLayout amSignInLl;
        LinearLayout amSignOutLl;
        LinearLayout pmSignInLl;
        LinearLayout pmSignOutLl;
        LinearLayout amSignLl;
        LinearLayout pmSignLl;
        View dividerView;
    }

}

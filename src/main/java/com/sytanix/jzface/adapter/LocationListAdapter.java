/*
 * Binds user location entries for a RecyclerView through BaseRecyclerViewAdapter, colouring each
 * card by its exception flag and wiring two buttons. The isChild flag, fixed at construction,
 * switches the history button between two jobs. When isChild is false it opens the location list
 * for the entry's user ID. When isChild is true the button is invisible and its handler targets
 * the map screen. The location button always opens the map screen, passing longitude, latitude and
 * address as extras under "Longitude", "Latitude" and "address", while the list screen receives
 * "USER_ID".
 */
package com.sytanix.jzface.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.minovio.base.BaseRecyclerViewAdapter;
import com.sytanix.jzface.R;
import com.sytanix.jzface.activity.LocationListActivity;
import com.sytanix.jzface.activity.LocationManagerActivity;
import com.sytanix.jzface.bean.LocationInfo;

public class LocationListAdapter extends BaseRecyclerViewAdapter<LocationInfo> {
    /**
     * Used to build the intents and start the activities from the click handlers.
     */
    private Context mContext;

    /**
     * Chooses between the two history-button behaviours and its visibility; it is set once in the
     * constructor.
     */
    private boolean isChild;
    public LocationListAdapter(Context context,boolean isChild) {
        super(context);
        this.mContext = context;
        this.isChild = isChild;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_location;
    }

    @Override
    public void loadData(BaseViewHolder holder, final LocationInfo itemData, int position) {
        CardView cardView = (CardView) holder.findViewById(R.id.cardView);
        View leftline = holder.findViewById(R.id.left_line);
        TextView name = (TextView) holder.findViewById(R.id.name);
        View centerline = holder.findViewById(R.id.center_line);
        TextView groupName = (TextView) holder.findViewById(R.id.groupName);
        TextView address = (TextView) holder.findViewById(R.id.address);
        TextView time = (TextView) holder.findViewById(R.id.time);
        TextView childType = (TextView) holder.findViewById(R.id.childType);
        TextView history = (TextView) holder.findViewById(R.id.history);
        TextView location = (TextView) holder.findViewById(R.id.location);

        // A flagged entry gets a red palette and error backgrounds, and any other entry gets a
        // blue palette. Both branches set every styled view because rows are recycled and would
        // otherwise keep the previous item's colours.
        if(itemData.isExceptionFlag()){
            cardView.setBackgroundColor(Color.parseColor("#fff4f3"));
            centerline.setBackgroundColor(Color.parseColor("#ea3e11"));
            groupName.setTextColor(Color.parseColor("#ea3e11"));
            leftline.setBackgroundResource(R.drawable.location_red);
            history.setTextColor(Color.parseColor("#ea3e11"));
            location.setTextColor(Color.parseColor("#ea3e11"));
            history.setBackgroundResource(R.drawable.location_error_bg);
            location.setBackgroundResource(R.drawable.location_error_bg);
        }else{
            cardView.setBackgroundColor(Color.parseColor("#ffffff"));
            centerline.setBackgroundColor(Color.parseColor("#2b6eb7"));
            groupName.setTextColor(Color.parseColor("#2b6eb7"));
            leftline.setBackgroundResource(R.drawable.location_blue);
            history.setTextColor(Color.parseColor("#2b6eb7"));
            // The location text is red in both branches; only its background drawable changes with
            // the flag.
            location.setTextColor(Color.parseColor("#ea3e11"));
            history.setBackgroundResource(R.drawable.location_ckls_bg);
            location.setBackgroundResource(R.drawable.location_ckdt_bg);
        }

        name.setText(itemData.getUserName());
        groupName.setText(itemData.getGroupName());
        address.setText("登录地址：" + itemData.getPosition());
        time.setText("最新时间：" + itemData.getCreateTime());
        // Only the exact, case-sensitive value "Admin" is labelled as administrator, and
        // everything else is labelled as a student. getUserType must be non-null because equals is
        // called on it.
        if(itemData.getUserType().equals("Admin")){
            childType.setText("用户类型：管理员");
        }else{
            childType.setText("用户类型：学员");
        }
        Log.e("sx","itemData.getUserType()=="+itemData.getUserType());
        // INVISIBLE, rather than GONE, keeps the button's space, so the card layout looks the same
        // in both modes.
        if(isChild){
            history.setVisibility(View.INVISIBLE);
        }else{
            history.setVisibility(View.VISIBLE);
        }
        // The handler is created again on every bind and captures the current itemData, so a
        // recycled row always acts on its own entry.
        history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = null;
                // isChild is read when the button is clicked, but it never changes after
                // construction, so each adapter instance always uses the same target.
                if(isChild){
                    intent = new Intent(mContext, LocationManagerActivity.class);
                    intent.putExtra("Longitude",itemData.getLongitude());
                    intent.putExtra("Latitude",itemData.getLatitude());
                    intent.putExtra("address",itemData.getPosition());
                }else{
                    intent = new Intent(mContext, LocationListActivity.class);
                    intent.putExtra("USER_ID", itemData.getUserId());
                }

                mContext.startActivity(intent);
            }
        });

        // Opens the map screen with the entry's coordinates and address whatever the value of
        // isChild.
        location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, LocationManagerActivity.class);
                intent.putExtra("Longitude",itemData.getLongitude());
                intent.putExtra("Latitude",itemData.getLatitude());
                intent.putExtra("address",itemData.getPosition());
                mContext.startActivity(intent);
            }
        });

    }
}

/*
 * Shows a date-range filter as a drop-down popup with start and end date rows, a reset button and
 * a submit button. Tapping a date row opens a year-month-day picker, and the picked date is
 * written into that row's text and passed to the callback's start or end method. Reset and submit
 * only notify the callback. With no callback set, taps still update the text but nothing else
 * happens.
 */
package com.sytanix.jzface.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.idl.face.platform.utils.DensityUtils;
import com.sytanix.jzface.R;
import com.sytanix.jzface.utils.PickerUtil;
import com.sytanix.jzface.utils.TimeUtil;
import com.lvfq.pickerview.TimePickerView;

public class ThoughtPopWindow extends PopupWindow {

    private Context mContext;
    private LayoutInflater inflater;

    private LinearLayout startTimeLL;
    private LinearLayout endTimeLL;

    private TextView startTimeTV;
    private TextView endTimeTV;
    private TextView resetTV;
    private TextView submitTV;

    /**
     * Receiver of all events from the popup; it may stay null, so every use checks it first.
     */
    private ThoughtCallBack callBack;

    public ThoughtPopWindow(Context context){
        super(context);
        this.mContext = context;
        inflater = LayoutInflater.from(mContext);
        init();
    }

    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        // On API level 24 the popup is placed by hand: its y is the anchor's top in the window
        // plus the anchor's height plus yoff, which puts it just below the anchor.
        if (Build.VERSION.SDK_INT == 24) {
            int[] location = new int[2];
            anchor.getLocationInWindow(location);
            showAtLocation(anchor, Gravity.NO_GRAVITY,xoff, location[1]+anchor.getHeight()+yoff);
        } else {
            super.showAsDropDown(anchor, xoff, yoff);
        }
    }

    private void init() {
        View contentView = inflater.inflate(R.layout.thought_window_layout, null);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Fixed height of 140 dp, converted to pixels for the current display density.
        setHeight(DensityUtils.dip2px(mContext, 140));
        // Non-focusable, so the popup does not take input focus from the window beneath it.
        setFocusable(false);
        setBackgroundDrawable(new ColorDrawable(0));

        startTimeLL = (LinearLayout) contentView.findViewById(R.id.startTimeLL);
        endTimeLL = (LinearLayout) contentView.findViewById(R.id.endTimeLL);
        startTimeTV = (TextView) contentView.findViewById(R.id.startTimeTV);
        endTimeTV = (TextView) contentView.findViewById(R.id.endTimeTV);
        resetTV = (TextView) contentView.findViewById(R.id.resetTV);
        submitTV = (TextView) contentView.findViewById(R.id.submitTV);

        // Listeners are bound only after every view is looked up, because the binding calls go
        // through those fields.
        initListener();
    }

    private void initListener() {
        startTimeLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choiceTIme(startTimeTV,0);
            }
        });
        endTimeLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choiceTIme(endTimeTV,1);
            }
        });
        resetTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack!=null) {
                    callBack.clickReset();
                }
            }
        });
        submitTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack!=null) {
                    callBack.clickSubmit();
                }
            }
        });
    }

    private void choiceTIme(final View tv,final int type) {
        // The soft keyboard is hidden with the tapped row's window token before the picker opens.
        InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(tv.getWindowToken(), 0);
        // Opens a year-month-day picker with pattern yyyy-MM-dd and an initial value from
        // TimeUtil.getNowTime().
        PickerUtil.alertAllTimerPicker(mContext, TimePickerView.Type.YEAR_MONTH_DAY, "yyyy-MM-dd", TimeUtil.getNowTime(), new PickerUtil.TimerPickerCallBack() {
            @Override
            public void onTimeSelect(String time) {
                // Type 0 means the start row and any other value means the end row; the callback
                // gets the date before the row's text is updated.
                if (type == 0) {
                    if (callBack!=null) {
                        callBack.getStartTime(time);
                    }
                }else {
                    if (callBack!=null) {
                        callBack.getEndTime(time);
                    }
                }
                ((TextView)tv).setText(time);
            }
        });
    }

    public void setCallBack(ThoughtCallBack callBack) {
        this.callBack = callBack;
    }

    public interface ThoughtCallBack{
        void getStartTime(String time);
        void getEndTime(String time);
        void clickReset();
        void clickSubmit();
    }
}

/*
 * Draws each day cell of the calendar library's month grid: a filled circle behind the selected
 * day, a second circle behind today when today is not selected, a small dot near the bottom for
 * days that carry a scheme, and the day number. The base view calls onPreviewHook to size the
 * circle from the cell size. It then calls the selection, scheme and text hooks for each cell,
 * passing the cell's top-left x and y. The dot paint is shared by the scheme and text hooks, so
 * each one sets its colour before drawing.
 */
package com.sytanix.jzface.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.MonthView;

public class CustomMonthView extends MonthView {

    private Paint mTextPaint = new Paint();
    private Paint mPointPaint = new Paint();
    private Paint mCurrentDayPaint = new Paint();

    private int mPadding;
    private float mPointRadius;
    private int mRadius;

    public CustomMonthView(Context context) {
        super(context);

        mTextPaint.setTextSize(dipToPx(context, 8));
        mTextPaint.setColor(0xFFFFFFFF);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setFakeBoldText(true);

        mCurrentDayPaint.setAntiAlias(true);
        mCurrentDayPaint.setStyle(Paint.Style.FILL);
        mCurrentDayPaint.setColor(0xffeaeaea);

        mPointPaint.setAntiAlias(true);
        mPointPaint.setStyle(Paint.Style.FILL);
        mPointPaint.setTextAlign(Paint.Align.CENTER);
        mPointPaint.setColor(0xffb22424);

        // mPadding is the pixel unit for vertical offsets: circles sit 2 units above the cell
        // centre, and the scheme dot sits 6 units above the cell bottom.
        mPadding = dipToPx(getContext(), 3);

        mPointRadius = dipToPx(context, 2);

    }

    @Override
    protected void onPreviewHook() {
        // Integer division runs before the multiply, so a cell whose shorter side is 100 px gives
        // 100/11 = 9, then 9*4 = 36 px of radius.
        mRadius = Math.min(mItemWidth, mItemHeight) / 11 * 4;
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        // Uses the same centre height as the today circle in onDrawText, so both highlights line
        // up in the cell.
        canvas.drawCircle(x + mItemWidth / 2, y + mItemHeight / 2 - 2 * mPadding, mRadius, mSelectedPaint);
        return true;
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
        // The paint is shared, so its colour is set on every call rather than once in the
        // constructor.
        if(isSelected(calendar)){
            mPointPaint.setColor(0xffffffff);
        }else {
            mPointPaint.setColor(0xffb22424);
        }

        canvas.drawCircle(x + mItemWidth / 2, y + mItemHeight - 6 * mPadding, mPointRadius, mPointPaint);
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        final int cX = x + mItemWidth / 2;
        final int cY = y + mItemHeight / 2;
        final int top = y - mItemHeight / 6;
        // The today circle drawn here can cover a dot painted earlier by onDrawScheme. The dot is
        // repainted on top, with its colour reset because the shared paint may still hold the
        // selected-day colour.
        if (calendar.isCurrentDay() && !isSelected) {
            canvas.drawCircle(cX, cY - 2 * mPadding, mRadius, mCurrentDayPaint);
            if(hasScheme){
                mPointPaint.setColor(0xffb22424);
                canvas.drawCircle(x + mItemWidth / 2, y + mItemHeight - 6 * mPadding, mPointRadius, mPointPaint);
            }
        }
        if (isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()),
                    cX,
                    mTextBaseLine + top,
                    mSelectTextPaint);
        } else {
            // Unselected numbers use a paint chosen in turn for today, for days of the shown month
            // and for any other day.
            canvas.drawText(String.valueOf(calendar.getDay()), cX,
                    mTextBaseLine + top,
                    calendar.isCurrentDay() ? mCurDayTextPaint :
                            calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint);
        }
    }


    /**
     * Rounds to the nearest pixel: 3 dp at density 2.75 gives 8.25 + 0.5 = 8.75, which truncates
     * to 8.
     */
    private static int dipToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }
}

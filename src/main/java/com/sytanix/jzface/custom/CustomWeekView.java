/*
 * Draws the days of a single-row week view for the calendar library: a circle behind the selected
 * day, a second circle behind today when it is not selected, a scheme dot, and the day number.
 * Hooks receive only the cell's left x, so every height is measured from the top of the view. The
 * base view sizes the circle in onPreviewHook first and then calls the selection, scheme and text
 * hooks per cell. The dot paint is shared by the scheme and text hooks, and each one sets its
 * colour before drawing.
 */
package com.sytanix.jzface.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.WeekView;

public class CustomWeekView extends WeekView {

    private Paint mTextPaint = new Paint();
    private Paint mPointPaint = new Paint();
    private Paint mCurrentDayPaint = new Paint();

    private int mPadding;
    private float mPointRadius;
    private int mRadius;

    public CustomWeekView(Context context) {
        super(context);

        mTextPaint.setTextSize(dipToPx(context, 8));
        mTextPaint.setColor(0xFFFFFFFF);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setFakeBoldText(true);

        mPointPaint.setAntiAlias(true);
        mPointPaint.setStyle(Paint.Style.FILL);
        mPointPaint.setTextAlign(Paint.Align.CENTER);
        mPointPaint.setColor(0xffff0000);

        mCurrentDayPaint.setAntiAlias(true);
        mCurrentDayPaint.setStyle(Paint.Style.FILL);
        mCurrentDayPaint.setColor(0xffeaeaea);

        // The pixel unit for vertical offsets: circles sit 2 units above the row's middle and the
        // dot sits 6 units above its bottom.
        mPadding = dipToPx(getContext(), 3);
        mPointRadius = dipToPx(context, 2);
    }

    @Override
    protected void onPreviewHook() {
        // Integer division comes first: a shorter cell side of 100 px gives 9 * 4 = 36 px of
        // radius.
        mRadius = Math.min(mItemWidth, mItemHeight) / 11 * 4;
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean hasScheme) {
        canvas.drawCircle(x + mItemWidth / 2, mItemHeight / 2 - 2 * mPadding, mRadius, mSelectedPaint);
        return true;
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x) {
        // The paint is shared with onDrawText, so its colour is chosen again on each call.
        if(isSelected(calendar)){
            mPointPaint.setColor(0xffffffff);
        }else {
            mPointPaint.setColor(0xffb22424);
        }

        canvas.drawCircle(x + mItemWidth / 2, mItemHeight - 6 * mPadding, mPointRadius, mPointPaint);
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected) {
        final int cX = x + mItemWidth / 2;
        final int cY = mItemHeight / 2;
        // A negative offset lifts the number above the base baseline: a row 120 px high gives -20,
        // so the text is drawn 20 px higher.
        final int top = -mItemHeight / 6;
        // The today circle can cover a dot drawn by onDrawScheme, so the dot is repainted on top
        // with its colour reset on the shared paint.
        if (calendar.isCurrentDay() && !isSelected) {
            canvas.drawCircle(cX, cY - 2 * mPadding, mRadius, mCurrentDayPaint);
            if(hasScheme){
                mPointPaint.setColor(0xffb22424);
                canvas.drawCircle(x + mItemWidth / 2, mItemHeight - 6 * mPadding, mPointRadius, mPointPaint);
            }
        }
        if (isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()),
                    cX,
                    mTextBaseLine + top,
                    mSelectTextPaint);
        } else {
            // Unselected numbers use a paint chosen in turn for today, for days of the current
            // month and for other days.
            canvas.drawText(String.valueOf(calendar.getDay()), cX,
                    mTextBaseLine + top,
                    calendar.isCurrentDay() ? mCurDayTextPaint :
                            calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint);
        }
    }


    /**
     * Rounds to the nearest pixel: 2 dp at density 1.5 gives 3.0 + 0.5 = 3.5, which truncates to
     * 3.
     */
    private static int dipToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }
}

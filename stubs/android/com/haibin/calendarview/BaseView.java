/* Stand-in for haibin CalendarView's BaseView: the paints, cell size and text baseline that month and week
 * views draw with; a tap on a cell selects its day through the CalendarView. */
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseView extends View {

    protected Paint mCurMonthTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint mOtherMonthTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint mCurDayTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint mSelectTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint mSelectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint mSchemePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    protected int mItemWidth;
    protected int mItemHeight;
    protected float mTextBaseLine;

    /** The days shown, row by row, 7 a row. */
    protected List<Calendar> mItems = new ArrayList<>();

    CalendarView mParent;

    public BaseView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        Paint[] texts = {mCurMonthTextPaint, mOtherMonthTextPaint, mCurDayTextPaint, mSelectTextPaint};
        // Colours and text size are fixed here, whereas the library takes them from the
        // CalendarView's attributes.
        int[] colors = {0xFF111111, 0xFFE1E1E1, 0xFFE5361B, 0xFFFFFFFF};
        for (int i = 0; i < texts.length; i++) {
            texts[i].setTextAlign(Paint.Align.CENTER);
            texts[i].setTextSize(14 * density);
            texts[i].setColor(colors[i]);
        }
        mSelectedPaint.setStyle(Paint.Style.FILL);
        mSelectedPaint.setColor(0xFF046CEA);
        mSchemePaint.setStyle(Paint.Style.FILL);
        mSchemePaint.setColor(0xFFFF0000);
        mItemHeight = (int) (46 * density);
    }

    /** Number of rows of days. */
    abstract int rows();

    /** Called before each drawing, once the cell size is known. */
    protected void onPreviewHook() {
    }

    protected boolean isSelected(Calendar calendar) {
        return mParent != null && calendar.equals(mParent.getSelectedCalendar());
    }

    boolean hasScheme(Calendar calendar) {
        return mParent != null && mParent.hasScheme(calendar);
    }

    void setItems(List<Calendar> items) {
        mItems = items;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec) : mItemHeight * rows();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mItemWidth = w / 7;
        if (h > 0) {
            mItemHeight = h / rows();
        }
        Paint.FontMetrics metrics = mCurMonthTextPaint.getFontMetrics();
        mTextBaseLine = mItemHeight / 2f - (metrics.ascent + metrics.descent) / 2f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && mItemWidth > 0 && mItemHeight > 0) {
            int col = Math.min(6, (int) (event.getX() / mItemWidth));
            int index = (int) (event.getY() / mItemHeight) * 7 + col;
            if (index >= 0 && index < mItems.size() && mParent != null) {
                mParent.onCellClick(mItems.get(index));
            }
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}

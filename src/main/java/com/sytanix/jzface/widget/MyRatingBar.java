/*
 * Draws a row of star shapes and fills them according to a fractional score, and can let the user
 * pick a whole-star score by touch. The constructor reads count, score, size and spacing from XML
 * and builds one star path, which onDraw reuses at each slot. setStar clamps and stores the score,
 * then redraws. Touch input is handled only when a listener is set and the view is enabled; it
 * updates the score before reporting it through the listener.
 */
package com.sytanix.jzface.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.sytanix.jzface.R;

/**
 * 星级评分条: 一排星星, setStar 显示分数(可带小数, 按比例填充);
 * 设置了 OnRatingChangeListener 后可点击或滑动选择整星并回调
 */
public class MyRatingBar extends View {

    public interface OnRatingChangeListener {
        void onRatingChange(float ratingCount);
    }

    private int starCount;
    /**
     * Current score, kept within 0..starCount by setStar; the XML value is stored without
     * clamping.
     */
    private float starNum;
    private float starSize;
    private float starPadding;
    private int fillColor = Color.parseColor("#FFB400");
    private int emptyColor = Color.parseColor("#DDDDDD");
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path starPath = new Path();
    private OnRatingChangeListener onRatingChangeListener;

    public MyRatingBar(Context context) {
        this(context, null);
    }

    public MyRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MyRatingBar);
        starCount = a.getInt(R.styleable.MyRatingBar_starCount, 5);
        starNum = a.getFloat(R.styleable.MyRatingBar_starRating, 0);
        starSize = a.getDimension(R.styleable.MyRatingBar_starSize, 20 * density);
        starPadding = a.getDimension(R.styleable.MyRatingBar_starPadding, 4 * density);
        a.recycle();
        // The path depends on starSize, so it is built only after the attributes are read.
        buildStarPath();
    }

    /**
     * 设置显示的星数, 超出范围时取边界值
     */
    public void setStar(float starCount) {
        if (starCount < 0) {
            starCount = 0;
        }
        if (starCount > this.starCount) {
            starCount = this.starCount;
        }
        this.starNum = starCount;
        invalidate();
    }

    public void setOnRatingChangeListener(OnRatingChangeListener onRatingChangeListener) {
        this.onRatingChangeListener = onRatingChangeListener;
    }

    // 单位五角星, 外接圆直径为 starSize, 左上角为原点
    private void buildStarPath() {
        starPath.reset();
        float r = starSize / 2f;
        // Inner vertices sit at 0.382 of the outer radius.
        float inner = r * 0.382f;
        // Ten vertices alternate outer and inner, 36 degrees apart and starting at 90 degrees;
        // because y subtracts the sine, vertex 0 lands at (r, 0), the top point.
        for (int i = 0; i < 10; i++) {
            double angle = Math.PI / 2 + i * Math.PI / 5;
            float radius = i % 2 == 0 ? r : inner;
            float x = r - (float) (radius * Math.cos(angle));
            float y = r - (float) (radius * Math.sin(angle));
            if (i == 0) {
                starPath.moveTo(x, y);
            } else {
                starPath.lineTo(x, y);
            }
        }
        starPath.close();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Five 20 px stars with 4 px gaps give 5*20 + 4*4 = 116 px, plus padding.
        int width = (int) (starCount * starSize + (starCount - 1) * starPadding) + getPaddingLeft() + getPaddingRight();
        int height = (int) starSize + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < starCount; i++) {
            float left = getPaddingLeft() + i * (starSize + starPadding);
            float top = getPaddingTop();
            canvas.save();
            canvas.translate(left, top);
            paint.setColor(emptyColor);
            canvas.drawPath(starPath, paint);
            // With a score of 3.4, stars 0 to 2 are fully filled, star 3 gets fill 0.4 and shows
            // its left 40%, and star 4 gets -0.6 and stays empty.
            float fill = starNum - i;
            if (fill > 0) {
                // 整星全填, 小数部分按比例填左侧
                canvas.clipRect(0, 0, starSize * Math.min(1f, fill), starSize);
                paint.setColor(fillColor);
                canvas.drawPath(starPath, paint);
            }
            // Restoring undoes both the translation and the clip before the next star is drawn.
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a listener the bar only displays, and touches get default View handling.
        if (onRatingChangeListener == null || !isEnabled()) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                float x = event.getX() - getPaddingLeft();
                // Each slot is starSize + starPadding wide; with 20 px stars and 4 px gaps, x = 50
                // gives 50/24 = 2, so star 3. Touches just left of the padding truncate toward
                // zero and also give 1, so the lowest score that can be picked is 1.
                int star = (int) (x / (starSize + starPadding)) + 1;
                if (star < 1) {
                    star = 1;
                }
                if (star > starCount) {
                    star = starCount;
                }
                // The listener fires only when the whole-star value differs from the stored score,
                // so dragging within one star does not repeat callbacks.
                if (star != starNum) {
                    setStar(star);
                    onRatingChangeListener.onRatingChange(star);
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN && getParent() != null) {
                    // Once a press lands on the bar, scrolling parents stop intercepting the drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            default:
                return true;
        }
    }
}

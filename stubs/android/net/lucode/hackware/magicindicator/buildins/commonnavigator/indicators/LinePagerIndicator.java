/* Stand-in for MagicIndicator's LinePagerIndicator (buildins.commonnavigator.indicators): a line
 * at the bottom under the selected title that slides with the pager. MODE_MATCH_EDGE spans the
 * title, MODE_WRAP_CONTENT its text. */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LinePagerIndicator extends View implements IPagerIndicator {
    public static final int MODE_MATCH_EDGE = 0;
    public static final int MODE_WRAP_CONTENT = 1;

    private int mMode = MODE_MATCH_EDGE;
    private final float mLineHeight;
    private List<Integer> mColors = new ArrayList<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mLineRect = new RectF();
    private List<PositionData> mPositionDataList = new ArrayList<>();
    private int mPosition;
    private float mOffset;

    public LinePagerIndicator(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        mLineHeight = 3 * density;
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.BLACK);
    }

    public void setColors(Integer... colors) {
        mColors = Arrays.asList(colors);
        invalidate();
    }

    /**
     * MagicIndicator's LinePagerIndicator also accepts MODE_EXACTLY (2), a line of fixed width;
     * this stub defines only the two modes and throws for any other.
     */
    public void setMode(int mode) {
        if (mode != MODE_MATCH_EDGE && mode != MODE_WRAP_CONTENT) {
            throw new IllegalArgumentException("mode " + mode + " not supported.");
        }
        mMode = mode;
        invalidate();
    }

    private float left(PositionData d) {
        return mMode == MODE_WRAP_CONTENT ? d.mContentLeft : d.mLeft;
    }

    private float right(PositionData d) {
        return mMode == MODE_WRAP_CONTENT ? d.mContentRight : d.mRight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mPositionDataList.isEmpty() || mPosition < 0 || mPosition >= mPositionDataList.size()) {
            return;
        }
        PositionData current = mPositionDataList.get(mPosition);
        PositionData next = mPosition + 1 < mPositionDataList.size() ? mPositionDataList.get(mPosition + 1) : current;
        // Moves both ends linearly with the offset and draws a plain rectangle, where
        // MagicIndicator eases the ends through start and end interpolators and can round the
        // corners.
        float l = left(current) + (left(next) - left(current)) * mOffset;
        float r = right(current) + (right(next) - right(current)) * mOffset;
        if (!mColors.isEmpty()) {
            // Takes one colour per position with no blend, where MagicIndicator blends the current
            // and next colours by the scroll offset.
            mPaint.setColor(mColors.get(mPosition % mColors.size()));
        }
        mLineRect.set(l, getHeight() - mLineHeight, r, getHeight());
        canvas.drawRect(mLineRect, mPaint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        mPosition = position;
        mOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        mPosition = position;
        mOffset = 0;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPositionDataProvide(List<PositionData> dataList) {
        mPositionDataList = new ArrayList<>(dataList);
        invalidate();
    }
}

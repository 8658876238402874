/*
 * Shows a circular pie progress overlay for each pager page while its image loads. Views are kept
 * in a SparseArray keyed by page position. attach creates a hidden pie for a position, onStart
 * resets it to 0 and shows it, and onProgress updates the fill. hideView only hides the pie, while
 * onFinish removes it from its parent and forgets it. Calls for a position with no pie are
 * ignored.
 */
package com.sytanix.jzface.transferee.style.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.sytanix.jzface.transferee.style.IProgressIndicator;

/**
 * 饼状加载进度: 每张图片中间一个圆, 按进度填充扇形, 加载完成后移除
 */
public class ProgressPieIndicator implements IProgressIndicator {

    /**
     * At most one PieView per position, since attach removes any earlier one for that position
     * first.
     */
    private SparseArray<PieView> pieArray = new SparseArray<PieView>();

    @Override
    public void attach(int position, FrameLayout parent) {
        float density = parent.getResources().getDisplayMetrics().density;
        // 48dp square, e.g. 96px at density 2.0, centred in the page.
        int size = (int) (48 * density);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
        params.gravity = Gravity.CENTER;
        PieView pieView = new PieView(parent.getContext());
        pieView.setVisibility(View.GONE);
        // Dropping the old view first keeps a re-attached position from stacking two pies on the
        // same page.
        removeView(position);
        parent.addView(pieView, params);
        pieArray.put(position, pieView);
    }

    @Override
    public void hideView(int position) {
        PieView pieView = pieArray.get(position);
        if (pieView != null) {
            pieView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStart(int position) {
        PieView pieView = pieArray.get(position);
        if (pieView != null) {
            pieView.setProgress(0);
            pieView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onProgress(int position, int progress) {
        PieView pieView = pieArray.get(position);
        if (pieView != null) {
            pieView.setProgress(progress);
        }
    }

    @Override
    public void onFinish(int position) {
        removeView(position);
    }

    private void removeView(int position) {
        PieView pieView = pieArray.get(position);
        if (pieView != null) {
            if (pieView.getParent() != null) {
                ((ViewGroup) pieView.getParent()).removeView(pieView);
            }
            // Once removed, later onStart, onProgress or hideView calls for this position do
            // nothing until attach runs again.
            pieArray.remove(position);
        }
    }

    private static class PieView extends View {

        private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private RectF oval = new RectF();
        private int progress;

        PieView(Context context) {
            super(context);
        }

        void setProgress(int progress) {
            // Clamped to 0..100, e.g. 120 becomes 100 and -5 becomes 0.
            this.progress = Math.max(0, Math.min(100, progress));
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Stroke scales with size: a 96px view gets a 4px ring.
            float stroke = getWidth() / 24f;
            // Inset by the stroke so the ring stays inside the bounds; for 96px the oval spans
            // 4..92.
            oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(stroke);
            canvas.drawOval(oval, paint);
            paint.setStyle(Paint.Style.FILL);
            // Shrinks a further two strokes each side, e.g. 12..84, leaving a gap between ring and
            // pie.
            oval.inset(stroke * 2, stroke * 2);
            // Starts at 12 o'clock (-90°) and sweeps 3.6° per percent, so 50 gives a half circle
            // and 100 a full disc.
            canvas.drawArc(oval, -90, progress * 3.6f, true, paint);
        }
    }
}

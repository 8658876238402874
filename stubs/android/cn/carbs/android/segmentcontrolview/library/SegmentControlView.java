/* Stand-in for carbs' SegmentControlView (cn.carbs.android.segmentcontrolview.library): a row of
 * selectable texts. The texts come from the XML attribute app:scv_Texts (a string-array) and the
 * first selection from app:scv_SelectedIndex; tapping another text selects it and calls the
 * OnSegmentChangedListener with its index. */
package cn.carbs.android.segmentcontrolview.library;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SegmentControlView extends LinearLayout {

    public interface OnSegmentChangedListener {
        void onSegmentChanged(int newSelectedIndex);
    }

    /**
     * One fixed colour serves as the frame, the selected background and the unselected text in
     * this stub, while the library takes its colours from XML attributes.
     */
    private static final int COLOR = Color.parseColor("#24428D");

    private int mSelectedIndex;
    private OnSegmentChangedListener mOnSegmentChangedListener;

    public SegmentControlView(Context context) {
        this(context, null);
    }

    public SegmentControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        String[] texts = null;
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                String name = attrs.getAttributeName(i);
                if ("scv_Texts".equals(name)) {
                    int id = attrs.getAttributeResourceValue(i, 0);
                    if (id != 0) {
                        texts = context.getResources().getStringArray(id);
                    }
                } else if ("scv_SelectedIndex".equals(name)) {
                    mSelectedIndex = attrs.getAttributeIntValue(i, 0);
                }
            }
        }
        setTexts(texts);
    }

    private void setTexts(String[] texts) {
        removeAllViews();
        if (texts == null) {
            return;
        }
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < texts.length; i++) {
            TextView tv = new TextView(getContext());
            tv.setText(texts[i]);
            tv.setGravity(Gravity.CENTER);
            tv.setPadding(padding, padding, padding, padding);
            final int index = i;
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(index);
                }
            });
            addView(tv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        if (mSelectedIndex >= texts.length) {
            mSelectedIndex = 0;
        }
        paint();
    }

    private void select(int index) {
        if (index == mSelectedIndex) {
            return;
        }
        mSelectedIndex = index;
        paint();
        if (mOnSegmentChangedListener != null) {
            mOnSegmentChangedListener.onSegmentChanged(index);
        }
    }

    private void paint() {
        for (int i = 0; i < getChildCount(); i++) {
            TextView tv = (TextView) getChildAt(i);
            boolean selected = i == mSelectedIndex;
            GradientDrawable bg = new GradientDrawable();
            bg.setStroke(2, COLOR);
            bg.setColor(selected ? COLOR : Color.WHITE);
            tv.setBackground(bg);
            tv.setTextColor(selected ? Color.WHITE : COLOR);
            tv.setSelected(selected);
        }
    }

    public void setOnSegmentChangedListener(OnSegmentChangedListener listener) {
        mOnSegmentChangedListener = listener;
    }
}

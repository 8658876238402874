/*
 * Maps animation progress to a tall hump followed by a smaller one, with zero between and after
 * them, giving a drop-and-bounce curve.
 */
package com.sytanix.jzface.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Interpolator;

public class DropBounceInterpolator  implements Interpolator {

    public DropBounceInterpolator() {
        super();
    }

    public DropBounceInterpolator(Context context, AttributeSet attrs) {
        super();
    }

    @Override
    public float getInterpolation(float input) {
        // The first arc peaks at 0.6 at input 0.125 and is 0 at 0 and 0.25; the second peaks at
        // 0.3 at 0.625 and is 0 at 0.5 and 0.75.
        if (input < 0.25f)
            return -38.4f * (float) Math.pow(input - 0.125, 2) + 0.6f;
        if (input >= 0.5 && input < 0.75)
            return -19.2f * (float) Math.pow(input - 0.625, 2) + 0.3f;
        else
            return 0.0f;
    }
}

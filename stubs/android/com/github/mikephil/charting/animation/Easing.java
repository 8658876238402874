/* Stand-in for MPAndroidChart 3.0.x's Easing: only the EasingOption names a chart animation is given. */
package com.github.mikephil.charting.animation;

public class Easing {

    public enum EasingOption {
        Linear, EaseInQuad, EaseOutQuad, EaseInOutQuad, EaseInCubic, EaseOutCubic, EaseInOutCubic
    }
}

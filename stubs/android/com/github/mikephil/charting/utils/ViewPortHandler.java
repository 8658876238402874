/* Stand-in for MPAndroidChart's ViewPortHandler: the type of the drawing-area argument of value
 * formatters; nothing is kept in it here. */
package com.github.mikephil.charting.utils;

public class ViewPortHandler {
}

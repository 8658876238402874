/* Stand-in for MPAndroidChart's Highlight: the type of the highlighted value a marker is given;
 * charts here highlight nothing, so none is made. */
package com.github.mikephil.charting.highlight;

public class Highlight {
}

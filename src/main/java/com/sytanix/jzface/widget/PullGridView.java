/*
 * GridView that uses two columns unless the XML sets android:numColumns.
 */
package com.sytanix.jzface.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 课程网格: 默认两列, 放在下拉刷新控件中使用
 */
public class PullGridView extends GridView {

    public PullGridView(Context context) {
        this(context, null);
    }

    public PullGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Created from code with null attrs, it also gets two columns.
        if (attrs == null || attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "numColumns") == null) {
            setNumColumns(2);
        }
    }
}

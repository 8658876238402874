package com.sytanix.jzface.widget;

import android.support.v7.app.AppCompatActivity;

/**
 * 图表页面基类, 提供图表用的默认标签
 */
public abstract class ChartBase extends AppCompatActivity {

    /**
     * 默认的分类标签, 子类按下标替换成自己的名称
     */
    protected String[] mParties = new String[]{
            "Party A", "Party B", "Party C", "Party D", "Party E", "Party F", "Party G", "Party H",
            "Party I", "Party J", "Party K", "Party L", "Party M", "Party N", "Party O", "Party P",
            "Party Q", "Party R", "Party S", "Party T", "Party U", "Party V", "Party W", "Party X",
            "Party Y", "Party Z"
    };
}

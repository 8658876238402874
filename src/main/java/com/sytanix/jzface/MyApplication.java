/*
 * Application subclass that stores itself in a static field for global context access. It also
 * holds static, process-wide state shared by the screens: open activities, active downloads, push
 * data and a few flags. onCreate installs default header and footer factories for the
 * pull-to-refresh layout, so each such layout shows a plain, centered text tip. removeAllActivity
 * finishes every tracked activity and empties the list.
 */
package com.sytanix.jzface;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.minovio.refresh.RefreshLoadLayout;
import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshFooterCreator;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshHeaderCreator;
import com.scwang.smart.refresh.layout.wrapper.RefreshFooterWrapper;
import com.scwang.smart.refresh.layout.wrapper.RefreshHeaderWrapper;
import com.sytanix.jzface.bean.FilterEntity;
import com.sytanix.jzface.downmanager.DownFileInfo;

import org.xutils.common.Callback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 应用入口: 保存全局上下文、打开的页面和下载任务
 */
public class MyApplication extends Application {

    /**
     * Set in onCreate; getInstance and getContext return null before that.
     */
    private static MyApplication instance;

    /** 打开的页面, 退出登录时一起关闭 */
    public static List<Activity> activityList = new ArrayList<>();

    /** 进行中的下载任务 */
    public static Map<String, Callback.Cancelable> downloadInfoMap = new HashMap<>();

    /** 下载中的文件, 键为课程名加下载名 */
    public static Map<String, DownFileInfo> downMap = new HashMap<>();

    /** 推送透传的数据 */
    public static StringBuilder payloadData = new StringBuilder();

    /** 推送客户端 id */
    public static String ClientId;

    /** 人脸验证成功后直接播放 */
    public static boolean faceSuccess_playvideo = false;

    /** 注册时选中的部门 */
    public Map<String, String> selectGroupMap = new HashMap<>();

    /** 培训列表选中的筛选条件 */
    private FilterEntity pxSelectFilterEntity;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first, so the rest of onCreate, and anything it triggers, can reach the
        // instance.
        instance = this;
        // 全局的刷新头和加载尾: SmartRefreshLayout 没有它们时下拉刷新、上拉加载不会结束
        RefreshLoadLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                // The header shows only fixed text and does not change with the refresh state.
                return new RefreshHeaderWrapper(refreshTip(context, "正在刷新..."));
            }
        });
        RefreshLoadLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                final TextView tip = refreshTip(context, "正在加载...");
                // The footer wrapper's setNoMoreData swaps the tip text and returns true to report
                // that it handled the state.
                return new RefreshFooterWrapper(tip) {
                    @Override
                    public boolean setNoMoreData(boolean noMoreData) {
                        tip.setText(noMoreData ? "没有更多数据了" : "正在加载...");
                        return true;
                    }
                };
            }
        });
    }

    private static TextView refreshTip(Context context, String text) {
        TextView tip = new TextView(context);
        tip.setGravity(Gravity.CENTER);
        // 16dp converted to pixels; for example, 48 px above and below on a screen with density
        // 3.0.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        tip.setPadding(0, padding, 0, padding);
        tip.setText(text);
        return tip;
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    public FilterEntity getPxSelectFilterEntity() {
        return pxSelectFilterEntity;
    }

    public void setPxSelectFilterEntity(FilterEntity pxSelectFilterEntity) {
        this.pxSelectFilterEntity = pxSelectFilterEntity;
    }

    /** 关闭所有打开的页面 */
    public void removeAllActivity() {
        // Iterates over a copy, so the loop is not disturbed if finishing an activity changes
        // activityList.
        for (Activity activity : new ArrayList<>(activityList)) {
            activity.finish();
        }
        // Cleared afterwards, so no finished activity stays in the list.
        activityList.clear();
    }
}

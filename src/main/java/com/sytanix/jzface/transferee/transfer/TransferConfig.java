/*
 * Holds the settings for the image viewer: the image URLs, the start index, whether only the
 * visible page loads eagerly, the optional progress and index indicators, and the list that holds
 * the thumbnails. Build it by chaining the Builder setters and ending with bindListView or
 * bindRecyclerView, which returns the finished config. The start index is set afterwards through
 * setNowThumbnailIndex. The viewer calls getThumbnailDrawable to borrow the list's on-screen
 * thumbnail as a placeholder while the full image loads.
 */
package com.sytanix.jzface.transferee.transfer;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.sytanix.jzface.transferee.style.IIndexIndicator;
import com.sytanix.jzface.transferee.style.IProgressIndicator;

import java.util.List;

/**
 * 图片查看器的参数: 图片地址列表, 打开的位置, 指示器, 以及缩略图所在的列表(用作加载时的占位图)
 */
public class TransferConfig {

    /**
     * Defaults to 0; the viewer falls back to 0 when this is outside the image list.
     */
    private int nowThumbnailIndex;
    private boolean justLoadHitImage;
    private List<String> sourceImageList;
    private IProgressIndicator progressIndicator;
    private IIndexIndicator indexIndicator;
    private AbsListView listView;
    private RecyclerView recyclerView;
    /**
     * View id looked up inside each list item to find its ImageView.
     */
    private int imageId;

    public static Builder build() {
        return new Builder();
    }

    public int getNowThumbnailIndex() {
        return nowThumbnailIndex;
    }

    /**
     * 打开时显示第几张
     */
    public void setNowThumbnailIndex(int nowThumbnailIndex) {
        this.nowThumbnailIndex = nowThumbnailIndex;
    }

    public List<String> getSourceImageList() {
        return sourceImageList;
    }

    public void setSourceImageList(List<String> sourceImageList) {
        this.sourceImageList = sourceImageList;
    }

    public boolean isJustLoadHitImage() {
        return justLoadHitImage;
    }

    public IProgressIndicator getProgressIndicator() {
        return progressIndicator;
    }

    public IIndexIndicator getIndexIndicator() {
        return indexIndicator;
    }

    /**
     * 列表中第 position 项缩略图当前显示的图片, 该项不在屏幕上时为 null
     */
    Drawable getThumbnailDrawable(int position) {
        // The AbsListView is checked first, so if both lists were set the RecyclerView is ignored.
        View item = null;
        if (listView != null) {
            // getChildAt takes an index among visible children, e.g. position 7 with first visible
            // 5 gives child 2; off-screen positions give null.
            item = listView.getChildAt(position - listView.getFirstVisiblePosition());
        } else if (recyclerView != null && recyclerView.getLayoutManager() != null) {
            item = recyclerView.getLayoutManager().findViewByPosition(position);
        }
        if (item == null) {
            return null;
        }
        View imageView = item.findViewById(imageId);
        // Also returns null when the id is missing or does not belong to an ImageView.
        if (!(imageView instanceof ImageView)) {
            return null;
        }
        Drawable drawable = ((ImageView) imageView).getDrawable();
        if (drawable != null && drawable.getConstantState() != null) {
            // A new instance from the constant state means the viewer does not change the bounds
            // or state of the drawable still shown in the list; drawables without a constant state
            // are passed through as-is.
            drawable = drawable.getConstantState().newDrawable();
        }
        return drawable;
    }

    public static class Builder {

        /**
         * Each Builder fills one config instance; the bind methods hand back that same instance.
         */
        private TransferConfig config = new TransferConfig();

        public Builder setSourceImageList(List<String> sourceImageList) {
            config.sourceImageList = sourceImageList;
            return this;
        }

        public Builder setProgressIndicator(IProgressIndicator progressIndicator) {
            config.progressIndicator = progressIndicator;
            return this;
        }

        public Builder setIndexIndicator(IIndexIndicator indexIndicator) {
            config.indexIndicator = indexIndicator;
            return this;
        }

        /**
         * true: 只加载当前显示的那张, 翻到其他页时再加载
         */
        public Builder setJustLoadHitImage(boolean justLoadHitImage) {
            config.justLoadHitImage = justLoadHitImage;
            return this;
        }

        /**
         * 缩略图在 AbsListView 中, imageId 是条目里的 ImageView
         */
        public TransferConfig bindListView(AbsListView listView, int imageId) {
            config.listView = listView;
            config.imageId = imageId;
            // Ends the chain by returning the config itself, not the Builder.
            return config;
        }

        /**
         * 缩略图在 RecyclerView 中, imageId 是条目里的 ImageView
         */
        public TransferConfig bindRecyclerView(RecyclerView recyclerView, int imageId) {
            config.recyclerView = recyclerView;
            config.imageId = imageId;
            return config;
        }
    }
}

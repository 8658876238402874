/*
 * Shows a full-screen dialog whose ViewPager pages through a TransferConfig's image URLs with
 * Glide, starting at the configured index. show builds the pager, the optional index indicator and
 * the dialog. Each page is loaded on creation, or, when justLoadHitImage is set, only when it
 * becomes the selected page. loadedSet records positions whose load has started, so a page loads
 * once while it exists. destroyItem and dismissal clear or hide the progress views for those
 * positions. Tapping an image dismisses the dialog.
 */
package com.sytanix.jzface.transferee.transfer;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.sytanix.jzface.R;
import com.sytanix.jzface.transferee.style.IIndexIndicator;
import com.sytanix.jzface.transferee.style.IProgressIndicator;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 图片查看器: 全屏对话框中左右翻看 config 的图片列表, 从 nowThumbnailIndex 那张开始, 点击图片关闭
 */
public class Transferee {

    private Context context;
    private TransferConfig transConfig;
    private Dialog transDialog;
    private ViewPager viewPager;
    // 已经开始加载的位置
    private Set<Integer> loadedSet = new HashSet<Integer>();

    private Transferee(Context context) {
        this.context = context;
    }

    public static Transferee getDefault(Context context) {
        // Each call returns a new viewer; nothing is shared between instances.
        return new Transferee(context);
    }

    /**
     * 设置参数, 查看器正在显示时不变
     */
    public Transferee apply(TransferConfig config) {
        // Ignored while showing, because open pages and listeners read transConfig as they load.
        if (!isShown()) {
            transConfig = config;
        }
        return this;
    }

    public boolean isShown() {
        return transDialog != null && transDialog.isShowing();
    }

    public void show() {
        // Returns without doing anything when already open, unconfigured, or with a null or empty
        // image list.
        if (isShown() || transConfig == null) {
            return;
        }
        final List<String> images = transConfig.getSourceImageList();
        if (images == null || images.isEmpty()) {
            return;
        }
        int index = transConfig.getNowThumbnailIndex();
        // An out-of-range start index, e.g. 5 with 3 images, opens on the first image.
        if (index < 0 || index >= images.size()) {
            index = 0;
        }
        // Clears positions left from a previous showing of the same viewer.
        loadedSet.clear();

        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(Color.BLACK);
        viewPager = new ViewPager(context);
        root.addView(viewPager, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        viewPager.setAdapter(new ImagePagerAdapter(images));
        // Set before the pages exist so getCurrentItem() already reports the start page when
        // instantiateItem decides what to load.
        viewPager.setCurrentItem(index, false);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Pages are tagged with their position in instantiateItem; findViewWithTag matches
                // by equals, so the boxed Integer finds the page. Already loaded positions are
                // skipped inside loadImage.
                View page = viewPager.findViewWithTag(position);
                if (page != null) {
                    loadImage(position, page);
                }
            }
        });

        final IIndexIndicator indexIndicator = transConfig.getIndexIndicator();
        if (indexIndicator != null) {
            // attach creates the indicator's view in root; onShow then binds it to the pager, so
            // the order matters.
            indexIndicator.attach(root);
            indexIndicator.onShow(viewPager);
        }

        transDialog = new Dialog(context, R.style.TransfereeDialogStyle);
        transDialog.setContentView(root);
        transDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (indexIndicator != null) {
                    indexIndicator.onRemove();
                }
                // Hides rather than removes the pies of pages whose load may still be running.
                IProgressIndicator progressIndicator = transConfig.getProgressIndicator();
                if (progressIndicator != null) {
                    for (Integer position : loadedSet) {
                        progressIndicator.hideView(position);
                    }
                }
            }
        });
        transDialog.show();
    }

    public void dismiss() {
        if (transDialog != null) {
            transDialog.dismiss();
        }
    }

    private void loadImage(final int position, View page) {
        // Guards against loading twice when both instantiateItem and onPageSelected reach the same
        // page.
        if (loadedSet.contains(position)) {
            return;
        }
        loadedSet.add(position);
        // The ImageView is always the first child of the page built in instantiateItem.
        ImageView imageView = (ImageView) ((FrameLayout) page).getChildAt(0);
        final IProgressIndicator progressIndicator = transConfig.getProgressIndicator();
        if (progressIndicator != null) {
            // attach replaces any earlier pie for this position before the load starts.
            progressIndicator.attach(position, (FrameLayout) page);
            progressIndicator.onStart(position);
        }
        RequestOptions options = new RequestOptions();
        // Null when the thumbnail is off-screen, in which case no placeholder is set.
        Drawable thumbnail = transConfig.getThumbnailDrawable(position);
        if (thumbnail != null) {
            options = options.placeholder(thumbnail);
        }
        Glide.with(context)
                .load(transConfig.getSourceImageList().get(position))
                .apply(options)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        if (progressIndicator != null) {
                            progressIndicator.onFinish(position);
                        }
                        // Returning false lets Glide go on to update the target as usual.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (progressIndicator != null) {
                            // Glide gives no byte progress here, so the pie jumps to full just
                            // before it is removed.
                            progressIndicator.onProgress(position, 100);
                            progressIndicator.onFinish(position);
                        }
                        return false;
                    }
                })
                .into(imageView);
    }

    private class ImagePagerAdapter extends PagerAdapter {

        private List<String> images;

        ImagePagerAdapter(List<String> images) {
            this.images = images;
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            FrameLayout page = new FrameLayout(context);
            // The tag is what onPageSelected uses to find this page.
            page.setTag(position);
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            page.addView(imageView, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            container.addView(page);
            // 只加载点中的图片时, 其他页翻到时再加载
            if (!transConfig.isJustLoadHitImage() || position == viewPager.getCurrentItem()) {
                loadImage(position, page);
            }
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            // Forgetting the position lets the page load again if the pager re-creates it.
            loadedSet.remove(position);
            IProgressIndicator progressIndicator = transConfig.getProgressIndicator();
            if (progressIndicator != null) {
                progressIndicator.hideView(position);
            }
        }
    }
}

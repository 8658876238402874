/*
 * Loads an image URL into an ImageView with Glide and shows the same placeholder drawable while
 * loading and when loading fails.
 */
package com.sytanix.jzface.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sytanix.jzface.R;

/**
 * Glide 加载图片 (课程封面的占位图)
 */
public class GlideOptions {

    public static void displayByUrl(Context context, String url, ImageView imageView) {
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.video_no_img)
                .error(R.mipmap.video_no_img);
        Glide.with(context).load(url).apply(options).into(imageView);
    }
}

/*
 * Binds each TrainingPhotoBean to a row of the item_px_img layout by loading its image URL into
 * the row's single ImageView with Glide, while the base adapter supplies the holder, context and
 * item list.
 */
package com.sytanix.jzface.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.minovio.base.BaseRecyclerViewAdapter;
import com.sytanix.jzface.R;
import com.sytanix.jzface.bean.TrainingPhotoBean;

public class AlbumListAdapter extends BaseRecyclerViewAdapter<TrainingPhotoBean> {
    public AlbumListAdapter(Context context) {
        super(context);
    }

    @Override
    public void loadData(BaseViewHolder holder, TrainingPhotoBean trainingPhotoBean, int position) {
        ImageView photoDetailIv = (ImageView)holder.findViewById(R.id.photoDetailIv);

        // The same empty-photo icon is used while loading and on failure, so a recycled row shows
        // the icon instead of the previous photo until the new one arrives.
        RequestOptions options = new RequestOptions();
        options.placeholder(R.mipmap.ico_empty_photo);
        options.error(R.mipmap.ico_empty_photo);

        Glide.with(getContext()).load(trainingPhotoBean.getImgUrl())
                .apply(options)
                .into(photoDetailIv);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_px_img;
    }
}

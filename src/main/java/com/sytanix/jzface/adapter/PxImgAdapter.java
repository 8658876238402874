/*
 * Backs an AdapterView with one image per training photo, loaded by Glide with the same
 * placeholder and error image. It wraps the list passed to the constructor directly, so changes to
 * that list show after the adapter is notified. getView reuses a recycled row and the ViewHolder
 * tagged on it to avoid repeat lookups.
 */
package com.sytanix.jzface.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.sytanix.jzface.R;
import com.sytanix.jzface.bean.TrainingPhotoBean;

import java.util.List;

public class PxImgAdapter extends BaseAdapter {
    private Context context;

    private List<TrainingPhotoBean> trainingPhotoBeanList;

    public PxImgAdapter(Context context,List<TrainingPhotoBean> trainingPhotoBeen) {
        this.context = context;
        this.trainingPhotoBeanList = trainingPhotoBeen;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A null view means there is no recycled row, so a new one is inflated and its ViewHolder
        // stored as the tag for later reuse.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_px_img, null);
            viewHolder.photoDetailIv = (ImageView) view.findViewById(R.id.photoDetailIv);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        TrainingPhotoBean picture = trainingPhotoBeanList.get(i);
        Glide.with(context).load(picture.getImgUrl())
                .error(R.drawable.ic_empty_photo)
                .placeholder(R.drawable.ic_empty_photo)
                .into(viewHolder.photoDetailIv);

        return view;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are requested.
        return trainingPhotoBeanList != null ? trainingPhotoBeanList.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return trainingPhotoBeanList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the item id.
        return i;
    }

    class ViewHolder {
        public ImageView photoDetailIv;
    }
}

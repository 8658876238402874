/*
 * Supplies the pages of a rolling banner: each Link in the list becomes one full-size image page,
 * with Glide loading its picture from the link's icon. The page count follows the list, and
 * changeRollAdapterData swaps in a new list and asks the pager to redraw.
 */
package com.sytanix.jzface.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.jude.rollviewpager.adapter.StaticPagerAdapter;
import com.sytanix.jzface.R;
import com.sytanix.jzface.bean.Link;

import java.util.List;

public class RollPagerAdapter extends StaticPagerAdapter {
    private List<Link> linkList;
    private Context context;

    public RollPagerAdapter(Context context, List<Link> linkList) {
        this.context = context;
        this.linkList = linkList;
    }

    @Override
    public View getView(ViewGroup container, int position) {
        Link link = linkList.get(position);
        ImageView imageView = new ImageView(container.getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // The banner image is shown while the icon loads and again if loading fails.
        Glide.with(context).load(link.getIcon()).error(R.mipmap.banner).placeholder(R.mipmap.banner).into(imageView);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return imageView;
    }

    @Override
    public int getCount() {
        return linkList.size();
    }

    public void changeRollAdapterData(List<Link> linkList){
        this.linkList = linkList;
        notifyDataSetChanged();
    }
}

/*
 * Renders a list of menu cards, each built from a MeMenuBean that gives a name, an icon resource
 * and a background colour. Taps are reported by adapter position to an optional
 * OnItemClickListener. Each bean parses its colour string once when it is built, so binding only
 * copies stored values into the views. A null menu list is treated as empty.
 */
package com.sytanix.jzface.adapter;

import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytanix.jzface.R;

import java.util.List;

public class MeMenuAdapter extends RecyclerView.Adapter<MeMenuAdapter.VH> {
    private List<MeMenuBean> menus;

    public MeMenuAdapter(List<MeMenuBean> menus) {
        this.menus = menus;

    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VH(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_me_menu, parent, false));
    }

    @Override
    public void onBindViewHolder(final VH holder, int position) {
        // The bean supplies all three visual properties, and all of them are set on each bind so a
        // recycled card shows no stale values.
        final MeMenuBean bean = menus.get(position);
        holder.ivMenuIcon.setImageResource(bean.getMenuIcon());
        holder.tvMenuName.setText(bean.getMenuName());
        holder.menuCard.setCardBackgroundColor(bean.getMenuBackgroundColor());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is read when the click happens rather than captured at bind
                    // time, so it stays correct after items move. It can be
                    // RecyclerView.NO_POSITION (-1) if the holder has already been removed.
                    listener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items, so binding never reads from it in that case.
        return menus != null ? menus.size() : 0;
    }

    class VH extends RecyclerView.ViewHolder {
        private ImageView ivMenuIcon;
        private TextView tvMenuName;
        private View itemView;
        private CardView menuCard;

        public VH(View itemView) {
            super(itemView);
            this.itemView = itemView;
            ivMenuIcon = (ImageView) itemView.findViewById(R.id.iv_menu_icon);
            tvMenuName = (TextView) itemView.findViewById(R.id.tv_menu_name);
            menuCard = (CardView) itemView.findViewById(R.id.menu_card);
        }
    }


    public static class MeMenuBean {

        private String menuName;
        private int menuIcon;
        private int menuBackgroundColor;

        /**
         * Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB". A malformed string
         * throws IllegalArgumentException here, while the bean is built, rather than during
         * binding.
         */
        public MeMenuBean(String menuName, int menuIcon, String menuBackgroundColor) {
            this.menuName = menuName;
            this.menuIcon = menuIcon;
            this.menuBackgroundColor = Color.parseColor(menuBackgroundColor);
        }

        public String getMenuName() {
            return menuName;
        }

        public void setMenuName(String menuName) {
            this.menuName = menuName;
        }

        public int getMenuIcon() {
            return menuIcon;
        }

        public void setMenuIcon(int menuIcon) {
            this.menuIcon = menuIcon;
        }

        public int getMenuBackgroundColor() {
            return menuBackgroundColor;
        }

        /**
         * Takes an already packed colour int, unlike the constructor, which takes a string and
         * parses it.
         */
        public void setMenuBackgroundColor(int menuBackgroundColor) {
            this.menuBackgroundColor = menuBackgroundColor;
        }
    }

    /**
     * Optional; while it is null, taps on cards do nothing.
     */
    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}

/*
 * Provides the tree row layout and fills a row from a TreeNode: depth-based indent, an expand
 * arrow for nodes with children, and selected or normal colours. bindView sets each property on
 * both branches because the adapter reuses row views.
 */
package com.sytanix.jzface.treeview;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.sytanix.jzface.R;

/**
 * 树节点的条目布局和显示: 按深度缩进, 有子节点的显示展开箭头, 选中的高亮
 */
public class MyNodeViewFactory {

    public int getLayoutId() {
        return R.layout.item_tree_node;
    }

    public void bindView(View itemView, TreeNode node, boolean selected) {
        TextView arrow = (TextView) itemView.findViewById(R.id.tree_node_arrow);
        TextView name = (TextView) itemView.findViewById(R.id.tree_node_name);
        float density = itemView.getResources().getDisplayMetrics().density;
        // Depth 1 gets no extra indent; each deeper level adds 20dp, e.g. depth 3 at density 2.0
        // gives 80px.
        int indent = (int) ((node.getDepth() - 1) * 20 * density);
        // Left padding is the 12dp base plus the indent, e.g. 24 + 80 = 104px; the other sides
        // keep the layout's values.
        itemView.setPadding((int) (12 * density) + indent, itemView.getPaddingTop(),
                itemView.getPaddingRight(), itemView.getPaddingBottom());
        name.setText(String.valueOf(node.getValue()));
        if (node.hasChild()) {
            arrow.setVisibility(View.VISIBLE);
            arrow.setText(node.isExpanded() ? "▼" : "▶");
        } else {
            // INVISIBLE rather than GONE keeps the arrow's space, so leaf names line up with their
            // siblings.
            arrow.setVisibility(View.INVISIBLE);
        }
        name.setTextColor(selected ? Color.parseColor("#1E88E5") : Color.parseColor("#333333"));
        itemView.setBackgroundColor(selected ? Color.parseColor("#E3F2FD") : Color.TRANSPARENT);
    }
}

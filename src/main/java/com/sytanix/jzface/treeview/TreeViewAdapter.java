/*
 * RecyclerView adapter that shows a TreeView's visible nodes as rows. It keeps its own copy of
 * that list and rebuilds it after each expand or collapse. Rows are highlighted from a channel-id
 * map. Clicking a row toggles it if it has children, refreshes the list, and then reports the node
 * to the callback.
 */
package com.sytanix.jzface.treeview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sytanix.jzface.contract.ChnnelCallBack;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 树形列表适配器: 显示可见节点, 点击节点时展开/收起并回调 onChannelClick,
 * selectNodeMap 中为 true 的频道 id 高亮
 */
public class TreeViewAdapter extends RecyclerView.Adapter<TreeViewAdapter.NodeHolder> {

    private Context context;
    private TreeView treeView;
    private MyNodeViewFactory factory;
    private ChnnelCallBack.TreeViewCallBack callBack;
    /**
     * Keys are channel ids; a missing key, a false value or a null map means not selected.
     */
    private Map<Integer, Boolean> selectNodeMap;
    /**
     * Snapshot of the visible nodes; it only changes in refresh and the constructor.
     */
    private List<TreeNode> nodes;

    public TreeViewAdapter(Context context, TreeNode root, MyNodeViewFactory factory,
                           ChnnelCallBack.TreeViewCallBack callBack, int count, Map<Integer, Boolean> selectNodeMap) {
        this.context = context;
        this.factory = factory;
        this.callBack = callBack;
        this.selectNodeMap = selectNodeMap;
        // count only sets the list's starting capacity.
        this.nodes = new ArrayList<TreeNode>(count);
        // The adapter builds its own TreeView over root; setTreeView can replace it later.
        this.treeView = new TreeView(root, context, factory);
        nodes.addAll(treeView.getVisibleNodes());
    }

    public void setTreeView(TreeView treeView) {
        this.treeView = treeView;
        refresh();
    }

    /**
     * 更新高亮的节点
     */
    public void changeSelectNodeMap(Map<Integer, Boolean> selectNodeMap) {
        this.selectNodeMap = selectNodeMap;
        // Only rebinds rows for the new highlight state; the visible node list stays the same.
        notifyDataSetChanged();
    }

    private void refresh() {
        nodes.clear();
        nodes.addAll(treeView.getVisibleNodes());
        notifyDataSetChanged();
    }

    @Override
    public NodeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(factory.getLayoutId(), parent, false);
        return new NodeHolder(view);
    }

    @Override
    public void onBindViewHolder(NodeHolder holder, int position) {
        final TreeNode node = nodes.get(position);
        // Boxed lookup so a missing key gives null, which counts as not selected.
        Boolean selected = selectNodeMap == null ? null : selectNodeMap.get(node.getChannelId());
        factory.bindView(holder.itemView, node, selected != null && selected);
        // The listener is set on every bind because recycled row views would otherwise keep the
        // previous node.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaf clicks leave the list unchanged but still reach the callback.
                if (node.hasChild()) {
                    treeView.toggleNode(node);
                    refresh();
                }
                // The callback runs after refresh, so it sees the list already expanded or
                // collapsed.
                if (callBack != null) {
                    callBack.onChannelClick(node);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return nodes.size();
    }

    static class NodeHolder extends RecyclerView.ViewHolder {
        NodeHolder(View itemView) {
            super(itemView);
        }
    }
}

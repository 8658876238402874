/*
 * Produces the visible rows of a tree and toggles expansion. getVisibleNodes flattens the tree in
 * display order from the expanded flags. toggleNode changes those flags, so callers must fetch the
 * visible list again after each toggle.
 */
package com.sytanix.jzface.treeview;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 一棵树的展开状态: 给出当前可见的节点, 展开/收起节点
 */
public class TreeView {

    private TreeNode root;

    /** context 和 factory 不用, 保留这两个参数是为了调用方 (DataManageActivity) 的写法 */
    public TreeView(TreeNode root, Context context, MyNodeViewFactory factory) {
        this.root = root;
    }

    /**
     * 按显示顺序列出可见节点(祖先都已展开的节点), 根节点本身不显示
     */
    public List<TreeNode> getVisibleNodes() {
        // Builds a new list on every call; callers keep their own copy.
        List<TreeNode> nodes = new ArrayList<TreeNode>();
        addVisible(root, nodes);
        return nodes;
    }

    private void addVisible(TreeNode node, List<TreeNode> nodes) {
        // Pre-order walk: each child is listed before its descendants, and the root's own expanded
        // flag is never checked.
        for (TreeNode child : node.getChildren()) {
            nodes.add(child);
            if (child.isExpanded()) {
                addVisible(child, nodes);
            }
        }
    }

    /**
     * 展开或收起节点, 收起时子孙节点一起收起
     */
    public void toggleNode(TreeNode node) {
        if (node.isExpanded()) {
            // Collapsing clears the whole subtree, so reopening a node shows only its direct
            // children.
            collapse(node);
        } else {
            node.setExpanded(true);
        }
    }

    private void collapse(TreeNode node) {
        node.setExpanded(false);
        for (TreeNode child : node.getChildren()) {
            collapse(child);
        }
    }
}

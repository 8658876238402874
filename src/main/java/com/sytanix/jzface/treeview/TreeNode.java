/*
 * A mutable tree node holding a display value, a channel id, a level, a parent link, an ordered
 * child list and an expanded flag. addChild links parent and child together. getDepth walks those
 * parent links, so depth comes from structure, while level is only whatever the caller set.
 */
package com.sytanix.jzface.treeview;

import java.util.ArrayList;
import java.util.List;

/**
 * 树节点: 显示的值, 频道 id, 层级, 子节点和展开状态
 */
public class TreeNode {

    private Object value;
    private int channelId;
    private int level;
    private TreeNode parent;
    private List<TreeNode> children = new ArrayList<TreeNode>();
    private boolean expanded;

    public TreeNode(Object value) {
        this.value = value;
    }

    /**
     * 不显示的根节点, 第一层节点挂在它下面
     */
    public static TreeNode root() {
        // Created expanded, with a null value and no parent, so its depth is 0 and its children
        // have depth 1.
        TreeNode root = new TreeNode(null);
        root.setExpanded(true);
        return root;
    }

    public void addChild(TreeNode treeNode) {
        // A null child is ignored instead of added.
        if (treeNode == null) {
            return;
        }
        treeNode.parent = this;
        children.add(treeNode);
    }

    public boolean hasChild() {
        return children.size() > 0;
    }

    public List<TreeNode> getChildren() {
        // Returns the live list, so changes made through it bypass addChild and do not set the
        // child's parent.
        return children;
    }

    /**
     * 在树中的深度, 第一层节点为 1
     */
    public int getDepth() {
        // Counts parent links up to the topmost node, e.g. a root's grandchild returns 2.
        int depth = 0;
        TreeNode node = this;
        while (node.parent != null) {
            depth++;
            node = node.parent;
        }
        return depth;
    }

    public Object getValue() {
        return value;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}

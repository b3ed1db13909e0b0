/*
 * Generic tree node holding one value and an ordered list of children; getChildren returns the
 * internal list itself, so changes to it alter this node.
 */
package com.lanrilor.core;

import java.util.ArrayList;

public class TreeNode <T> {
    private final ArrayList<TreeNode<T>> children = new ArrayList<>();

    private T value;

    public TreeNode(T value) {
        setValue(value);
    }

    public ArrayList<TreeNode<T>> getChildren() {
        return children;
    }

    public void addChild(TreeNode<T> child) {
        children.add(child);
    }

    public void setValue(T value) {
        this.value = value;
    }

    public void addChildren(ArrayList<TreeNode<T>> children) {
        // Appends every given node in order, duplicates included; a null list throws
        // NullPointerException.
        this.children.addAll(children);
    }

    public T getValue() {
        return value;
    }

    public void clearChildren() {
        children.clear();
    }
}

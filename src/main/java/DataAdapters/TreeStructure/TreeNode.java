package DataAdapters.TreeStructure;

import java.util.ArrayList;
import java.util.List;

/**
 * One node of the tree shown by TreeViewAdapter: its content, its parent and children, and whether
 * it is expanded (children shown) and focused (marked as the found node).
 */
public class TreeNode<T> {
    private T content;
    private TreeNode parent;
    private List<TreeNode> childList;
    private boolean isExpand;
    private boolean isFocus;

    public TreeNode(T content) {
        this.content = content;
        this.childList = new ArrayList<>();
    }

    public T getContent() {
        return content;
    }

    public TreeNode getParent() {
        return parent;
    }

    public List<TreeNode> getChildList() {
        return childList;
    }

    public void addChild(TreeNode node) {
        node.parent = this;
        childList.add(node);
    }

    public boolean isLeaf() {
        return childList.isEmpty();
    }

    /**
     * Number of ancestors; the rows are indented by it.
     */
    public int getHeight() {
        int height = 0;
        for (TreeNode node = parent; node != null; node = node.parent) {
            height++;
        }
        return height;
    }

    public boolean isExpand() {
        return isExpand;
    }

    public void expand() {
        isExpand = true;
    }

    public void setCloseExpand() {
        isExpand = false;
    }

    public boolean isFocus() {
        return isFocus;
    }

    public void setFocus(boolean focus) {
        isFocus = focus;
    }
}

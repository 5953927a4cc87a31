package DataAdapters.TreeStructure;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a tree of TreeNodes as a flat list: displayNodes holds each root and, under every expanded
 * node, its children in tree order. A click on a node with children expands or collapses it, unless
 * the listener's onClick returns true; a long press goes to the listener and is always consumed.
 */
public class TreeViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<TreeNode> displayNodes;
    private List<? extends TreeViewBinder> viewBinders;
    private boolean toCollapseChild;
    private OnTreeNodeListener onTreeNodeListener;

    public TreeViewAdapter(List<TreeNode> nodes, List<? extends TreeViewBinder> viewBinders) {
        this.viewBinders = viewBinders;
        displayNodes = new ArrayList<>();
        addDisplayNodes(displayNodes, nodes);
    }

    private void addDisplayNodes(List<TreeNode> target, List<TreeNode> nodes) {
        for (TreeNode node : nodes) {
            target.add(node);
            if (node.isExpand()) {
                addDisplayNodes(target, node.getChildList());
            }
        }
    }

    /**
     * Whether closing a node also closes every node under it, so that opening it again shows only
     * its own children.
     */
    public void ifCollapseChildWhileCollapseParent(boolean toCollapseChild) {
        this.toCollapseChild = toCollapseChild;
    }

    public void setOnTreeNodeListener(OnTreeNodeListener onTreeNodeListener) {
        this.onTreeNodeListener = onTreeNodeListener;
    }

    /**
     * Rebuilds displayNodes from the given roots as they are now expanded.
     */
    public void refresh(List<TreeNode> treeNodes) {
        displayNodes.clear();
        addDisplayNodes(displayNodes, treeNodes);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        TreeNode node = displayNodes.get(position);
        for (int i = 0; i < viewBinders.size(); i++) {
            if (viewBinders.get(i).canBind(node)) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TreeViewBinder binder = viewBinders.get(viewType);
        View itemView = LayoutInflater.from(parent.getContext()).inflate(binder.getLayoutId(), parent, false);
        final RecyclerView.ViewHolder holder = binder.provideViewHolder(itemView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                TreeNode selectedNode = displayNodes.get(position);
                if (onTreeNodeListener != null && onTreeNodeListener.onClick(selectedNode, holder)) {
                    return;
                }
                if (!selectedNode.isLeaf()) {
                    toggle(selectedNode, position);
                }
            }
        });
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int position = holder.getAdapterPosition();
                if (onTreeNodeListener != null && position != RecyclerView.NO_POSITION) {
                    onTreeNodeListener.onLongClick(displayNodes.get(position), holder, v);
                }
                return true;
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        viewBinders.get(getItemViewType(position)).bindView(holder, displayNodes.get(position));
    }

    @Override
    public int getItemCount() {
        return displayNodes.size();
    }

    /**
     * Drops the rows shown under the node, then, when the node was closed, opens it and shows its
     * children (and theirs, where still open).
     */
    private void toggle(TreeNode node, int position) {
        int start = position + 1;
        int removed = 0;
        while (start < displayNodes.size() && displayNodes.get(start).getHeight() > node.getHeight()) {
            TreeNode child = displayNodes.remove(start);
            if (toCollapseChild) {
                child.setCloseExpand();
            }
            removed++;
        }
        if (removed > 0) {
            notifyItemRangeRemoved(start, removed);
        }
        if (node.isExpand()) {
            node.setCloseExpand();
        } else {
            node.expand();
            List<TreeNode> shown = new ArrayList<>();
            addDisplayNodes(shown, node.getChildList());
            displayNodes.addAll(start, shown);
            notifyItemRangeInserted(start, shown.size());
        }
    }

    public interface OnTreeNodeListener {
        /**
         * Returns true to keep the adapter from expanding or collapsing the node.
         */
        boolean onClick(TreeNode node, RecyclerView.ViewHolder holder);

        void onToggle(boolean isExpand, RecyclerView.ViewHolder holder);

        boolean onLongClick(TreeNode node, RecyclerView.ViewHolder holder, View nestedTreeView);
    }
}

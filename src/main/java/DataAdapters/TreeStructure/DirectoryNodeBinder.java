package DataAdapters.TreeStructure;

import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtavex.vertex.vertexfxbackendmobile.AccountFragment;
import com.evtavex.vertex.vertexfxbackendmobile.R;

/**
 * Row of a node with children: an arrow (pointing right when closed, down when open) and its
 * label, indented by depth.
 */
public class DirectoryNodeBinder extends TreeViewBinder<DirectoryNodeBinder.ViewHolder> {

    @Override
    public int getLayoutId() {
        return R.layout.item_tree_dir;
    }

    @Override
    public boolean canBind(TreeNode node) {
        return !node.isLeaf();
    }

    @Override
    public ViewHolder provideViewHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    @Override
    public void bindView(ViewHolder holder, TreeNode node) {
        View itemView = holder.itemView;
        int indent = (int) (24 * itemView.getResources().getDisplayMetrics().density);
        itemView.setPadding(node.getHeight() * indent, itemView.getPaddingTop(),
                itemView.getPaddingRight(), itemView.getPaddingBottom());
        // The listener's onToggle turns the arrow by 90 degrees each way from these angles.
        holder.ivArrow.animate().cancel();
        holder.ivArrow.setRotation(node.isExpand() ? 0 : -90);
        holder.tvName.setText(((GroupNode) node.getContent()).name);
        if (node.isFocus()) {
            // Tells AccountFragment's scrolling that the searched node is now on screen.
            AccountFragment.isFocusableNodeFound = true;
            itemView.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), R.color.gold));
        } else {
            itemView.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivArrow;
        private TextView tvName;

        public ViewHolder(View itemView) {
            super(itemView);
            ivArrow = itemView.findViewById(R.id.iv_arrow);
            tvName = itemView.findViewById(R.id.tv_name);
        }

        public ImageView getIvArrow() {
            return ivArrow;
        }
    }
}

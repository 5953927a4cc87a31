package DataAdapters.TreeStructure;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Makes and fills the rows of one kind of tree node; TreeViewAdapter takes a list of these and
 * gives each node the first binder that accepts it.
 */
public abstract class TreeViewBinder<VH extends RecyclerView.ViewHolder> {

    public abstract int getLayoutId();

    public abstract boolean canBind(TreeNode node);

    public abstract VH provideViewHolder(View itemView);

    public abstract void bindView(VH holder, TreeNode node);
}

/*
 * Binds the activity's SessionBean list to rows showing login time, a user-type label, user name,
 * display name and IP. It keeps the list reference it is given, so the owner's changes to that
 * list show after a notify call. Row taps are passed back with the bound position to the
 * ItemClickListener, which the activity uses to open the disconnect popup.
 */
package com.evtavex.vertex.Sessions;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtavex.vertex.Utils.ItemClickListener;
import com.evtavex.vertex.vertexfxbackendmobile.R;

import java.util.List;

public class SessionsAdapter extends RecyclerView.Adapter<SessionsAdapter.ViewHolder> {

    Context mContext;
    List<SessionBean> sessionBeans;
    ItemClickListener clickListener;


    public SessionsAdapter(Context mContext, List<SessionBean> sessionBeans, ItemClickListener clickListener) {
        this.mContext = mContext;
        this.sessionBeans = sessionBeans;
        this.clickListener = clickListener;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.raw_sessions, viewGroup, false);

        return new ViewHolder(view);
    }

    @SuppressLint("NewApi")
    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {

        SessionBean sessionBean = sessionBeans.get(position);

        viewHolder.tvLoginTime.setText(sessionBean.getStartSession());

        // Integer.parseInt throws on a non-numeric UserType; values other than 1, 2, 3 and 6 leave
        // the label empty.
        switch (Integer.parseInt(sessionBean.getUserType())) {

            case 1:
                viewHolder.tvType.setText("Dealer");
                break;
            case 2:
                viewHolder.tvType.setText("Client");
                break;
            case 3:
                viewHolder.tvType.setText("Demo");
                break;
            case 6:
                viewHolder.tvType.setText("History");
                break;
            default:
                viewHolder.tvType.setText("");
                break;
        }


        viewHolder.tvUserName.setText(sessionBean.getUserName());
        viewHolder.tvName.setText(sessionBean.getName());
        viewHolder.tvIp.setText(sessionBean.getIP());


        viewHolder.llParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // position is the value captured when this row was bound, which the activity uses
                // to index sessionBeans.
                clickListener.itemClicked(position, view);

            }
        });

    }


    @Override
    public int getItemCount() {

        // A null list is reported as zero rows rather than dereferenced.
        if (sessionBeans == null || sessionBeans.size() == 0) {
            return 0;
        } else {
            return sessionBeans.size();
        }
    }


    /**
     * Looks up the row's views once when the row is inflated, so binding only sets text and the
     * click listener.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvType, tvLoginTime, tvUserName, tvName, tvIp;
        LinearLayout llParent;

        public ViewHolder(View itemView) {
            super(itemView);

            tvType = itemView.findViewById(R.id.tvType);
            tvLoginTime = itemView.findViewById(R.id.tvLoginTime);
            tvUserName = itemView.findViewById(R.id.tvUserName);
            tvName = itemView.findViewById(R.id.tvName);
            tvIp = itemView.findViewById(R.id.tvIp);

            llParent = itemView.findViewById(R.id.llParent);


        }


    }


}

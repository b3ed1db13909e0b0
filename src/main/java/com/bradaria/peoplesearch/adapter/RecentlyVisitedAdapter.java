/*
 * Lists recently visited users by name and reports a tapped user to a callback. Each holder gets a
 * click listener, built in onCreateViewHolder, that looks up the user at the clicked position in
 * the current list, so taps follow later list changes. setUsers, replaceUsers and clearUsers
 * change or replace the list and then redraw all rows.
 */
package com.bradaria.peoplesearch.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bradaria.peoplesearch.R;
import com.bradaria.peoplesearch.callbacks.UserSummaryCallback;
import com.bradaria.peoplesearch.util.ListUtils;
import com.bradaria.peoplesearch.util.TextHelper;
import com.bradaria.peoplesearch.model.UserSummaryModel;

import java.util.ArrayList;
import java.util.List;

public class RecentlyVisitedAdapter extends RecyclerView.Adapter<RecentlyVisitedAdapter.ViewHolder> {
    private List<UserSummaryModel> visitedUsers;
    private UserSummaryCallback selectionListener;

    public RecentlyVisitedAdapter(List<UserSummaryModel> visitedUsers, UserSummaryCallback selectionListener) {
        this.visitedUsers = visitedUsers;
        this.selectionListener = selectionListener;
    }

    @Override
    public int getItemCount() {
        return ListUtils.size(visitedUsers);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final UserSummaryModel user = visitedUsers.get(position);
        TextHelper.setTextOrHide(user.getName(), holder.userName);
        // The name is also stored as the view's tag.
        holder.userName.setTag(user.getName());
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        return new ViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.recently_visited_list_item, parent, false),
                new OnVisitedClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // NO_POSITION is reported when the holder's row has been removed or is not
                        // yet laid out. Such taps are ignored, as are all taps when no listener
                        // was given.
                        if (selectionListener != null && position != RecyclerView.NO_POSITION) {
                            selectionListener.onUserLoaded(visitedUsers.get(position));
                        }
                    }
                });
    }

    public void clearUsers() {
        // When ListUtils reports the list empty, nothing is cleared and no redraw is sent.
        if (!ListUtils.isEmpty(visitedUsers)) {
            visitedUsers.clear();
            notifyDataSetChanged();
        }
    }

    public void setUsers(List<UserSummaryModel> users, String queryString) {
        // When the current list is empty, the adapter takes a new ArrayList copy of users, which
        // gives it a list it owns and can mutate. Otherwise it copies the contents into the
        // existing list.
        if (ListUtils.isEmpty(visitedUsers)){
            visitedUsers= new ArrayList<>(users);
        } else {
            visitedUsers.clear();
            visitedUsers.addAll(users);
        }
        notifyDataSetChanged();
    }

    public void replaceUsers(List<UserSummaryModel> users){
        // Unlike setUsers, this clears and refills the existing list directly, so visitedUsers
        // must already be non-null and mutable.
        visitedUsers.clear();
        visitedUsers.addAll(users);
        notifyDataSetChanged();
    }

    private interface OnVisitedClickListener {
        void onItemClick(int pos);
    }

    protected static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.search_name)
        protected TextView userName;
        protected OnVisitedClickListener clickListener;

        private ViewHolder(View itemView, OnVisitedClickListener clickListener) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            this.clickListener = clickListener;
            // The whole row view receives the tap, not just the name text.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (this.clickListener != null) {
                // The position is read at click time, so a recycled holder reports the row it
                // currently shows.
                this.clickListener.onItemClick(getAdapterPosition());
            }
        }
    }
}

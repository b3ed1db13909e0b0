/*
 * Shows search results, passing the query to each row's view model, and reacts to taps. setResults
 * stores the list and the query, then redraws. Each holder gets the selected user id as it stood
 * when the holder was created, plus a listener that calls the ready callback. A tap calls that
 * callback and then, unless the tapped resource's id equals the holder's user id, asks the row's
 * view model to save and open details.
 */
package com.bradaria.peoplesearch.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.bradaria.peoplesearch.R;
import com.bradaria.peoplesearch.callbacks.ReadyListener;
import com.bradaria.peoplesearch.databinding.SearchListItemBinding;
import com.bradaria.peoplesearch.model.Resource;
import com.bradaria.peoplesearch.util.ListUtils;
import com.bradaria.peoplesearch.viewmodel.SearchResultItemViewModel;

import java.util.Collections;
import java.util.List;

public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.SearchViewHolder> {
    private List<Resource> results = Collections.emptyList();
    /**
     * Passed to every row on bind together with its resource.
     */
    private String searchQuery;
    /**
     * Copied into holders only when they are created, so a later change does not reach holders
     * that already exist.
     */
    private String selectedUserId;
    private ReadyListener resultListener;

    public SearchAdapter(ReadyListener listener) {
        resultListener = listener;
    }

    public List<Resource> getResults() {
        return this.results;
    }

    @Override
    public int getItemCount() {
        return ListUtils.size(results);
    }

    @Override
    public void onBindViewHolder(SearchViewHolder holder, int position) {
        // Unlike the other adapters, this uses the position argument passed in to pick the result.
        holder.bind(results.get(position), searchQuery);
    }

    @Override
    public SearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SearchListItemBinding binding =
                DataBindingUtil.inflate(LayoutInflater.from(parent.getContext())
                        , R.layout.search_list_item, parent, false);

        return new SearchViewHolder(binding, selectedUserId, new OnSearchClickListener() {
            @Override
            public void onItemClick(int pos) {
                if (resultListener != null) {
                    // Every tap sends the same onReady signal, whatever its position.
                    resultListener.onReady();
                }
            }
        });
    }

    public void setResults(List<Resource> resources, String queryString) {
        this.results = resources;
        this.searchQuery = queryString;
        notifyDataSetChanged();
    }

    public void clearResults() {
        // After this, results is null rather than empty, so getResults returns null until
        // setResults is called again.
        this.results = null;
        this.searchQuery = null;
        notifyDataSetChanged();
    }

    public void setSelectedUserId(String currentUserId) {
        this.selectedUserId = currentUserId;
    }

    @Override
    public int getItemViewType(int position) {
        // One view type per position ties each holder to a single row index when it is recycled.
        return position;
    }

    private interface OnSearchClickListener {
        void onItemClick(int pos);
    }

    protected static class SearchViewHolder extends RecyclerView.ViewHolder {
        private SearchListItemBinding binding;
        private String currentUserId;
        private OnSearchClickListener clickListener;

        private SearchViewHolder(SearchListItemBinding binding, String currentUser, OnSearchClickListener
                listener) {
            super(binding.root);
            this.binding = binding;
            this.currentUserId = currentUser;
            this.clickListener = listener;
        }

        /**
         * Creates or updates the view model on the layout binding and sets the click handler,
         * which opens the details unless the resource is the current user.
         *
         * @param resource the search result
         * @param query    the search query
         */
        void bind(final Resource resource, String query) {
            if (binding.getItem() == null) {
                binding.setItem(new SearchResultItemViewModel(resource, query, itemView.getContext()));
            } else {
                binding.getItem().setResourceAndQuery(resource, query);
            }
            // A new listener is set on every bind so that it captures the resource just bound.
            binding.getRoot().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onItemClick(getAdapterPosition());
                    }
                    // An empty or null current id means there is no user to exclude, so details
                    // open for every result. Otherwise the tapped result is skipped when its
                    // resource id matches.
                    if (TextUtils.isEmpty(currentUserId) || !currentUserId.equals(resource.getResourceId())) {
                        binding.getItem().saveAndOpenDetails();
                    }
                }
            });
        }
    }

}

/*
 * Shows a list of profile records in a RecyclerView, one data-bound row per record. setProfiles
 * swaps the backing list and redraws every row. onCreateViewHolder inflates the row layout through
 * data binding, and onBindViewHolder hands the record at the holder's position to that holder.
 * Each holder keeps one ProfileViewModel and reuses it on later binds.
 */
package com.bradaria.peoplesearch.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.bradaria.peoplesearch.R;
import com.bradaria.peoplesearch.databinding.ProfileListItemBinding;
import com.bradaria.peoplesearch.model.ProfileDataModel;
import com.bradaria.peoplesearch.util.ListUtils;
import com.bradaria.peoplesearch.viewmodel.ProfileViewModel;

import java.util.Collections;
import java.util.List;

public class ProfileAdapter extends RecyclerView.Adapter<ProfileAdapter.ProfileViewHolder> {
    /**
     * Starts as an empty list so getItemCount and binding work before setProfiles is first called.
     */
    private List<ProfileDataModel> profiles = Collections.emptyList();

    public void setProfiles(List<ProfileDataModel> resources) {
        // The caller's list is stored by reference, so changes made to it later only appear after
        // another notify call.
        this.profiles = resources;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return ListUtils.size(profiles);
    }

    @Override
    public ProfileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ProfileListItemBinding binding =
                DataBindingUtil.inflate(LayoutInflater.from(parent.getContext())
                        , R.layout.profile_list_item, parent, false);

        return new ProfileViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(ProfileViewHolder holder, int position) {
        // Reads the holder's current adapter position rather than the position argument.
        holder.bind(profiles.get(holder.getAdapterPosition()));
    }

    protected class ProfileViewHolder extends RecyclerView.ViewHolder {
        ProfileListItemBinding binding;

        private ProfileViewHolder(ProfileListItemBinding binding) {
            super(binding.container);
            this.binding = binding;
        }

        private void bind(ProfileDataModel profile) {
            // The first bind of a row creates its view model; a recycled row keeps that model and
            // only receives the new record, so scrolling does not build a new view model per row.
            if (binding.getProfile() == null) {
                binding.setProfile(new ProfileViewModel(profile, itemView.getContext()));
            } else {
                binding.getProfile().setProfile(profile);
            }
        }
    }
}

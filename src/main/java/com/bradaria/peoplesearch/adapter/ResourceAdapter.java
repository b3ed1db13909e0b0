/*
 * Shows a list of Resource records in one of two row styles, reportees or hierarchy, chosen by a
 * flag passed in with the list. setResources stores the list and both flags, then redraws.
 * onCreateViewHolder inflates the layout that matches the reportees flag, and each holder
 * remembers that flag so bind uses the binding it was built with. bind also hides the detail area
 * on the last reportee row, and hides the photo on the first hierarchy row unless showFirstItem is
 * set.
 */
package com.bradaria.peoplesearch.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.bradaria.peoplesearch.R;
import com.bradaria.peoplesearch.databinding.HierarchyListItemBinding;
import com.bradaria.peoplesearch.databinding.ReporteesListItemBinding;
import com.bradaria.peoplesearch.model.Resource;
import com.bradaria.peoplesearch.util.ListUtils;
import com.bradaria.peoplesearch.viewmodel.ResourceItemViewModel;

import java.util.Collections;
import java.util.List;

public class ResourceAdapter extends RecyclerView.Adapter<ResourceAdapter.ResourceViewHolder> {
    private List<Resource> resources = Collections.emptyList();
    /**
     * Decides which layout newly created holders inflate and which binding they fill.
     */
    private boolean showReportees;
    /**
     * Only read by hierarchy rows, where it decides whether the row at position 0 shows its photo.
     */
    private boolean showFirstItem;

    public void setResources(List<Resource> resources,boolean showReportees,boolean showfirstItem){
        this.resources = resources;
        this.showReportees=showReportees;
        this.showFirstItem=showfirstItem;
        notifyDataSetChanged();
    }

    @Override
    public ResourceAdapter.ResourceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(showReportees){
            ReporteesListItemBinding binding =
                    DataBindingUtil.inflate(LayoutInflater.from(parent.getContext())
                            , R.layout.reportees_list_item, parent, false);

            return new ResourceAdapter.ResourceViewHolder(binding,showReportees);
        }else{
            HierarchyListItemBinding binding =
                    DataBindingUtil.inflate(LayoutInflater.from(parent.getContext())
                            , R.layout.hierarchy_list_item, parent, false);

            return new ResourceAdapter.ResourceViewHolder(binding,showReportees);
        }
    }

    @Override
    public void onBindViewHolder(ResourceAdapter.ResourceViewHolder holder, int position) {
        // The list size is passed along so the holder can tell whether it is the last row.
        holder.bind(resources.get(holder.getAdapterPosition()),resources.size(),showFirstItem);
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a recycled holder is only handed to the row at
        // the same index.
        return position;
    }

    @Override
    public int getItemCount() {
        return ListUtils.size(resources);
    }


    protected static class ResourceViewHolder extends RecyclerView.ViewHolder {
        ReporteesListItemBinding reporteesBinding;
        HierarchyListItemBinding hierarchyBinding;
        /**
         * Fixed when the holder is built, so bind only ever touches the one binding this holder
         * was constructed with.
         */
        private boolean showReportees;

        private ResourceViewHolder(ReporteesListItemBinding binding,boolean showReportees) {
            super(binding.root);
            this.reporteesBinding = binding;
            this.showReportees=showReportees;
        }
        private ResourceViewHolder(HierarchyListItemBinding binding,boolean showReportees) {
            super(binding.getRoot());
            this.hierarchyBinding = binding;
            this.showReportees=showReportees;
        }


        private void bind(Resource resource, int size,boolean showfirstItem) {
            if(showReportees){
                // A holder's first bind creates the view model; later binds reuse it and only swap
                // in the new resource.
                if (reporteesBinding.getItem() == null) {
                    reporteesBinding.setItem(new ResourceItemViewModel(resource, itemView.getContext(),showReportees));
                } else {
                    reporteesBinding.getItem().setResource(resource);
                }
                // For example, with 3 resources the holder at position 2 hides its detail area,
                // while positions 0 and 1 show it.
                if (getAdapterPosition() == size-1) {
                    reporteesBinding.getItem().setDetailVisibility(View.GONE);
                } else
                    reporteesBinding.getItem().setDetailVisibility(View.VISIBLE);
            }else{
                if (hierarchyBinding.getItem() == null) {
                    hierarchyBinding.setItem(new ResourceItemViewModel(resource, itemView.getContext(),showReportees));
                } else {
                    hierarchyBinding.getItem().setResource(resource);
                }
                // With showFirstItem false, the top row at position 0 loses its photo, and every
                // other row shows it. When the flag is true, all rows show their photo. The
                // explicit VISIBLE branch resets a reused view model that was hidden earlier.
                if (showfirstItem==false && getAdapterPosition() == 0){
                    hierarchyBinding.getItem().setPhotoVisibility(View.GONE);
                }
                else {
                    hierarchyBinding.getItem().setPhotoVisibility(View.VISIBLE);
                }
            }
        }
    }

}

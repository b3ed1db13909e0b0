/*
 * An ExpandableListView that keeps its adapter as a StickyExpandableAdapter and marks one detail
 * row as active. setOnChildClickListener stores the outside listener and installs an internal one.
 * On each child tap, the internal listener deactivates the previously active model, activates the
 * tapped DetailView's model and remembers it, then defers to the outside listener.
 */
package com.lanrilor.visionux.ui.stickyheader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanrilor.visionux.ui.stickyheader.adapter.StickyExpandableAdapter;
import com.lanrilor.visionux.ui.stickyheader.adapter.model.DetailViewModel;

public class StickyListView extends ExpandableListView {

    private OnChildClickListener childClickListener;
    private DetailViewModel lastClickedDetailViewModel;
    private StickyExpandableAdapter originalAdapter;

    public StickyListView(Context context) {
        super(context);
    }

    public StickyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Nullable
    public DetailViewModel getLastClickedDetailViewModel() {
        return lastClickedDetailViewModel;
    }

    @NonNull
    public StickyExpandableAdapter getOriginalAdapter(){
        return originalAdapter;
    }

    @Override
    public void setAdapter(@NonNull ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        // The cast throws ClassCastException for any other adapter type, after super.setAdapter
        // has already taken it.
        originalAdapter = (StickyExpandableAdapter) adapter;
    }

    @Override
    public void setOnChildClickListener(OnChildClickListener onChildClickListener) {
        childClickListener = onChildClickListener;
        // Active-row tracking happens only once this has been called, even when the passed
        // listener is null.
        super.setOnChildClickListener(internalChildClickListener);
    }

    private final OnChildClickListener internalChildClickListener = new OnChildClickListener() {

        @Override
        public boolean onChildClick(ExpandableListView exlv, View v, int groupPosition, int childPosition, long id) {
            // With an empty adapter the tap only shows a short toast and is consumed.
            if (originalAdapter.isEmpty()) {
                Toast.makeText(getContext(), "refreshing", Toast.LENGTH_SHORT).show();
                return true;
            }

            boolean isReady = false;
            // Before any tap, the adapter's active view supplies the model to deactivate.
            if (lastClickedDetailViewModel == null && originalAdapter.activeView != null) {
                lastClickedDetailViewModel = originalAdapter.activeView.getViewModel();
            }
            for (int i = 0; i < getChildCount(); i++) {
                View childView = getChildAt(i);
                if (childView instanceof DetailView) {
                    DetailView detailView = (DetailView) childView;
                    DetailViewModel viewModel = detailView.getViewModel();
                    // Rebinding the visible row that holds the previous model makes its
                    // deactivation show immediately.
                    if (viewModel.equals(lastClickedDetailViewModel)) {
                        isReady = true;
                        viewModel.setActive(false);
                        detailView.setViewModel(viewModel);
                        break;
                    }
                }
            }
            // If no visible row holds the previous model, only the model itself is changed.
            if (!isReady && lastClickedDetailViewModel != null) {
                lastClickedDetailViewModel.setActive(false);
            }
            if (v instanceof DetailView) {
                DetailView detailView = (DetailView) v;
                DetailViewModel viewModel = detailView.getViewModel();
                viewModel.setActive(true);
                detailView.setViewModel(viewModel);
                lastClickedDetailViewModel = detailView.getViewModel();
            }

            // Without an outside listener the tap is reported as unhandled.
            return childClickListener != null
                    && childClickListener.onChildClick(exlv, v, groupPosition, childPosition, id);
        }
    };
}

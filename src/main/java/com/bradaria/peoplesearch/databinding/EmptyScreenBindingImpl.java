/*
 * Drives the visibility of one container in the empty-screen layout from
 * SearchViewModel.emptyVisibility. setViewModel stores the model and sets bit 0x2, but the model
 * itself is not observed. Only its emptyVisibility ObservableInt is observed: executeBindings
 * registers it as local field 0, so its changes set bit 0x1 through onFieldChange. Each pass
 * rereads that int and applies it to mboundView1, while the icon and text views keep whatever the
 * layout gave them.
 */
package com.bradaria.peoplesearch.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.bradaria.peoplesearch.R;

public class EmptyScreenBindingImpl extends EmptyScreenBinding2  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps three view ids to slots 2, 3 and 4 of the array that mapBindings fills. Slots 0 and 1
     * hold the two LinearLayouts.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.empty_image, 2);
        sViewsWithIds.put(R.id.empty_primary_text, 3);
        sViewsWithIds.put(R.id.empty_secondary_text, 4);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    /**
     * The container whose visibility follows emptyVisibility. mboundView0 is only stored and has
     * its tag cleared.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView1;

    public EmptyScreenBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private EmptyScreenBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local observable field: slot 0, which holds emptyVisibility.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x4 is inside the 0x7 mask, so a full invalidate rebinds the visibility even
                // when there is no model.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 8 is accepted; any other id returns false.
        if (8 == variableId) {
            setViewModel((com.bradaria.peoplesearch.viewmodel.SearchViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.bradaria.peoplesearch.viewmodel.SearchViewModel ViewModel) {
        // There is no updateRegistration here, so notifications raised by the model itself are not
        // observed. A new emptyVisibility object is picked up only when this setter, invalidateAll
        // or a change to the old field triggers a pass.
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onVisibilityChanged((androidx.databinding.ObservableInt) object, fieldId);
        }
        return false;
    }
    private boolean onVisibilityChanged(androidx.databinding.ObservableInt ViewModelEmptyVisibility, int fieldId) {
        switch (fieldId) {
            // Only fieldId 0 marks the visibility dirty.
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.databinding.ObservableInt viewModelEmptyVisibility = null;
        com.bradaria.peoplesearch.viewmodel.SearchViewModel viewModel = mViewModel;
        int viewModelEmptyVisibilityInt0 = 0;

        // All three bits fall inside 0x7, so any pending change takes the same path.
        if ((dirtyFlags & 0x7L) != 0) {
            if (viewModel != null) {
                // read viewModel.emptyVisibility
                viewModelEmptyVisibility = viewModel.emptyVisibility;
            }
            // Tracks the current ObservableInt, including null when there is no model.
            updateRegistration(0, viewModelEmptyVisibility);

            if (viewModelEmptyVisibility != null) {
                // read viewModel.emptyVisibility.get()
                viewModelEmptyVisibilityInt0 = viewModelEmptyVisibility.get();
            }
        }
        // With no model or no field, the int stays 0, which is View.VISIBLE, so the container
        // shows. If emptyVisibility holds View.GONE (8), the container is hidden.
        if ((dirtyFlags & 0x7L) != 0) {
            this.mboundView1.setVisibility(viewModelEmptyVisibilityInt0);
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.emptyVisibility
        flag 1 (0x2L): viewModel
        flag 2 (0x4L): null
    flag mapping end*/
}

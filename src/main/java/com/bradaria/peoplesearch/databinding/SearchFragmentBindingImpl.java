/*
 * Binds a search screen layout to a SearchViewModel. A static table assigns each view with an id,
 * and the included layout_empty_screen, to a slot of a 12-entry array that mapBindings fills from
 * the view tree; the constructor hands those slots to SearchBinding. Pending work is kept as bits
 * in mDirtyFlags: setSearchModel sets 0x4, invalidateAll sets 0x8, and the observer callbacks set
 * 0x1 for the model's progressVisibility and 0x2 for the empty-screen binding. executeBindings
 * takes and clears those bits, re-subscribes to progressVisibility, copies its value onto
 * searchedList's visibility, gives the model to the empty screen and then runs that child's
 * bindings.
 */
package com.bradaria.peoplesearch.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrilor.ui.widget.AWEditText;
import com.bradaria.peoplesearch.R;
import com.bradaria.peoplesearch.viewmodel.SearchViewModel;

public class SearchFragmentBindingImpl extends SearchBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Slots are 0 for the root, 1 for relativeContainer, 2 for searchedList, 3 for the
        // included empty screen and 4 to 11 for the id-only views below. The include sits inside
        // the view in slot 1.
        sIncludes = new ViewDataBinding.IncludedLayouts(12);
        sIncludes.setIncludes(1, new String[]{"layout_empty_screen"}, new int[]{3}, new int[]{R.layout.layout_empty_screen});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.icon_about, 4);
        sViewsWithIds.put(R.id.search_container, 5);
        sViewsWithIds.put(R.id.search_view_back_icon, 6);
        sViewsWithIds.put(R.id.search_edit_field, 7);
        sViewsWithIds.put(R.id.search_view_close_button, 8);
        sViewsWithIds.put(R.id.recent_separator, 9);
        sViewsWithIds.put(R.id.recent_visited_list, 10);
        sViewsWithIds.put(R.id.status_progressbar, 11);
    }

    @NonNull
    private final RelativeLayout mRoot;

    // bit flags of bindings that still have to be executed
    private long mDirtyFlags = -1L;

    public SearchFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }

    private SearchFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 2 is the count of observable slots: 0 for progressVisibility and 1 for the empty-screen
        // binding, matching the cases in onFieldChange. The casts follow the slot numbers set up
        // in the static block.
        super(bindingComponent, root, 2
                , (View) bindings[4]
                , (RelativeLayout) bindings[1]
                , (View) bindings[9]
                , (RecyclerView) bindings[10]
                , (EmptyScreenBinding2) bindings[3]
                , (LinearLayout) bindings[5]
                , (AWEditText) bindings[7]
                , (View) bindings[6]
                , (View) bindings[8]
                , (RecyclerView) bindings[2]
                , (ProgressBar) bindings[11]
        );
        // mapBindings finds bound views by their tags, so each tag is cleared once its view has a
        // slot.
        this.relativeContainer.setTag(null);

        this.mRoot = (RelativeLayout) bindings[0];
        this.mRoot.setTag(null);

        this.searchedList.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // This is an assignment, not an OR. 0x8 alone passes both the 0xd and 0xc masks in
            // executeBindings, so every step runs whatever other bits were set.
            mDirtyFlags = 0x8L;
        }
        emptyScreenLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (emptyScreenLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // 8 is the generated id of the searchModel variable. Any other id returns false, so the
        // caller learns that the variable was not accepted.
        if (8 == variableId) {
            setSearchModel((SearchViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setSearchModel(@Nullable SearchViewModel searchModel) {
        this.searchModel = searchModel;
        synchronized (this) {
            // 0x4 falls in both 0xd and 0xc, so a new model refreshes the list visibility and the
            // empty screen.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        emptyScreenLayout.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeVisibility((ObservableInt) object, fieldId);
            case 1:
                return onChangeEmptyScreen((EmptyScreenBinding2) object, fieldId);
        }
        return false;
    }

    private boolean onChangeVisibility(ObservableInt visibility, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            // 0x1 is inside 0xd but not 0xc, so a progress change updates searchedList without
            // setting the empty screen's model again.
            mDirtyFlags |= 0x1L;
        }
        return true;
    }

    private boolean onChangeEmptyScreen(EmptyScreenBinding2 EmptyScreenLayout, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            // Because the mask is cleared inside the lock, a change that arrives during this pass
            // sets fresh bits for the next pass and is not lost.
            this.mDirtyFlags = 0L;
        }
        int frontListVisibility = 0;
        ObservableInt progressVisibility = null;
        SearchViewModel searchModel = this.searchModel;

        if ((dirtyFlags & 0xdL) != 0) {
            if (searchModel != null) {
                progressVisibility = searchModel.progressVisibility;
            }
            // Moves observable slot 0 onto the current ObservableInt. With no model it is passed
            // null, and frontListVisibility stays 0, which is View.VISIBLE.
            updateRegistration(0, progressVisibility);
            if (progressVisibility != null) {
                frontListVisibility = progressVisibility.get();
            }
        }
        if ((dirtyFlags & 0xcL) != 0) {
            emptyScreenLayout.setViewModel(searchModel);
        }
        if ((dirtyFlags & 0xdL) != 0) {
            this.searchedList.setVisibility(frontListVisibility);
        }
        executeBindingsOn(emptyScreenLayout);
    }
}

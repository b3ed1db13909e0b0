/*
 * Binds a search view layout to a SearchViewModel, using the same slot table, dirty bits and
 * binding steps as the fragment variant. The constructor resolves twelve slots once through
 * mapBindings, marks everything dirty and requests a rebind. Setters and observer callbacks OR
 * bits into mDirtyFlags. executeBindings then reads the model's progressVisibility into
 * searchedList's visibility, passes the model to the included empty screen, and finally lets that
 * child run its own pending work.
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

public class SearchViewBindingImpl extends SearchBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(12);
        // The layout_empty_screen include is nested in the view at slot 1, relativeContainer, and
        // its binding lands in slot 3.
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
    private final RelativeLayout mboundView0;

    // bit flags of bindings that still have to be executed
    private long mDirtyFlags = -1L;

    public SearchViewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }

    private SearchViewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The superclass receives the views in its own parameter order, so each cast must match
        // the slot that the static tables gave that view.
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
        this.relativeContainer.setTag(null);

        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);

        this.searchedList.setTag(null);
        // Attaching this binding to the root lets a later lookup on that root view return this
        // instance instead of building a new one.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Setting the mask to 0x8 and invalidating the child together make the next pass redo
            // both this layout and the empty screen.
            mDirtyFlags = 0x8L;
        }
        emptyScreenLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit counts as pending. Only when the mask is zero is the included empty
            // screen asked.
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
            // A new model sets 0x4, which both the 0xd and 0xc masks accept, so the list
            // visibility and the empty screen's model are both refreshed.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The included binding keeps its own lifecycle owner, so the owner has to be handed down
        // explicitly.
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
        // Only fieldId 0, a change to the whole observable as ObservableInt.set reports it, marks
        // the binding dirty. Returning true tells the framework to schedule a rebind.
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        return true;
    }

    private boolean onChangeEmptyScreen(EmptyScreenBinding2 EmptyScreenLayout, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            // 0x2 is in neither 0xd nor 0xc, so the pass it triggers changes no view here and only
            // reaches the child through executeBindingsOn.
            mDirtyFlags |= 0x2L;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        int frontListVisibility = 0;
        ObservableInt progressVisibility = null;
        SearchViewModel searchModel = this.searchModel;

        // 0xd is 0x1 | 0x4 | 0x8. Example: a progress change alone gives 0x1 & 0xd = 0x1, so
        // visibility is re-read, while 0x1 & 0xc = 0 skips the empty screen.
        if ((dirtyFlags & 0xdL) != 0) {
            if (searchModel != null) {
                progressVisibility = searchModel.progressVisibility;
            }
            // Registration is refreshed on every qualifying pass so the listener follows the
            // current model's field. A null value removes it.
            updateRegistration(0, progressVisibility);
            if (progressVisibility != null) {
                // The integer is applied as is to setVisibility, so the model must store one of
                // View's visibility constants.
                frontListVisibility = progressVisibility.get();
            }
        }
        if ((dirtyFlags & 0xcL) != 0) {
            this.emptyScreenLayout.setViewModel(searchModel);
        }
        if ((dirtyFlags & 0xdL) != 0) {
            this.searchedList.setVisibility(frontListVisibility);
        }
        // The child's own pending bindings run in this same pass, after this layout's views are
        // set.
        executeBindingsOn(emptyScreenLayout);
    }
}

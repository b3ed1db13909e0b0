/*
 * Concrete binding for activity_home. mapBindings fills seven slots: the root layout, the included
 * view_search binding, and five views looked up by id. The constructor casts those slots into the
 * parent's fields and then invalidates everything so a first pass runs. Dirty bits in one long
 * track a change from the search binding (0x1) or a full invalidation (0x4). executeBindings
 * resets them and runs the search binding's pending work, its only binding step.
 */
package com.bradaria.peoplesearch.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bradaria.peoplesearch.R;

public class ActivityHomeBindingImpl2 extends ActivityHomeBinding {

  @Nullable
  private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds;

  static {
    // Slot count 7 must cover the highest index used below, 6, plus one.
    sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(7);
    // The view_search include is nested in slot 0 and its binding occupies slot 1.
    sIncludes.setIncludes(0, 
        new String[] {"view_search"},
        new int[] {1},
        new int[] {R.layout.view_search});
    // Maps view ids to slots 2 to 6, which are the indexes the constructor casts from.
    sViewsWithIds = new android.util.SparseIntArray();
    sViewsWithIds.put(R.id.home_toolbar, 2);
    sViewsWithIds.put(R.id.search_logo, 3);
    sViewsWithIds.put(R.id.cw_home, 4);
    sViewsWithIds.put(R.id.btn_search, 5);
    sViewsWithIds.put(R.id.tv_ps_not_configured, 6);
  }

  public ActivityHomeBindingImpl2(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // The slot array is built once here and handed to the private constructor.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }
  private ActivityHomeBindingImpl2(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Local field count 1 covers only the search binding, watched as local field 0.
    super(bindingComponent, root, 1
        , (android.widget.Button) bindings[5]
        , (androidx.cardview.widget.CardView) bindings[4]
        , (androidx.appcompat.widget.Toolbar) bindings[2]
        , (android.widget.LinearLayout) bindings[0]
        , (android.widget.ImageView) bindings[3]
        , (com.bradaria.peoplesearch.databinding.SearchBinding) bindings[1]
        , (android.widget.TextView) bindings[6]
        );
    // Drops the mapping tag from the root layout after its slot has been taken.
    this.rootLayout.setTag(null);
    // Stores this binding on the root view so bind can find it again.
    setRootTag(root);
    // Overwrites the all-ones initial flags with 0x4 and schedules the first pass.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x4L;
    }
    // Invalidates the included binding too, so its views are refreshed in the same pass.
    viewSearch.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    // Own flags are checked under the lock first; if they are zero, the search binding's state
    // decides.
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    if (viewSearch.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Only id 8 is stored, as the view model; every other id returns false.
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
    this.viewModel = ViewModel;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onChangeViewSearch((com.bradaria.peoplesearch.databinding.SearchBinding) object, fieldId);
    }
    return false;
  }
  private boolean onChangeViewSearch(com.bradaria.peoplesearch.databinding.SearchBinding ViewSearch, int fieldId) {
    // A change in field 0 ORs in 0x1. For example, 0x4 becomes 0x5, and the pass stays pending
    // until executeBindings zeroes it.
    if (fieldId == 0) {
      synchronized(this) {
              mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // Zeroing happens before the child pass, so a change raised while binding is not lost.
      mDirtyFlags = 0;
    }
    executeBindingsOn(viewSearch);
  }

  @Override
  public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    // Keeps the included binding on the same lifecycle owner as this one.
    viewSearch.setLifecycleOwner(lifecycleOwner);
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): viewSearch
      flag 2 (0x4L): all invalidated
    flag mapping end*/
}

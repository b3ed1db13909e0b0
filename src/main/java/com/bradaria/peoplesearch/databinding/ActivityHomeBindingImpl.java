/*
 * Builds the concrete activity_home binding. The static tables tell mapBindings which of seven
 * slots each view fills, and the constructor casts those slots into the parent's fields. A single
 * long of dirty bits records what must be rebound: a change reported by the included search
 * binding sets one bit, and invalidateAll sets the all-invalidated bit and schedules a pass.
 * executeBindings clears the bits and forwards the pass to the search binding; it binds nothing
 * else.
 */
package com.bradaria.peoplesearch.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bradaria.peoplesearch.R;

public class ActivityHomeBindingImpl extends ActivityHomeBinding {

  @Nullable
  private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds;

  static {
    // Seven slots: 0 is the root layout, 1 the included view_search binding, and 2 to 6 the views
    // found by id below.
    sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(7);
    // The include sits inside the view in slot 0, and its binding lands in slot 1.
    sIncludes.setIncludes(0, 
        new String[] {"view_search"},
        new int[] {1},
        new int[] {R.layout.view_search});
    sViewsWithIds = new android.util.SparseIntArray();
    sViewsWithIds.put(R.id.home_toolbar, 2);
    sViewsWithIds.put(R.id.search_logo, 3);
    sViewsWithIds.put(R.id.cw_home, 4);
    sViewsWithIds.put(R.id.btn_search, 5);
    sViewsWithIds.put(R.id.tv_ps_not_configured, 6);
  }

  public ActivityHomeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // mapBindings walks the view tree once and returns the filled slot array that the private
    // constructor consumes.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }
  private ActivityHomeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The 1 is the number of observed local fields, here only the search binding. It matches the
    // single case in onFieldChange.
    super(bindingComponent, root, 1
        , (android.widget.Button) bindings[5]
        , (androidx.cardview.widget.CardView) bindings[4]
        , (androidx.appcompat.widget.Toolbar) bindings[2]
        , (android.widget.LinearLayout) bindings[0]
        , (android.widget.ImageView) bindings[3]
        , (com.bradaria.peoplesearch.databinding.SearchBinding) bindings[1]
        , (android.widget.TextView) bindings[6]
        );
    // Clears the mapping tag on the root layout now that its slot has been read.
    this.rootLayout.setTag(null);
    // Tags the root with this binding, so a later bind on the same view returns this instance.
    setRootTag(root);
    // Replaces the all-ones start value of mDirtyFlags with 0x4 and queues the first binding pass.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x4L;
    }
    viewSearch.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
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
    // 8 is the only variable id this binding accepts. Any other id is left unset and reported as
    // false.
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
    // Field 0 of the search binding maps to bit 0x1. For example, flags 0 become 0x1, so
    // hasPendingBindings returns true until executeBindings clears it. Returning true tells the
    // library a rebind is needed.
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
      // Clears the flags under the lock before binding, so a change reported during the pass sets
      // a fresh bit for the next one.
      mDirtyFlags = 0;
    }
    executeBindingsOn(viewSearch);
  }

  @Override
  public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    // Gives the included binding the same owner, so its observers follow the same lifecycle.
    viewSearch.setLifecycleOwner(lifecycleOwner);
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): viewSearch
      flag 2 (0x4L): all invalidated
    flag mapping end*/
}

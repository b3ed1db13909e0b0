/*
 * Concrete binding for a tab_view_search layout that includes a search bar. mapBindings fills
 * twelve slots: the root frame, the content frame, the two included bindings, and eight views
 * found by id, with the search bar in slot 4. The constructor casts each slot into the parent's
 * fields, clears the frames' mapping tags and invalidates all. Dirty bit 0x1 follows
 * progressDialog, 0x2 follows noSearchResult and 0x4 marks a full invalidation. executeBindings
 * clears them and drives both includes.
 */
package com.bradaria.peoplesearch.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bradaria.peoplesearch.R;

public class TabViewSearchBindingImpl2 extends TabViewSearchBinding {

  @Nullable
  private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds;

  static {
    // Twelve slots: 0 root frame, 1 content frame, 2 and 3 the includes, and 4 to 11 the id-mapped
    // views.
    sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(12);
    // progress_dialog and view_no_search_result are both nested in the slot 1 frame and land in
    // slots 2 and 3.
    sIncludes.setIncludes(1, 
        new String[] {"progress_dialog", "view_no_search_result"},
        new int[] {2, 3},
        new int[] {R.layout.progress_dialog, R.layout.view_no_search_result});
    sViewsWithIds = new android.util.SparseIntArray();
    // The search bar takes slot 4, which shifts the other id-mapped views to slots 5 to 11.
    sViewsWithIds.put(R.id.view_tab_search_bar, 4);
    sViewsWithIds.put(R.id.img_tab_settings, 5);
    sViewsWithIds.put(R.id.search_container, 6);
    sViewsWithIds.put(R.id.tab_view_back_icon, 7);
    sViewsWithIds.put(R.id.tab_view_close_button, 8);
    sViewsWithIds.put(R.id.tav_view_search_edit_field, 9);
    sViewsWithIds.put(R.id.tab_view_recent_separator, 10);
    sViewsWithIds.put(R.id.view_tab_search_list, 11);
  }

  // views
  @NonNull
  private final android.widget.FrameLayout contentFrame;

  public TabViewSearchBindingImpl2(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // The slot count 12 passed here must agree with the IncludedLayouts size above.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
  }
  private TabViewSearchBindingImpl2(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Local field count 2 covers the two includes. Slot 4 becomes searchBar, so it is non-null for
    // this layout.
    super(bindingComponent, root, 2
        , (android.widget.ImageView) bindings[5]
        , (com.bradaria.peoplesearch.databinding.ProgressDialogBinding) bindings[2]
        , (com.bradaria.peoplesearch.databinding.ViewNoSearchResultBinding) bindings[3]
        , (android.widget.RelativeLayout) bindings[6]
        , (androidx.appcompat.widget.AppCompatImageView) bindings[7]
        , (android.view.View) bindings[8]
        , (android.view.View) bindings[10]
        , (com.lanrilor.ui.widget.AWEditText) bindings[9]
        , (android.widget.FrameLayout) bindings[0]
        , (android.widget.LinearLayout) bindings[4]
        , (androidx.recyclerview.widget.RecyclerView) bindings[11]
        );
    // The content frame has no id entry, so it is read from slot 1 and held only here.
    this.contentFrame = (android.widget.FrameLayout) bindings[1];
    // Removes the mapping tags from both frames once their slots are taken.
    this.contentFrame.setTag(null);
    this.containerFrame.setTag(null);
    // Stores this binding on the root so bind returns the same instance.
    setRootTag(root);
    // Sets the flags to 0x4 over the all-ones initial value and schedules the first pass.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x4L;
    }
    // Invalidates both included bindings before the rebind request, so they join the same pass.
    progressDialog.invalidateAll();
    noSearchResult.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    // Own flags are read under the lock. If they are zero, the answer comes from the two includes
    // in order.
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    if (progressDialog.hasPendingBindings()) {
        return true;
    }
    if (noSearchResult.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Index 0 routes to the progress dialog handler and index 1 to the no-result handler. Any
    // other index returns false.
    switch (localFieldId) {
      case 0 :
        return onChangeProgressDialog((com.bradaria.peoplesearch.databinding.ProgressDialogBinding) object, fieldId);
      case 1 :
        return onChangeNoSearchResult((com.bradaria.peoplesearch.databinding.ViewNoSearchResultBinding) object, fieldId);
    }
    return false;
  }
  private boolean onChangeProgressDialog(com.bradaria.peoplesearch.databinding.ProgressDialogBinding ProgressDialog, int fieldId) {
    // Field 0 of the progress dialog ORs in 0x1. For example, 0x4 becomes 0x5 and stays pending
    // until executeBindings.
    if (fieldId == 0) {
      synchronized(this) {
              mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeNoSearchResult(com.bradaria.peoplesearch.databinding.ViewNoSearchResultBinding NoSearchResult, int fieldId) {
    // Field 0 of the no-result view ORs in 0x2 and reports that a rebind is needed.
    if (fieldId == 0) {
      synchronized(this) {
              mDirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // Zeroing precedes the child passes, so a change reported during them is kept for the next
      // pass.
      mDirtyFlags = 0;
    }
    // Executes pending bindings of the progress dialog, then of the no-result view.
    executeBindingsOn(progressDialog);
    executeBindingsOn(noSearchResult);
  }

  @Override
  public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    // Passes the owner on to both includes so their observers share this lifecycle.
    progressDialog.setLifecycleOwner(lifecycleOwner);
    noSearchResult.setLifecycleOwner(lifecycleOwner);
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): progressDialog
      flag 1 (0x2L): noSearchResult
      flag 2 (0x4L): all invalidated
    flag mapping end*/
}

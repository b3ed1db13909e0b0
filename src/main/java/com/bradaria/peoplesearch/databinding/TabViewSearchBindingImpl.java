/*
 * Concrete binding for a tab_view_search layout that has no search bar. mapBindings fills eleven
 * slots, and the constructor casts them into the parent's fields and passes null for searchBar.
 * The binding has no variables of its own; its dirty bits only track the two included bindings,
 * progressDialog and noSearchResult. invalidateAll marks everything and schedules a rebind, and a
 * change callback from either include sets that include's bit. executeBindings clears the bits and
 * then runs the pending bindings of both includes in turn.
 */
package com.bradaria.peoplesearch.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bradaria.peoplesearch.R;

public class TabViewSearchBindingImpl extends TabViewSearchBinding {

  @Nullable
  private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds;

  static {
    // Eleven slots: 0 is the root frame, 1 the inner content frame, 2 and 3 the included bindings,
    // and 4 to 10 the id-mapped views.
    sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(11);
    // Both includes sit inside the content frame in slot 1 and fill slots 2 and 3 in that order.
    sIncludes.setIncludes(1, 
        new String[] {"progress_dialog", "view_no_search_result"},
        new int[] {2, 3},
        new int[] {R.layout.progress_dialog, R.layout.view_no_search_result});
    // The id table has no search bar entry, so no slot ever holds one.
    sViewsWithIds = new android.util.SparseIntArray();
    sViewsWithIds.put(R.id.img_tab_settings, 4);
    sViewsWithIds.put(R.id.search_container, 5);
    sViewsWithIds.put(R.id.tab_view_back_icon, 6);
    sViewsWithIds.put(R.id.tab_view_close_button, 7);
    sViewsWithIds.put(R.id.tav_view_search_edit_field, 8);
    sViewsWithIds.put(R.id.tab_view_recent_separator, 9);
    sViewsWithIds.put(R.id.view_tab_search_list, 10);
  }

  // views
  @NonNull
  private final android.widget.FrameLayout contentFrame;

  public TabViewSearchBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // mapBindings fills the eleven-slot array once, and the private constructor reads every slot
    // from it.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
  }
  private TabViewSearchBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Two local fields are watched: index 0 is progressDialog and index 1 is noSearchResult,
    // matching the cases in onFieldChange. The null fills searchBar.
    super(bindingComponent, root, 2
        , (android.widget.ImageView) bindings[4]
        , (com.bradaria.peoplesearch.databinding.ProgressDialogBinding) bindings[2]
        , (com.bradaria.peoplesearch.databinding.ViewNoSearchResultBinding) bindings[3]
        , (android.widget.RelativeLayout) bindings[5]
        , (androidx.appcompat.widget.AppCompatImageView) bindings[6]
        , (android.view.View) bindings[7]
        , (android.view.View) bindings[9]
        , (com.lanrilor.ui.widget.AWEditText) bindings[8]
        , (android.widget.FrameLayout) bindings[0]
        , null
        , (androidx.recyclerview.widget.RecyclerView) bindings[10]
        );
    // The content frame is not in the id table, so it is taken from its slot here and kept only in
    // this class.
    this.contentFrame = (android.widget.FrameLayout) bindings[1];
    // Clears the mapping tags on both frames after their slots have been read.
    this.contentFrame.setTag(null);
    this.containerFrame.setTag(null);
    // Tags the root with this binding so bind on the same view returns it.
    setRootTag(root);
    // Replaces the all-ones start value of mDirtyFlags with 0x4 and queues the first pass.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x4L;
    }
    // Both includes are invalidated too, so one pass refreshes all three bindings.
    progressDialog.invalidateAll();
    noSearchResult.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    // Reports pending work if the own flags are non-zero or if either include still has pending
    // bindings.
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
    switch (localFieldId) {
      case 0 :
        // Local field 0 is the progress dialog and local field 1 the no-result view. Any other
        // index is ignored and reports false.
        return onChangeProgressDialog((com.bradaria.peoplesearch.databinding.ProgressDialogBinding) object, fieldId);
      case 1 :
        return onChangeNoSearchResult((com.bradaria.peoplesearch.databinding.ViewNoSearchResultBinding) object, fieldId);
    }
    return false;
  }
  private boolean onChangeProgressDialog(com.bradaria.peoplesearch.databinding.ProgressDialogBinding ProgressDialog, int fieldId) {
    // Field 0 of the progress dialog sets bit 0x1. If noSearchResult then also reports, bit 0x2
    // joins it and the flags read 0x3.
    if (fieldId == 0) {
      synchronized(this) {
              mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeNoSearchResult(com.bradaria.peoplesearch.databinding.ViewNoSearchResultBinding NoSearchResult, int fieldId) {
    // Field 0 of the no-result view sets bit 0x2. Returning true tells the library a rebind is
    // needed.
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
      // Flags are zeroed under the lock before the child passes, so a change raised during them
      // sets a new bit.
      mDirtyFlags = 0;
    }
    // Runs the progress dialog's pending bindings first, then the no-result view's.
    executeBindingsOn(progressDialog);
    executeBindingsOn(noSearchResult);
  }

  @Override
  public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    // Both includes receive the same lifecycle owner as this binding.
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

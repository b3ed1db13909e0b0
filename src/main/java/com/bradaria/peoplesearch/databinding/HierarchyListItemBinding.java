/*
 * Abstract binding for the hierarchy_list_item layout. It holds the layout's five views and the
 * ResourceItemViewModel they display, and leaves setItem to a subclass. Every inflate and bind
 * factory passes R.layout.hierarchy_list_item to ViewDataBinding. The overloads without a
 * component supply DataBindingUtil.getDefaultComponent().
 */
package com.bradaria.peoplesearch.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.bradaria.peoplesearch.R;
import com.bradaria.peoplesearch.viewmodel.ResourceItemViewModel;

public abstract class HierarchyListItemBinding extends ViewDataBinding {
  /**
   * A plain View, not a layout; only its visibility is bound.
   */
  @NonNull
  public final View container;

  @NonNull
  public final TextView primaryText;

  @NonNull
  public final TextView secondaryText;

  /**
   * The area whose click listener opens the item's details.
   */
  @NonNull
  public final LinearLayout clickArea;

  @NonNull
  public final ImageView avatar;

  /**
   * Null until a subclass's setItem stores an item; getItem returns it unchanged.
   */
  @Bindable
  protected ResourceItemViewModel mItem;

  protected HierarchyListItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View container, TextView primaryText, TextView secondaryText, LinearLayout clickArea,
      ImageView avatar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
    this.primaryText = primaryText;
    this.secondaryText = secondaryText;
    this.clickArea = clickArea;
    this.avatar = avatar;
  }

  public abstract void setItem(@Nullable ResourceItemViewModel item);

  @Nullable
  public ResourceItemViewModel getItem() {
    return mItem;
  }

  @NonNull
  public static HierarchyListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static HierarchyListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<HierarchyListItemBinding>inflateInternal(inflater, R.layout.hierarchy_list_item, root, attachToRoot, component);
  }

  /**
   * Creates the views with no parent and without attaching them, so the caller adds the returned
   * root.
   */
  @NonNull
  public static HierarchyListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static HierarchyListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<HierarchyListItemBinding>inflateInternal(inflater, R.layout.hierarchy_list_item, null, false, component);
  }

  /**
   * view must be the root of a hierarchy_list_item layout for the cast in the two-argument form to
   * hold.
   */
  public static HierarchyListItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static HierarchyListItemBinding bind(@NonNull View view, @Nullable Object component) {
    return (HierarchyListItemBinding)bind(component, view, R.layout.hierarchy_list_item);
  }
}

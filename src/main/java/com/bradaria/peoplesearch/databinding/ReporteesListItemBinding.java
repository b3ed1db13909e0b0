/*
 * Declares the binding for the reportees_list_item layout, exposing its six views and the
 * ResourceItemViewModel item that drives them. setItem is abstract and left to the implementation,
 * which stores the model in mItem; getItem only reads that field back. The static inflate and bind
 * overloads without a component use DataBindingUtil's default one and delegate to the deprecated
 * overloads that take it explicitly.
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

public abstract class ReporteesListItemBinding extends ViewDataBinding {
  /**
   * Current row model, written by the implementation's setItem and read by getItem; null until
   * set.
   */
  @Bindable
  protected ResourceItemViewModel mItem;

  @NonNull
  public final ImageView avatar;

  @NonNull
  public final View divider;

  @NonNull
  public final View lineMiddle;

  @NonNull
  public final TextView name;

  @NonNull
  public final LinearLayout root;

  @NonNull
  public final TextView subtitle;

  /**
   * View references arrive in this parameter order from the implementation's constructor and stay
   * fixed for the binding's life.
   */
  protected ReporteesListItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout root, TextView subtitle, TextView name, View divider, View lineMiddle,
      ImageView avatar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.root = root;
    this.subtitle = subtitle;
    this.name = name;
    this.divider = divider;
    this.lineMiddle = lineMiddle;
    this.avatar = avatar;
  }

  /**
   * The implementation stores the item, registers it for change notifications and schedules a
   * rebind.
   */
  public abstract void setItem(@Nullable ResourceItemViewModel item);

  @Nullable
  public ResourceItemViewModel getItem() {
    return mItem;
  }

  @NonNull
  public static ReporteesListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ReporteesListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates reportees_list_item under root, attaching only when attachToRoot is true, and wraps
    // the result in its binding.
    return ViewDataBinding.<ReporteesListItemBinding>inflateInternal(inflater, R.layout.reportees_list_item, root, attachToRoot, component);
  }

  @NonNull
  public static ReporteesListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ReporteesListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and does not attach the views.
    return ViewDataBinding.<ReporteesListItemBinding>inflateInternal(inflater, R.layout.reportees_list_item, null, false, component);
  }

  public static ReporteesListItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ReporteesListItemBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps an already inflated view; the cast holds only for the reportees_list_item layout.
    return (ReporteesListItemBinding)bind(component, view, R.layout.reportees_list_item);
  }
}

/*
 * Declares the binding for the search_list_item layout: a root LinearLayout, an avatar and two
 * text views, plus the SearchResultItemViewModel that supplies their content. The implementation's
 * setItem stores the model in mItem and getItem reads it back. The static inflate and bind methods
 * without a component pass DataBindingUtil's default component to the deprecated overloads that
 * take one.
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
import com.bradaria.peoplesearch.viewmodel.SearchResultItemViewModel;

public abstract class SearchListItemBinding extends ViewDataBinding {
  /**
   * Current result model, null until setItem is called.
   */
  @Bindable
  protected SearchResultItemViewModel mItem;

  @NonNull
  public final ImageView avatar;

  @NonNull
  public final LinearLayout root;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView name;

  /**
   * The implementation passes the views in this order; they stay fixed for the life of the
   * binding.
   */
  protected SearchListItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout root, TextView subtitle, TextView name, ImageView avatar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.root = root;
    this.subtitle = subtitle;
    this.name = name;
    this.avatar = avatar;
  }

  /**
   * The implementation registers the model for change notifications and schedules a rebind.
   */
  public abstract void setItem(@Nullable SearchResultItemViewModel item);

  @Nullable
  public SearchResultItemViewModel getItem() {
    return mItem;
  }

  @NonNull
  public static SearchListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SearchListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates search_list_item under root, attaching it only when attachToRoot is true.
    return ViewDataBinding.<SearchListItemBinding>inflateInternal(inflater, R.layout.search_list_item, root, attachToRoot, component);
  }

  @NonNull
  public static SearchListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SearchListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and does not attach the views.
    return ViewDataBinding.<SearchListItemBinding>inflateInternal(inflater, R.layout.search_list_item, null, false, component);
  }

  public static SearchListItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SearchListItemBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps an already inflated view; the cast is valid only for the search_list_item layout.
    return (SearchListItemBinding)bind(component, view, R.layout.search_list_item);
  }
}

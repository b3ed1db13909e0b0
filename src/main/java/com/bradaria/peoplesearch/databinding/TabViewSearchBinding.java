/*
 * Exposes typed references to the tab_view_search layout: the search field, list, header icons,
 * separators and container views, plus nested bindings for the included progress dialog and
 * no-result views. Callers get instances only through the static inflate and bind factories, which
 * pass R.layout.tab_view_search to the data binding library. The library then builds a concrete
 * subclass that maps the views and calls the protected constructor here. Only searchBar is
 * nullable, since a concrete subclass passes null when its layout lacks that view.
 */
package com.bradaria.peoplesearch.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrilor.ui.widget.AWEditText;
import com.bradaria.peoplesearch.R;

public abstract class TabViewSearchBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imgTabSettings;

  /**
   * Nested binding of the included progress dialog, registered below as contained by this binding.
   */
  @NonNull
  public final ProgressDialogBinding progressDialog;

  /**
   * Nested binding of the included no-result view, registered below as contained by this binding.
   */
  @NonNull
  public final ViewNoSearchResultBinding noSearchResult;

  @NonNull
  public final RelativeLayout searchContainer;

  @NonNull
  public final AppCompatImageView tabViewBackIcon;

  /**
   * Typed as a plain View, so only View methods are reachable without a cast.
   * tabViewRecentSeparator is typed the same way.
   */
  @NonNull
  public final View tabViewCloseButton;

  @NonNull
  public final View tabViewRecentSeparator;

  @NonNull
  public final AWEditText searchEditField;

  @NonNull
  public final FrameLayout containerFrame;

  /**
   * Null when the inflated layout has no search bar view, so callers must check it before use.
   */
  @Nullable
  public final LinearLayout searchBar;

  @NonNull
  public final RecyclerView searchList;

  /**
   * Takes views already mapped by a subclass and stores them. It inflates nothing itself.
   */
  protected TabViewSearchBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView imgTabSettings, ProgressDialogBinding progressDialog,
      ViewNoSearchResultBinding noSearchResult, RelativeLayout searchContainer,
      AppCompatImageView tabViewBackIcon, View tabViewCloseButton, View tabViewRecentSeparator,
      AWEditText searchEditField, FrameLayout containerFrame, LinearLayout searchBar,
      RecyclerView searchList) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imgTabSettings = imgTabSettings;
    this.progressDialog = progressDialog;
    // Registers the included binding as contained, so its rebind requests go through this binding.
    // noSearchResult is registered the same way two lines below.
    setContainedBinding(this.progressDialog);
    this.noSearchResult = noSearchResult;
    setContainedBinding(this.noSearchResult);
    this.searchContainer = searchContainer;
    this.tabViewBackIcon = tabViewBackIcon;
    this.tabViewCloseButton = tabViewCloseButton;
    this.tabViewRecentSeparator = tabViewRecentSeparator;
    this.searchEditField = searchEditField;
    this.containerFrame = containerFrame;
    this.searchBar = searchBar;
    this.searchList = searchList;
  }

  @NonNull
  public static TabViewSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component from DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of type
   * DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static TabViewSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates tab_view_search and returns the binding that the library creates for it. With
    // attachToRoot false, the parent only lends layout params.
    return ViewDataBinding.<TabViewSearchBinding>inflateInternal(inflater, R.layout.tab_view_search, root, attachToRoot, component);
  }

  @NonNull
  public static TabViewSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of type
   * DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static TabViewSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attachment, so the caller places the returned root view.
    return ViewDataBinding.<TabViewSearchBinding>inflateInternal(inflater, R.layout.tab_view_search, null, false, component);
  }

  public static TabViewSearchBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of type
   * DataBindingComponent.
   */
  @Deprecated
  public static TabViewSearchBinding bind(@NonNull View view, @Nullable Object component) {
    // Returns the binding already tagged on the view, or maps the view as a tab_view_search root.
    return (TabViewSearchBinding)bind(component, view, R.layout.tab_view_search);
  }
}

/*
 * Holds typed references to the views of the activity_home layout, to the nested SearchBinding of
 * its included search view, and to a bindable SearchViewModel slot. Callers get instances only
 * through the static inflate and bind factories, which pass R.layout.activity_home to the data
 * binding library. The library then builds a concrete subclass whose constructor passes the mapped
 * views into the protected constructor here. The subclass supplies setViewModel, and getViewModel
 * reads back the shared protected field.
 */
package com.bradaria.peoplesearch.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.bradaria.peoplesearch.R;
import com.bradaria.peoplesearch.viewmodel.SearchViewModel;

public abstract class ActivityHomeBinding extends ViewDataBinding {
  @NonNull
  public final Button searchButton;

  @NonNull
  public final CardView homeCard;

  @NonNull
  public final Toolbar homeToolbar;

  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final ImageView searchLogo;

  /**
   * Binding of the included search layout. The constructor registers it as contained, and the
   * concrete subclass forwards invalidation, pending checks and the lifecycle owner to it.
   */
  @NonNull
  public final SearchBinding viewSearch;

  @NonNull
  public final TextView notConfiguredText;

  /**
   * Written by the subclass's setViewModel and read by getViewModel. It stays null until a model
   * is set.
   */
  @Bindable
  protected SearchViewModel viewModel;

  protected ActivityHomeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button searchButton, CardView homeCard, Toolbar homeToolbar, LinearLayout rootLayout,
      ImageView searchLogo, SearchBinding viewSearch, TextView notConfiguredText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.searchButton = searchButton;
    this.homeCard = homeCard;
    this.homeToolbar = homeToolbar;
    this.rootLayout = rootLayout;
    this.searchLogo = searchLogo;
    this.viewSearch = viewSearch;
    // Marks the included binding as contained by this one, so its rebind requests go through this
    // binding instead of being scheduled separately.
    setContainedBinding(this.viewSearch);
    this.notConfiguredText = notConfiguredText;
  }

  public abstract void setViewModel(@Nullable SearchViewModel viewModel);

  @Nullable
  public SearchViewModel getViewModel() {
    return viewModel;
  }

  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes the default component from DataBindingUtil, which is null unless one was installed
    // there.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of type
   * DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates activity_home. With attachToRoot false, the root only supplies layout params and
    // the new view is not added to it.
    return ViewDataBinding.<ActivityHomeBinding>inflateInternal(inflater, R.layout.activity_home, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of type
   * DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same as the four-argument form with no parent and no attachment, so the caller must add the
    // returned root view itself.
    return ViewDataBinding.<ActivityHomeBinding>inflateInternal(inflater, R.layout.activity_home, null, false, component);
  }

  public static ActivityHomeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of type
   * DataBindingComponent.
   */
  @Deprecated
  public static ActivityHomeBinding bind(@NonNull View view, @Nullable Object component) {
    // Reuses a binding already tagged on the view if there is one. Otherwise it maps the view as
    // an activity_home root.
    return (ActivityHomeBinding)bind(component, view, R.layout.activity_home);
  }
}

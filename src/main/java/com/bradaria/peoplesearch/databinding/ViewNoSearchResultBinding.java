/*
 * Holds typed references to the four views of the view_no_search_result layout: an icon, title and
 * message text views, and a card. It declares no bindable variables, so an instance only gives
 * access to those views. The static inflate and bind factories pass R.layout.view_no_search_result
 * to the data binding library, which creates the concrete subclass that calls the protected
 * constructor. TabViewSearchBinding holds one of these as its nested noSearchResult binding.
 */
package com.bradaria.peoplesearch.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.bradaria.peoplesearch.R;

public abstract class ViewNoSearchResultBinding extends ViewDataBinding {
  @NonNull
  public final ImageView searchIcon;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final CardView resultCard;

  /**
   * Stores views that a subclass has already mapped. There are no nested bindings here to
   * register.
   */
  protected ViewNoSearchResultBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView searchIcon, TextView titleText, TextView messageText, CardView resultCard) {
    super(_bindingComponent, _root, _localFieldCount);
    this.searchIcon = searchIcon;
    this.titleText = titleText;
    this.messageText = messageText;
    this.resultCard = resultCard;
  }

  @NonNull
  public static ViewNoSearchResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates using the default component from DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of type
   * DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static ViewNoSearchResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates view_no_search_result. With attachToRoot false, the parent only supplies layout
    // params.
    return ViewDataBinding.<ViewNoSearchResultBinding>inflateInternal(inflater, R.layout.view_no_search_result, root, attachToRoot, component);
  }

  @NonNull
  public static ViewNoSearchResultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of type
   * DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static ViewNoSearchResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attachment, so the caller must add the returned root view.
    return ViewDataBinding.<ViewNoSearchResultBinding>inflateInternal(inflater, R.layout.view_no_search_result, null, false, component);
  }

  public static ViewNoSearchResultBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of type
   * DataBindingComponent.
   */
  @Deprecated
  public static ViewNoSearchResultBinding bind(@NonNull View view, @Nullable Object component) {
    // Returns the binding already tagged on the view, or maps the view as a view_no_search_result
    // root.
    return (ViewNoSearchResultBinding)bind(component, view, R.layout.view_no_search_result);
  }
}

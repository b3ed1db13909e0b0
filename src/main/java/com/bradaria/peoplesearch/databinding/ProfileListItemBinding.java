/*
 * Abstract binding for the profile_list_item layout. It holds the container, avatar, name and
 * subtitle views and a ProfileViewModel, and leaves setProfile to a subclass. Every inflate and
 * bind factory resolves to ViewDataBinding with R.layout.profile_list_item. The overloads without
 * a component use DataBindingUtil.getDefaultComponent().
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
import com.bradaria.peoplesearch.viewmodel.ProfileViewModel;

public abstract class ProfileListItemBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final ImageView avatar;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView subtitleText;

  /**
   * Null until a subclass's setProfile stores a model; getProfile returns it unchanged.
   */
  @Bindable
  protected ProfileViewModel mProfile;

  /**
   * _localFieldCount goes straight to ViewDataBinding and sets how many observable slots a
   * subclass can register.
   */
  protected ProfileListItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout container, ImageView avatar, TextView nameText, TextView subtitleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
    this.avatar = avatar;
    this.nameText = nameText;
    this.subtitleText = subtitleText;
  }

  public abstract void setProfile(@Nullable ProfileViewModel profile);

  @Nullable
  public ProfileViewModel getProfile() {
    return mProfile;
  }

  /**
   * When attachToRoot is false, root only supplies layout parameters and the caller adds the
   * returned root view itself.
   */
  @NonNull
  public static ProfileListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ProfileListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ProfileListItemBinding>inflateInternal(inflater, R.layout.profile_list_item, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and without attaching the views anywhere.
   */
  @NonNull
  public static ProfileListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ProfileListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ProfileListItemBinding>inflateInternal(inflater, R.layout.profile_list_item, null, false, component);
  }

  /**
   * view must be the root of a profile_list_item layout for the cast in the two-argument form to
   * hold.
   */
  public static ProfileListItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ProfileListItemBinding bind(@NonNull View view, @Nullable Object component) {
    return (ProfileListItemBinding)bind(component, view, R.layout.profile_list_item);
  }
}

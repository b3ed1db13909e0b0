package com.bradaria.peoplesearch.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.bradaria.peoplesearch.viewmodel.ResourceViewModel;

/**
 * Base binding for view_user_title: the person's avatar, name, title and e-mail.
 */
public abstract class UserTitleBinding extends ViewDataBinding {
  @NonNull
  public final ImageView avatar;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView email;

  @NonNull
  public final TextView name;

  @NonNull
  public final LinearLayout titleContainer;

  @Bindable
  protected ResourceViewModel mUserInfo;

  protected UserTitleBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView avatar, TextView subtitle, TextView email, TextView name, LinearLayout titleContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.avatar = avatar;
    this.subtitle = subtitle;
    this.email = email;
    this.name = name;
    this.titleContainer = titleContainer;
  }

  public abstract void setUserInfo(@Nullable ResourceViewModel userInfo);
}

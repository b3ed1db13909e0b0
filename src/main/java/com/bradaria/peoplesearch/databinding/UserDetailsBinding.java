package com.bradaria.peoplesearch.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.bradaria.peoplesearch.viewmodel.PeopleListViewModel;

/**
 * Base binding for activity_user_details: the collapsing header with the person's title, the
 * tabs, the progress view and, on tablets, the search panel.
 */
public abstract class UserDetailsBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final ViewUserDetailBinding userDetailView;

  /**
   * Only the tablet layouts have the search panel; null on phones.
   */
  @Nullable
  public final TabViewSearchBinding searchTab;

  @NonNull
  public final ProgressBarBinding progressBarLayout;

  @NonNull
  public final UserTitleBinding userInfo;

  @NonNull
  public final FrameLayout contentFrame;

  @NonNull
  public final CollapsingToolbarLayout toolbarLayout;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView titleText;

  @Bindable
  protected PeopleListViewModel userModel;

  protected UserDetailsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppBarLayout appBar, CoordinatorLayout coordinatorLayout, ViewUserDetailBinding userDetailView,
      TabViewSearchBinding searchTab, ProgressBarBinding progressBarLayout, UserTitleBinding userInfo,
      FrameLayout contentFrame, CollapsingToolbarLayout toolbarLayout, Toolbar toolbar, TextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBar = appBar;
    this.coordinatorLayout = coordinatorLayout;
    this.userDetailView = userDetailView;
    setContainedBinding(this.userDetailView);
    this.searchTab = searchTab;
    setContainedBinding(this.searchTab);
    this.progressBarLayout = progressBarLayout;
    setContainedBinding(this.progressBarLayout);
    this.userInfo = userInfo;
    setContainedBinding(this.userInfo);
    this.contentFrame = contentFrame;
    this.toolbarLayout = toolbarLayout;
    this.toolbar = toolbar;
    this.titleText = titleText;
  }

  public abstract void setUserModel(@Nullable PeopleListViewModel userModel);
}

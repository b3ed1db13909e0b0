package com.bradaria.peoplesearch.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrilor.ui.widget.AWEditText;
import com.bradaria.peoplesearch.viewmodel.SearchViewModel;

/**
 * Base binding for view_search: the search bar, the recent and result lists, the progress bar and
 * the included empty screen.
 */
public abstract class SearchBinding extends ViewDataBinding {
  @NonNull
  public final View iconAbout;

  @NonNull
  public final RelativeLayout relativeContainer;

  @NonNull
  public final View dimOverlay;

  @NonNull
  public final RecyclerView recentlyVisitedList;

  @NonNull
  public final EmptyScreenBinding2 emptyScreenLayout;

  @NonNull
  public final LinearLayout searchBarContainer;

  @NonNull
  public final AWEditText searchEditField;

  @NonNull
  public final View searchViewBackIcon;

  @NonNull
  public final View clearButton;

  @NonNull
  public final RecyclerView searchedList;

  @NonNull
  public final ProgressBar progressBar;

  @Bindable
  protected SearchViewModel searchModel;

  protected SearchBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View iconAbout, RelativeLayout relativeContainer, View dimOverlay, RecyclerView recentlyVisitedList,
      EmptyScreenBinding2 emptyScreenLayout, LinearLayout searchBarContainer, AWEditText searchEditField,
      View searchViewBackIcon, View clearButton, RecyclerView searchedList, ProgressBar progressBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.iconAbout = iconAbout;
    this.relativeContainer = relativeContainer;
    this.dimOverlay = dimOverlay;
    this.recentlyVisitedList = recentlyVisitedList;
    this.emptyScreenLayout = emptyScreenLayout;
    setContainedBinding(this.emptyScreenLayout);
    this.searchBarContainer = searchBarContainer;
    this.searchEditField = searchEditField;
    this.searchViewBackIcon = searchViewBackIcon;
    this.clearButton = clearButton;
    this.searchedList = searchedList;
    this.progressBar = progressBar;
  }

  public abstract void setSearchModel(@Nullable SearchViewModel searchModel);
}

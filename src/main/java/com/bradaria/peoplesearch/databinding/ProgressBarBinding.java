package com.bradaria.peoplesearch.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Base binding for data_binding_progress_bar, which declares no variables.
 */
public abstract class ProgressBarBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout progressContainer;

  protected ProgressBarBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout progressContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.progressContainer = progressContainer;
  }
}

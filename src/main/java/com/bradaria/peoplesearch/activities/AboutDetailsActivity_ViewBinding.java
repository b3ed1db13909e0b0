/*
 * Assigns AboutDetailsActivity's WebView, toolbar and progress container from the layout when
 * ButterKnife.bind runs in onCreate. unbind nulls those three fields again. No listeners are
 * attached here, so unbind has only fields to clear.
 */
package com.bradaria.peoplesearch.activities;

import android.view.View;
import android.webkit.WebView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bradaria.peoplesearch.R;

public class AboutDetailsActivity_ViewBinding implements Unbinder {
  private AboutDetailsActivity target;

  @UiThread
  public AboutDetailsActivity_ViewBinding(AboutDetailsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AboutDetailsActivity_ViewBinding(AboutDetailsActivity target, View source) {
    this.target = target;

    target.mAboutWebView = Utils.findRequiredViewAsType(source, R.id.about_webview, "field 'mAboutWebView'", WebView.class);
    target.mAboutToolbar = Utils.findRequiredViewAsType(source, R.id.about_details_toolbar, "field 'mAboutToolbar'", Toolbar.class);
    // The progress container is bound as a plain View, since only its visibility is changed.
    target.mProgressBarContainer = Utils.findRequiredView(source, R.id.container_progressbar, "field 'mProgressBarContainer'");
  }

  @Override
  @CallSuper
  public void unbind() {
    AboutDetailsActivity target = this.target;
    // A second unbind call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAboutWebView = null;
    target.mAboutToolbar = null;
    target.mProgressBarContainer = null;
  }
}

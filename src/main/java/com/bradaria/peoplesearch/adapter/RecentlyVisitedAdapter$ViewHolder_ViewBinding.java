/*
 * Attaches the recently visited row's name TextView to its holder and later detaches it. The
 * constructor looks up search_name in the row view and throws if that view is missing or is not a
 * TextView. unbind clears the holder's reference and may run only once.
 */
package com.bradaria.peoplesearch.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bradaria.peoplesearch.R;

public class RecentlyVisitedAdapter$ViewHolder_ViewBinding implements Unbinder {
  private RecentlyVisitedAdapter.ViewHolder target;

  @UiThread
  public RecentlyVisitedAdapter$ViewHolder_ViewBinding(RecentlyVisitedAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.userName = Utils.findRequiredViewAsType(source, R.id.search_name, "field 'userName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecentlyVisitedAdapter.ViewHolder target = this.target;
    // A second unbind call fails here because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userName = null;
  }
}

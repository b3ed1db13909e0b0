/*
 * Sets ProfileFragment's seven view fields to the views found by id in the inflated layout and
 * sets them back to null on unbind. ButterKnife.bind returns it to the fragment as its Unbinder.
 */
package com.bradaria.peoplesearch.fragments;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bradaria.peoplesearch.R;
import com.bradaria.peoplesearch.customview.CustomNestedScrollView;

public class ProfileFragment_ViewBinding implements Unbinder {
  /**
   * Becomes null on unbind, which also marks that the bindings are cleared.
   */
  private ProfileFragment target;

  @UiThread
  public ProfileFragment_ViewBinding(ProfileFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another type, naming the
    // field given in the string.
    target.profileRecyclerView = Utils.findRequiredViewAsType(source, R.id.user_details_list, "field 'profileRecyclerView'", RecyclerView.class);
    target.socialConnectionsRecyclerView = Utils.findRequiredViewAsType(source, R.id.user_socialconnection_list, "field 'socialConnectionsRecyclerView'", RecyclerView.class);
    target.mProfileScrollView = Utils.findRequiredViewAsType(source, R.id.profile_scrollview, "field 'mProfileScrollView'", CustomNestedScrollView.class);
    target.mSocialConnectionCard = Utils.findRequiredViewAsType(source, R.id.card_social_connection, "field 'mSocialConnectionCard'", CardView.class);
    target.mUserDetailsCard = Utils.findRequiredViewAsType(source, R.id.card_user_details, "field 'mUserDetailsCard'", CardView.class);
    // Bound as a plain View, so no type check applies.
    target.mNoInternetView = Utils.findRequiredView(source, R.id.profile_frag_no_network_view, "field 'mNoInternetView'");
    target.mRetryBtn = Utils.findRequiredViewAsType(source, R.id.btn_retry, "field 'mRetryBtn'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileFragment target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are set to null.
    this.target = null;

    target.profileRecyclerView = null;
    target.socialConnectionsRecyclerView = null;
    target.mProfileScrollView = null;
    target.mSocialConnectionCard = null;
    target.mUserDetailsCard = null;
    target.mNoInternetView = null;
    target.mRetryBtn = null;
  }
}

/*
 * Connects OrganisationFragment to its inflated layout: the constructor looks up each view by id,
 * casts it to the field's type and assigns it into the fragment, and wires the show-managers line
 * to onManagersViewClick. unbind reverses all of this exactly once, clearing the fragment's view
 * fields and removing the click listener so the view tree no longer refers to the fragment.
 */
package com.bradaria.peoplesearch.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradaria.peoplesearch.R;

public class OrganisationFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind and checked there to detect a second call.
   */
  private OrganisationFragment target;

  /**
   * Kept separately so unbind can remove the click listener after the fragment's own reference to
   * that view is nulled.
   */
  private View managersBottomLineView;

  @UiThread
  public OrganisationFragment_ViewBinding(final OrganisationFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup fails when the id is absent from the layout or has the wrong type, and the
    // description string names the field in that error.
    target.mOrganisationRecyclerView = Utils.findRequiredViewAsType(source, R.id.user_org_list, "field 'mOrganisationRecyclerView'", RecyclerView.class);
    target.mReporteesRecyclerView = Utils.findRequiredViewAsType(source, R.id.user_reportees_list, "field 'mReporteesRecyclerView'", RecyclerView.class);
    target.mCurrentUserName = Utils.findRequiredViewAsType(source, R.id.current_user_search_name, "field 'mCurrentUserName'", TextView.class);
    target.mCurrentUserTitle = Utils.findRequiredViewAsType(source, R.id.current_user_search_role, "field 'mCurrentUserTitle'", TextView.class);
    target.mCurrentUserImage = Utils.findRequiredViewAsType(source, R.id.search_user_imageview, "field 'mCurrentUserImage'", ImageView.class);
    target.mProgressBar = Utils.findRequiredView(source, R.id.status_progressbar, "field 'mProgressBar'");
    target.mOrganisationContainer = Utils.findRequiredView(source, R.id.organisation_layout, "field 'mOrganisationContainer'");
    target.mShowManagersText = Utils.findRequiredViewAsType(source, R.id.show_managers_text, "field 'mShowManagersText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.show_managers_bottom_line, "field 'mShowManagersBottomLine'");
    target.mShowManagersBottomLine = view;
    managersBottomLineView = view;
    // Debounced so a rapid burst of taps triggers the expansion only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onManagersViewClick();
      }
    });
    target.mReporteesTextView = Utils.findRequiredViewAsType(source, R.id.repotees_textview, "field 'mReporteesTextView'", TextView.class);
    target.mShowMoreIcon = Utils.findRequiredViewAsType(source, R.id.show_more_icon, "field 'mShowMoreIcon'", ImageView.class);
    target.mCardView = Utils.findRequiredViewAsType(source, R.id.org_frag_card_view, "field 'mCardView'", CardView.class);
    target.mNoInternetView = Utils.findRequiredView(source, R.id.org_frag_no_network_view, "field 'mNoInternetView'");
    target.mRetryBtn = Utils.findRequiredViewAsType(source, R.id.btn_retry, "field 'mRetryBtn'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrganisationFragment target = this.target;
    // unbind may run only once; a second call throws instead of silently succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mOrganisationRecyclerView = null;
    target.mReporteesRecyclerView = null;
    target.mCurrentUserName = null;
    target.mCurrentUserTitle = null;
    target.mCurrentUserImage = null;
    target.mProgressBar = null;
    target.mOrganisationContainer = null;
    target.mShowManagersText = null;
    target.mShowManagersBottomLine = null;
    target.mReporteesTextView = null;
    target.mShowMoreIcon = null;
    target.mCardView = null;
    target.mNoInternetView = null;
    target.mRetryBtn = null;

    // Removing the listener drops the anonymous listener's reference to target, so the view no
    // longer keeps the fragment reachable.
    managersBottomLineView.setOnClickListener(null);
    managersBottomLineView = null;
  }
}

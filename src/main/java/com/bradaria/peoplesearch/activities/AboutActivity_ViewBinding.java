/*
 * Connects AboutActivity's annotated fields and handler methods to its layout. The constructor
 * looks up each view by id, casts it and assigns it to the activity's field, then attaches a
 * listener that calls the matching handler. It keeps its own reference to every view that got a
 * listener. unbind uses these to detach the listeners after nulling the activity's fields.
 * ButterKnife.bind(this) in AboutActivity.onCreate creates this object, so the layout must already
 * be set.
 */
package com.bradaria.peoplesearch.activities;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradaria.peoplesearch.R;

public class AboutActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null target means the bindings were already cleared.
   */
  private AboutActivity target;

  private View termView;

  private View privacyView;

  private View sendView;

  private View switchView;

  private View oslView;

  @UiThread
  public AboutActivity_ViewBinding(AboutActivity target) {
    // Uses the window's decor view as the search root, so it only finds views after the activity
    // has called setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AboutActivity_ViewBinding(final AboutActivity target, View source) {
    this.target = target;

    View view;
    // Fails with an exception naming the field if the id is absent or the view has the wrong type,
    // instead of leaving the field null.
    target.mAboutToolbar = Utils.findRequiredViewAsType(source, R.id.about_toolbar, "field 'mAboutToolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.term_service_text, "field 'mTermTextview' and method 'onTermClick'");
    target.mTermTextview = Utils.castView(view, R.id.term_service_text, "field 'mTermTextview'", TextView.class);
    termView = view;
    // The debouncing listener ignores further clicks on any debounced view until the main thread
    // runs its next posted task, so a quick double tap calls onTermClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTermClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.privacy_text, "field 'mPrivacyTextview' and method 'onPrivacyClick'");
    target.mPrivacyTextview = Utils.castView(view, R.id.privacy_text, "field 'mPrivacyTextview'", TextView.class);
    privacyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPrivacyClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.send_text, "field 'mSendTextview' and method 'onSendClick'");
    target.mSendTextview = Utils.castView(view, R.id.send_text, "field 'mSendTextview'", TextView.class);
    sendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSendClick();
      }
    });
    target.mAppNameTextview = Utils.findRequiredViewAsType(source, R.id.about_appname_tv, "field 'mAppNameTextview'", TextView.class);
    target.mVersionTextview = Utils.findRequiredViewAsType(source, R.id.about_appversion_tv, "field 'mVersionTextview'", TextView.class);
    target.mBuildTextview = Utils.findRequiredViewAsType(source, R.id.about_buildnumber_tv, "field 'mBuildTextview'", TextView.class);
    // The switch gets a plain checked-change listener with no debouncing, so programmatic
    // setChecked calls also reach onSwitchToggled.
    view = Utils.findRequiredView(source, R.id.switch_rage_shake, "field 'mRageShakeSwitch' and method 'onSwitchToggled'");
    target.mRageShakeSwitch = Utils.castView(view, R.id.switch_rage_shake, "field 'mRageShakeSwitch'", Switch.class);
    switchView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        target.onSwitchToggled(isChecked);
      }
    });
    // osl_text has only a click handler and no field, so nothing on the activity is assigned for
    // it.
    view = Utils.findRequiredView(source, R.id.osl_text, "method 'onOslClick'");
    oslView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onOslClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AboutActivity target = this.target;
    // A second unbind call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAboutToolbar = null;
    target.mTermTextview = null;
    target.mPrivacyTextview = null;
    target.mSendTextview = null;
    target.mAppNameTextview = null;
    target.mVersionTextview = null;
    target.mBuildTextview = null;
    target.mRageShakeSwitch = null;

    // Listeners are removed through the stored view references, because the activity's fields were
    // nulled just above.
    termView.setOnClickListener(null);
    termView = null;
    privacyView.setOnClickListener(null);
    privacyView = null;
    sendView.setOnClickListener(null);
    sendView = null;
    ((CompoundButton) switchView).setOnCheckedChangeListener(null);
    switchView = null;
    oslView.setOnClickListener(null);
    oslView = null;
  }
}

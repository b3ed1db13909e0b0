/*
 * Connects the dialog's annotated fields and click handlers to the views in its layout. The
 * one-argument constructor searches the dialog window's decor view. The two-argument constructor
 * looks up each required view by id, stores it in the dialog's field, and attaches a debouncing
 * click listener that forwards to onCallItemClick or onSmsItemClick. unbind reverses this by
 * clearing the fields and removing the listeners. A second call to unbind throws, because target
 * is already null.
 */
package com.bradaria.peoplesearch.customview;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradaria.peoplesearch.R;

public class CallSmsBottomSheetDialog_ViewBinding implements Unbinder {
  private CallSmsBottomSheetDialog target;

  /**
   * The call and SMS views are kept here so that unbind can detach their listeners after the
   * dialog's own fields have been cleared.
   */
  private View callView;

  private View smsView;

  @UiThread
  public CallSmsBottomSheetDialog_ViewBinding(CallSmsBottomSheetDialog target) {
    // The decor view holds whatever setContentView installed, so the dialog's layout must be set
    // before binding runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CallSmsBottomSheetDialog_ViewBinding(final CallSmsBottomSheetDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is missing from the layout, and the description names the
    // field and method that needed it.
    view = Utils.findRequiredView(source, R.id.call_layout, "field 'callLayout' and method 'onCallItemClick'");
    target.callLayout = view;
    callView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onCallItemClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.sms_layout, "field 'smsLayout' and method 'onSmsItemClick'");
    target.smsLayout = view;
    smsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onSmsItemClick();
      }
    });
    target.phoneNumberTextView = Utils.findRequiredViewAsType(source, R.id.phonenumber_tv, "field 'phoneNumberTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CallSmsBottomSheetDialog target = this.target;
    // This guard makes unbind one-shot; target is nulled first, so repeating the call is reported
    // rather than touching cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.callLayout = null;
    target.smsLayout = null;
    target.phoneNumberTextView = null;

    callView.setOnClickListener(null);
    callView = null;
    smsView.setOnClickListener(null);
    smsView = null;
  }
}

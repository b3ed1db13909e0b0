/*
 * Shows a bottom sheet that offers to call or text one phone number. The constructor stores the
 * number and a work flag, then sets the layout. onCreate binds the views, shows the number and
 * hides the SMS row when the number is a work number. A tap on the call row logs an analytics
 * event labelled "Work" or "Mobile" and then passes the number to DialogHelper to dial. A tap on
 * the SMS row passes it to DialogHelper to send a text.
 */
package com.bradaria.peoplesearch.customview;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.bradaria.peoplesearch.R;
import com.bradaria.peoplesearch.util.AnalyticsTracker;
import com.bradaria.peoplesearch.util.DialogHelper;

public class CallSmsBottomSheetDialog extends BottomSheetDialog {

    private Context context;
    private String phoneNumber;
    private boolean isWork;

    @BindView(R.id.call_layout)
    protected View callLayout;

    @BindView(R.id.sms_layout)
    protected View smsLayout;

    @BindView(R.id.phonenumber_tv)
    protected TextView phoneNumberTextView;

    public CallSmsBottomSheetDialog(@NonNull Context context, String phoneNumber, boolean isWork) {
        super(context);
        this.context = context;
        this.phoneNumber = phoneNumber;
        this.isWork = isWork;
        // The content is set here, before onCreate, so the views already exist when ButterKnife
        // binds them.
        setContentView(R.layout.call_bottom_sheet);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bound fields stay null until this call, so it must come before the number is shown
        // or the SMS row is hidden.
        ButterKnife.bind(this);
        phoneNumberTextView.setText(phoneNumber);
        // Work numbers offer calling only, so the SMS row and its click handler can't be reached.
        if (isWork) {
            smsLayout.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.call_layout)
    protected void onCallItemClick() {
        if (isWork) {
            AnalyticsTracker.trackProfileCalled(context, "Work",true);
        } else {
            AnalyticsTracker.trackProfileCalled(context, "Mobile",true);
        }

        DialogHelper.callNumber(context, phoneNumber);
    }

    @OnClick(R.id.sms_layout)
    protected void onSmsItemClick() {
        DialogHelper.sendSms(context, phoneNumber);
    }
}

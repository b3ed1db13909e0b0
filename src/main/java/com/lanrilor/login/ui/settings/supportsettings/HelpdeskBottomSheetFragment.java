package com.lanrilor.login.ui.settings.supportsettings;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.lanrilor.core.R;
import com.lanrilor.login.ui.settings.message.SupportSettingsMessage;
import com.lanrilor.sdk.SDKManager;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModelImpl;
import com.lanrilor.sdk.context.awsdkcontext.support.TokenAlarmScheduler;
import com.lanrilor.util.AuditLog;

/**
 * Shows the helpdesk e-mail address and telephone number that the console gives for this device
 * (SupportSettingsMessage); tapping one opens the mail or dialler app.
 */
public class HelpdeskBottomSheetFragment extends BottomSheetDialogFragment {

    private static final String TAG = "HelpdeskBottomSheet";

    private TextView emailView;
    private TextView phoneView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.awsdk_helpdesk_bottom_sheet, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        emailView = view.findViewById(R.id.awsdk_helpdesk_email);
        phoneView = view.findViewById(R.id.awsdk_helpdesk_phone);
        final android.content.Context appContext = requireContext().getApplicationContext();
        new Thread(() -> {
            TokenAlarmScheduler supportInfo = null;
            try {
                SDKDataModel model = new SDKDataModelImpl();
                SupportSettingsMessage message = new SupportSettingsMessage(model.getServerUrl(),
                        SDKManager.init(appContext).getDeviceUid());
                message.send();
                supportInfo = message.getSupportInfo();
            } catch (Exception e) {
                AuditLog.warn(TAG, "could not fetch the helpdesk details", e);
            }
            final TokenAlarmScheduler result = supportInfo;
            mainHandler.post(() -> showSupportInfo(result));
        }, TAG).start();
    }

    private void showSupportInfo(@Nullable TokenAlarmScheduler supportInfo) {
        if (!isAdded() || emailView == null) {
            return;
        }
        final String email = supportInfo == null ? "" : supportInfo.getEmail();
        final String phone = supportInfo == null ? "" : supportInfo.getTelephone();
        bind(emailView, email, new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email)));
        bind(phoneView, phone, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }

    private void bind(TextView view, String value, Intent action) {
        if (TextUtils.isEmpty(value)) {
            view.setVisibility(View.GONE);
            return;
        }
        view.setText(value);
        view.setVisibility(View.VISIBLE);
        view.setOnClickListener(v -> {
            if (action.resolveActivity(v.getContext().getPackageManager()) != null) {
                startActivity(action);
            }
        });
    }
}

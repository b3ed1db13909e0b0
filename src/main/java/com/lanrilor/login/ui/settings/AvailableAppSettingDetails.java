/*
 * Settings fragment whose layout has an install button that opens a store listing through a market
 * URI. On devices that DeviceUtil reports as TABLET9 it also shows its own title bar. That title
 * comes from its getTitleResId, the method it implements as a TitleProvider.
 */
package com.lanrilor.login.ui.settings;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

import com.lanrilor.core.R;
import com.lanrilor.util.DeviceUtil;

public class AvailableAppSettingDetails extends Fragment implements TitleProvider {

    private static final String TAG = "AvailableAppSettingDetails";
    private TextView titleView;

    @StringRes
    @Override
    public int getTitleResId() {
        return R.string.awsdk_avaliable_apps;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.awsdk_available_apps_setting, container, false);
        // Only TABLET9 devices reveal the in-fragment title; on other devices the title container
        // keeps the visibility set in the layout.
        if (DeviceUtil.getDeviceType(getContext()).equals(DeviceUtil.DeviceType.TABLET9)) {
            ((FrameLayout) view.findViewById(R.id.fragment_title)).setVisibility(View.VISIBLE);
            titleView = (TextView) view.findViewById(android.R.id.title);
            titleView.setText(getTitleResId());
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Link the button to the play store app.
        view.findViewById(R.id.awsdk_install).setOnClickListener(view1 -> {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=com.lanrilor.vmworkspace"));
            // A null result means no installed app handles market URIs, and the click then does
            // nothing instead of failing with ActivityNotFoundException.
            if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                startActivity(intent);
            }
        });
    }
}

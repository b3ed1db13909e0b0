package com.lanrilor.app;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanrilor.sdk.context.awsdkcontext.AwSdkContext;
import com.lanrilor.sdk.context.awsdkcontext.handlers.SDKBaseHandler;

import java.util.List;

/**
 * What an application built on the SDK hands to it: the {@link LanriLorAppCallbacks} plus the
 * application's own start-up, intents and switches. {@link AWApplication} forwards every call it
 * does not answer itself to {@link AWSDKApplicationDelegate}.
 */
public interface AWSDKApplication extends LanriLorAppCallbacks {

    /** The screen the login chain opens once the SDK is ready. */
    @NonNull
    Intent getMainActivityIntent();

    /** The launcher screen that starts the login chain. */
    @Nullable
    Intent getMainLauncherIntent();

    @NonNull
    Intent getNotificationActivityIntent();

    @DrawableRes
    int getNotificationIcon();

    boolean getIsStandAloneAllowed();

    @NonNull
    String getAppTextEula();

    @NonNull
    Context getAwAppContext();

    @NonNull
    byte[] getPassword();

    boolean isAppProcess();

    @NonNull
    List<SDKBaseHandler> getAppExtraSteps(@Nullable AwSdkContext.ResultCallback chainCallBack);

    /** Runs the application's own start-up once the SDK has started. */
    void onPostCreate();

    void initService(@Nullable String channelIdentifier);

    @Nullable
    String getApplicationConfigVersion();

    @Nullable
    String getApplicationConfigType();

    void onTLSCertificateRotationRequired(@NonNull String host, int certificateState, long certExpTime);

    boolean isGeofencingSupported();

    boolean getMagCertificateEnable();

    int getScheduleSdkFetchTime();

    int getSettingsFetchThresholdTimeInMillis();

    boolean requiresSDKSettings();

    boolean shouldRegisterForSSO();

    int getNightMode();

    @NonNull
    @Override
    AWSDKApplication getDelegate();
}

package com.lanrilor.app;

import android.app.Application;

import com.lanrilor.bizlib.beacon.BeaconFactory;
import com.lanrilor.bizlib.command.CommandSyncContext;
import com.lanrilor.certpinning.SSLPinningContext;
import com.lanrilor.keymanagement.unifiedpin.api.UnifiedPinDependencies;
import com.lanrilor.login.branding.BrandingHost;
import com.lanrilor.mutualtls.RenewalStatusListener;
import com.lanrilor.sdk.configuration.KeySetListener;
import com.lanrilor.sdk.configuration.SecureChannelConfig;
import com.lanrilor.sdk.context.awsdkcontext.unenroll.ChainHost;
import com.lanrilor.sdk.p2p.ChannelRegistry;
import com.lanrilor.storage.PreferenceErrorListener;

import notification.ServiceCallbacks;
import ext.core.service.ServiceHandle;

/**
 * Combines all these callback interfaces into one type, so a single object can satisfy every one
 * of them.
 */
public interface LanriLorAppCallbacks extends SecureChannelConfig, ChainHost, ChannelRegistry, CommandSyncContext, UnifiedPinDependencies, ServiceCallbacks, PreferenceErrorListener, BrandingHost, KeySetListener, SSLPinningContext, BeaconFactory, ServiceHandle, RenewalStatusListener {
    @org.jetbrains.annotations.NotNull
    LanriLorAppCallbacks getDelegate();

    @org.jetbrains.annotations.Nullable
    Object getExtra(@org.jetbrains.annotations.NotNull String str, @org.jetbrains.annotations.Nullable Object obj);

    /**
     * Receives the Application instance. isReady and reset are separate calls on the same object.
     */
    void initialize(@org.jetbrains.annotations.NotNull Application application);

    boolean isReady();

    void reset();
}

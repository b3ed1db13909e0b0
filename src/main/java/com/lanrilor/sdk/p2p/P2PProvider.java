package com.lanrilor.sdk.p2p;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Channel data between apps signed alike: a peer pushes its data ("push") or asks for this app's
 * ("request") through {@link #call}; the channel is looked up in the application's
 * {@link ChannelRegistry}. The authority is the package name plus {@link #AUTHORITY_SUFFIX}.
 */
public class P2PProvider extends ContentProvider {

    static final String AUTHORITY_SUFFIX = ".awsdk.p2p";
    private static final String METHOD_PUSH = "push";
    private static final String METHOD_REQUEST = "request";

    private static Uri uriFor(String packageName) {
        return Uri.parse("content://" + packageName + AUTHORITY_SUFFIX);
    }

    /** Sends the channel's data to every other package listed. */
    static void pushData(Context context, Bundle data, P2PChannel channel, List<String> packages) {
        for (String pkg : packages) {
            if (!pkg.equals(context.getPackageName())) {
                try {
                    context.getContentResolver().call(uriFor(pkg), METHOD_PUSH, channel.getId(), data);
                } catch (RuntimeException e) {
                    // the peer is gone or refused the call; the others still get the data
                }
            }
        }
    }

    /** Asks each other provider package (only the given ones, when given) for its data and merges it. */
    static void requestData(Context context, P2PChannel channel, List<String> providerPackages, String[] packages) {
        List<String> wanted = packages == null ? null : Arrays.asList(packages);
        for (String pkg : providerPackages) {
            if (pkg.equals(context.getPackageName()) || (wanted != null && !wanted.contains(pkg))) {
                continue;
            }
            Bundle reply;
            try {
                reply = context.getContentResolver().call(uriFor(pkg), METHOD_REQUEST, channel.getId(), null);
            } catch (RuntimeException e) {
                reply = null;
            }
            channel.mergeData(new ComponentName(pkg, P2PProvider.class.getName()), reply, AbstractP2PChannel.TARGET_PROVIDER);
        }
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Nullable
    @Override
    public Bundle call(@NonNull String method, @Nullable String channelId, @Nullable Bundle extras) {
        Context context = getContext();
        String caller = getCallingPackage();
        if (context == null || caller == null || channelId == null
                || context.getPackageManager().checkSignatures(context.getPackageName(), caller) != PackageManager.SIGNATURE_MATCH
                || !(context.getApplicationContext() instanceof ChannelRegistry)) {
            return null;
        }
        P2PChannel channel = ((ChannelRegistry) context.getApplicationContext()).getChannel(channelId);
        if (channel == null) {
            return null;
        }
        if (METHOD_PUSH.equals(method)) {
            channel.mergeData(new ComponentName(caller, P2PProvider.class.getName()), extras, AbstractP2PChannel.TARGET_PROVIDER);
            return null;
        }
        if (METHOD_REQUEST.equals(method)) {
            try {
                return channel.fetchLocalData(2, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return null;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        return null;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        return null;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }
}

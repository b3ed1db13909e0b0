package com.lanrilor.sdk.p2p;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.concurrent.TimeUnit;

/**
 * Channel data by broadcast, for peers below Android 8: a request makes this app push its data,
 * pushed data is merged into the channel.
 */
public class P2PReceiver extends BroadcastReceiver {

    static final String ACTION_REQUEST = "com.lanrilor.sdk.p2p.REQUEST";
    static final String ACTION_PUSH = "com.lanrilor.sdk.p2p.PUSH";
    private static final String EXTRA_CHANNEL = "channel";
    private static final String EXTRA_FROM = "from";
    private static final String EXTRA_DATA = "data";

    static void requestData(Context context, String channelId, ComponentName from) {
        send(context, ACTION_REQUEST, channelId, from, null);
    }

    /** Broadcasts the channel's local data to the broadcast peers. */
    static void pushData(Context context, String channelId, ComponentName from) {
        P2PChannel channel = channel(context, channelId);
        Bundle data = null;
        if (channel != null) {
            try {
                data = channel.fetchLocalData(2, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        send(context, ACTION_PUSH, channelId, from, data);
    }

    private static void send(Context context, String action, String channelId, ComponentName from, Bundle data) {
        for (String pkg : PeerPackages.getV1Packages(context)) {
            if (context.getPackageManager().checkSignatures(context.getPackageName(), pkg) != PackageManager.SIGNATURE_MATCH) {
                continue;
            }
            Intent intent = new Intent(action).setPackage(pkg)
                    .putExtra(EXTRA_CHANNEL, channelId)
                    .putExtra(EXTRA_FROM, from)
                    .putExtra(EXTRA_DATA, data);
            context.sendBroadcast(intent);
        }
    }

    private static P2PChannel channel(Context context, String channelId) {
        Context app = context.getApplicationContext();
        return channelId != null && app instanceof ChannelRegistry ? ((ChannelRegistry) app).getChannel(channelId) : null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String channelId = intent.getStringExtra(EXTRA_CHANNEL);
        P2PChannel channel = channel(context, channelId);
        if (channel == null) {
            return;
        }
        if (ACTION_REQUEST.equals(intent.getAction())) {
            pushData(context, channelId, channel.getServiceComponent(context));
        } else if (ACTION_PUSH.equals(intent.getAction())) {
            channel.mergeData((ComponentName) intent.getParcelableExtra(EXTRA_FROM), intent.getBundleExtra(EXTRA_DATA), AbstractP2PChannel.TARGET_V1);
        }
    }
}

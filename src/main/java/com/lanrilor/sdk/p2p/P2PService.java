package com.lanrilor.sdk.p2p;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * The component peers name as the sender of channel data; started for a channel it pushes that
 * channel's local data to the peers.
 */
public class P2PService extends Service {

    private static final String EXTRA_CHANNEL = "channel";

    @Deprecated
    static void start(Context context, ComponentName from, ComponentName to, String channelId) {
        context.startService(new Intent().setComponent(to != null ? to : new ComponentName(context, P2PService.class))
                .putExtra("from", from)
                .putExtra(EXTRA_CHANNEL, channelId));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Context app = getApplicationContext();
        String channelId = intent != null ? intent.getStringExtra(EXTRA_CHANNEL) : null;
        if (channelId != null && app instanceof ChannelRegistry) {
            final P2PChannel channel = ((ChannelRegistry) app).getChannel(channelId);
            if (channel != null) {
                new Thread(channel::pushLocalData).start();
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

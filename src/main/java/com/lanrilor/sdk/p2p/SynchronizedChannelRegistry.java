/*
 * Holds channels in a synchronized HashMap keyed by id, so each single get, put or remove is
 * thread safe. Registering an id again replaces the earlier channel, refresh does nothing and
 * isAvailable is always true.
 */
package com.lanrilor.sdk.p2p;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Channel registry backed by a synchronized map.
 *
 */
public class SynchronizedChannelRegistry implements ChannelRegistry{

  /** registered channels mapped by channelId. */
  protected final Map<String, P2PChannel> channels = Collections.synchronizedMap(new HashMap<>());

  @Override
  public P2PChannel getChannel(@NonNull String channelId) {
    return channels.get(channelId);
  }

  @Override
  public void registerChannel(@NonNull String channelId, P2PChannel channel) {
    channels.put(channelId, channel);
  }

  @Override
  public void refresh(String packageName) {
  }

  @Override
  public void removeChannel(@NonNull String channelId) {
    channels.remove(channelId);
  }

  @Override
  public boolean isAvailable() {
    return true;
  }
}

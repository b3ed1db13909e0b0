package com.lanrilor.sdk.p2p;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Interface containing all methods required for the SDK to maintain an in process registry of
 * channels.
 *
 */
public interface ChannelRegistry {

  /**
   * Refresh channels for package name.
   */
  void refresh(String packageName);

  /**
   * Register a channel based on the channel name.
   */
  void registerChannel(@NonNull String channelName, P2PChannel channel);

  /**
   * Remove the channel from the registry.
   */
  void removeChannel(@NonNull String channelName);

  /**
   * Get the channel for the channel name.
   */
  @Nullable
  P2PChannel getChannel(@NonNull String channelName);

  /**
   * Determine if this channel registry is active.
   */
  boolean isAvailable();

}

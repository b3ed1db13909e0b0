package com.lanrilor.sdk.p2p;

import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import java.util.concurrent.TimeUnit;

/**
 * Interface defining all components required for a set of apps to share data with peers.
 *
 */
public interface P2PChannel {

  /**
   * Get the common component that should receive broadcasts from peers.
   */
  @NonNull
  ComponentName getServiceComponent(@NonNull Context context);

  /**
   * Gets data from local storage for this channel.
   *
   * @param timeoutSeconds Max amount of time to spend retrieving data.
   * @param timeUnit       Unit of time to perform action in.
   * @return Bundle of data to exchange with peers.
   */
  @WorkerThread
  Bundle fetchLocalData(int timeoutSeconds, TimeUnit timeUnit) throws InterruptedException;

  /**
   * Get local data and push to peers, and merge the data
   *
   * @param timeoutSeconds - how long to wait for results
   * @param timeUnit       - what time unit to count from
   * @param peerCount      - maximum number of peer responses to wait for
   * @return data bundle from the channel
   * @throws InterruptedException if interrupted while waiting
   */
  @WorkerThread
  Bundle fetchDataFromPeers(int timeoutSeconds, TimeUnit timeUnit, int peerCount) throws InterruptedException;

  @WorkerThread
  Bundle fetchDataFromPeersFiltered(int timeoutSeconds, TimeUnit timeUnit, int peerCount, String[] packages) throws InterruptedException;

  @WorkerThread
  Bundle fetchDataForPackages(int timeoutSeconds, TimeUnit timeUnit, String[] packages) throws InterruptedException;

  @Deprecated
  void startP2PService(ComponentName from, ComponentName to);

  /**
   * Push local data to all peers.
   */
  void pushLocalData();

  /**
   * Exchange data with all peers.
   */
  void pushAll();

  /**
   * Merge incoming data and notify registered listeners of the resulting data.
   *
   * @param from The sending component.
   * @return true if the data was accepted.
   */
  boolean mergeData(ComponentName from, Bundle data, int target);

  /**
   * Check host supports the target package application.
   *
   * @param context     context
   * @param packageName target package name.
   * @return is target app supported on host
   */
  boolean isSupported(Context context, String packageName);

  /**
   * Update local bundle data
   *
   * @param updates data bundle to apply locally
   * @return status of applying data
   */
  boolean applyData(Bundle updates);

  /**
   * Compares the bundles and determines if they have the same data.
   *
   * @param bundleA Bundle to compare.
   * @param bundleB Bundle to compare against.
   * @return true if both are null, equal in size, keys, and data.
   */
  boolean isSameData(Bundle bundleA, Bundle bundleB);

  boolean isTrustedChannel();

  /**
   * Retrieve the common identifier reference identifier
   */
  String getId();

  String getName();
}

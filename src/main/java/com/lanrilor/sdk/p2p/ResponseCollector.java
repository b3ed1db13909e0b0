package com.lanrilor.sdk.p2p;

import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;

import com.lanrilor.util.AuditLog;

import java.util.Comparator;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Collects data responses from peers and keeps the preferred bundle until all expected peers
 * answered or the timeout passes.
 *
 */
public class ResponseCollector implements ResponseListener {

  private static final String TAG = "P2PDataHelper";

  private final AtomicReference<Bundle> result = new AtomicReference<>();
  private final Comparator<Bundle> comparator;
  private final CountDownLatch latch = new CountDownLatch(1);

  private int expectedV1;
  private int expectedProvider;

  private int receivedV1;
  private int receivedProvider;
  private Context context;

  /**
   * Create a response helper to count responses for the provided peer counts and compare data in
   * order to select the result.
   * @param peerCount max number of responses to wait for.
   * @param comparator compare to determine which result to return.
   */
  public ResponseCollector(Context context, int peerCount, Comparator<Bundle> comparator) {
    this.comparator = comparator;
    this.expectedV1 = Math.min(PeerPackages.getV1Packages(context).size(), peerCount);
    this.expectedProvider = Math.min(PeerPackages.getProviderPackages(context).size() - 1, peerCount);
    this.context = context;
  }

  private void checkCompletion() {
    boolean isComplete = false;
    if (receivedV1 >= expectedV1 && receivedProvider >= expectedProvider) {
      isComplete = true;
    }

    if (isComplete) {
      P2PStateManager.getInstance(context).setBusy(false);
      latch.countDown();
    } else {
      P2PStateManager.getInstance(context).setBusy(true);
    }
  }

  private void countResponse(int target) {
    if (target == AbstractP2PChannel.TARGET_V1) {
      receivedV1++;
    } else {
      receivedProvider++;
    }
  }

  public Bundle awaitResult(int timeoutSeconds, TimeUnit timeUnit)
      throws InterruptedException {
    latch.await(timeoutSeconds, timeUnit);
    return result.get();
  }

  @Override
  public synchronized void onDataResponse(ComponentName from, P2PChannel channel, Bundle data, int target) {
    AuditLog.info(TAG, "onDataResponse - from=" + from);
    Bundle current = result.get();
    if (current == null || comparator.compare(current, data) < 0) {
      result.set(data);
    }

    countResponse(target);
    checkCompletion();
  }
}

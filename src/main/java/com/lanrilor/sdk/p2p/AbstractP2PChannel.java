package com.lanrilor.sdk.p2p;

import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.lanrilor.util.AndroidVersion;
import com.lanrilor.util.AuditLog;

import text.codepoint.TextShifter;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.TimeUnit;

public abstract class AbstractP2PChannel implements P2PChannel {
  public static final int TARGET_V1 = 1;
  public static final int TARGET_PROVIDER = 2;
  private static final String TAG = "AbstractP2PChannel";
  /**
   * Listeners for receiving collected data from peers.
   */
  private final WeakHashMap<ResponseListener, Object> listeners = new WeakHashMap<>();
  private final Handler handler;
  protected final Context appContext;
  protected final Looper looper;

  public AbstractP2PChannel(Context context, Looper looper) {
    this.appContext = context.getApplicationContext();
    this.looper = looper;
    this.handler = new Handler(looper);
  }

  @Override
  @RequiresApi(26)
  public void pushAll() {
    pushMergedData(null);
  }

  /**
   * Push local data to peers.
   */
  @RequiresApi(Build.VERSION_CODES.O)
  @Override
  public void pushLocalData() {
    try {
      Bundle data = fetchLocalData(2, TimeUnit.SECONDS);
      P2PProvider.pushData(appContext, data, this, PeerPackages.getProviderPackages(appContext));
    } catch (InterruptedException e) {
      AuditLog.warn("Channel", "Unable to get local data for push", e);
    }

    // Only broadcast below API 26
    if (!isOreoOrLater()) {
      P2PReceiver.pushData(appContext, getId(), getServiceComponent(appContext));
    }
  }

  @Override
  public Bundle fetchDataForPackages(int timeoutSeconds, TimeUnit timeUnit, String[] packages) throws InterruptedException {
    // only local data
    return fetchLocalData(timeoutSeconds, timeUnit);
  }

  /**
   * Get local data and push to peers, and merge the data
   *
   * @param timeoutSeconds - how long to wait for results
   * @param timeUnit       - what time unit to count from
   * @param target         - maximum number of peer responses to wait for
   * @return data bundle from the channel
   * @throws InterruptedException if interrupted while waiting
   */
  @RequiresApi(Build.VERSION_CODES.O)
  @Override
  public Bundle fetchDataFromPeers(int timeoutSeconds, TimeUnit timeUnit, int target) throws InterruptedException {
    return fetchDataFromPeersFiltered(timeoutSeconds, timeUnit, target, null);
  }

  @RequiresApi(Build.VERSION_CODES.O)
  @Override
  public Bundle fetchDataFromPeersFiltered(int timeoutSeconds, TimeUnit timeUnit, int target, String[] packages) throws InterruptedException {
    Bundle data = null;

    ResponseCollector helper = new ResponseCollector(appContext, target,
        (o1, o2) -> acceptsData(o2, o1) ? -1 : 1);
    addListener(helper);
    pushMergedData(packages);
    try {
      data = helper.awaitResult(timeoutSeconds, timeUnit);
    } finally {
      removeListener(helper);
    }

    return data;
  }

  private void pushMergedData(String[] packages) {
    if (!isOreoOrLater() && !PeerPackages.getV1Packages(appContext).isEmpty()) {
      P2PReceiver.requestData(appContext, getId(), getServiceComponent(appContext));
    } else {
      AuditLog.warn("Channel", "");
      dispatchResponse(null, null, TARGET_V1);
    }

    List<String> providerPackages = PeerPackages.getProviderPackages(appContext);
    if (!providerPackages.isEmpty() && providerPackages.size() != 1) {
      P2PProvider.requestData(appContext, this, providerPackages, packages);
    } else {
      AuditLog.warn("Channel", "");
      dispatchResponse(null, null, TARGET_PROVIDER);
    }
  }

  @Override
  @Deprecated
  public void startP2PService(ComponentName from, ComponentName to) {
    P2PService.start(appContext, from, to, getId());
  }

  public void addListener(ResponseListener listener) {
    synchronized (listeners) {
      listeners.put(listener, null);
    }
  }

  @RequiresApi(Build.VERSION_CODES.O)
  @Override
  public synchronized boolean mergeData(@NonNull ComponentName from, Bundle dataBundle, int target) {
    if (dataBundle == null || from == null) {
      AuditLog.info("Channel", "Empty data or sender empty, return");
      return false;
    }
    String pkg = from.getPackageName();
    if (appContext.getApplicationContext().getPackageName().equals(pkg)) {
      dispatchResponse(from, dataBundle, target);
      return false;
    }

    Bundle currentData = null;
    try {
      currentData = fetchLocalData(10, TimeUnit.SECONDS);
    } catch (InterruptedException ie) {
      AuditLog.error("Channel", "mergeData: interrupted trying to fetch local data", ie);
    }

    if (acceptsData(dataBundle, currentData)) {
      if (applyData(dataBundle)) {
        pushToTarget(target == TARGET_PROVIDER ? TARGET_V1 : TARGET_PROVIDER);
      }
      onDataMerged(dataBundle);

      // Dispatch updated state
      dispatchResponse(from, dataBundle, target);

      return true;
    } else if (isSameData(dataBundle, currentData)) {
      // Channel does not accept the data, still dispatch the state
      dispatchResponse(from, dataBundle, target);
    } else {
      // dispatch the local data instead
      dispatchResponse(from, currentData, target);
    }
    return false;
  }

  @Override
  public boolean isSupported(Context context, String packageName) {
    return NetworkStateListener.checkSupported(packageName, context);
  }

  @Override
  public boolean isSameData(Bundle bundleA, Bundle bundleB) {
    if (bundleA == null && bundleB == null) {
      return true;
    }

    // only one is null
    if (bundleA == null || bundleB == null) {
      return false;
    }

    // both not null at this point
    // Size mismatch
    if (bundleA.size() != bundleB.size()) {
      return false;
    }

    // both not null and same size at this point
    Set<String> keys = bundleA.keySet();
    for (String key : keys) {
      Object objA = bundleA.get(key);
      Object objB = bundleB.get(key);

      if (objA instanceof Bundle && objB instanceof Bundle) {
        if (!isSameData((Bundle) objA, (Bundle) objB)) {
          return false;
        }
      } else if (objA == null) {
        if (!(objB == null && bundleB.containsKey(key))) {
          return false;
        }
      } else {
        if (!objA.equals(objB)) {
          return false;
        }
      }
    }

    return true;
  }

  /**
   * Fire notification to all registered listeners
   *
   * @param from           the component with the data
   * @param data           the data collected
   * @param expectedTarget future target
   */
  public void dispatchResponse(final ComponentName from, final Bundle data, final int expectedTarget) {
    final ArrayList<ResponseListener> list;
    synchronized (listeners) {
      list = new ArrayList<>(listeners.keySet());
    }
    final int count = list.size();

    AuditLog.info("Channel", "fireDataResponse: from=" + from + ", listeners=" + count);
    if (count > 0) {
      if (Looper.myLooper() != looper) {
        handler.post(() -> {
          for (ResponseListener listener : list) {
            listener.onDataResponse(from, AbstractP2PChannel.this, data, expectedTarget);
          }
        });
      } else {
        for (ResponseListener listener : list) {
          listener.onDataResponse(from, AbstractP2PChannel.this, data, expectedTarget);
        }
      }
    }
  }

  @RequiresApi(Build.VERSION_CODES.O)
  private void pushToTarget(int pushTarget) {
    if (pushTarget == TARGET_V1 && !isOreoOrLater()) {
      AuditLog.warn("Channel", "push data to v1 apps ");
      P2PReceiver.pushData(appContext, getId(), getServiceComponent(appContext));
    } else if (pushTarget == TARGET_PROVIDER) {
      Bundle data;
      try {
        data = fetchLocalData(2, TimeUnit.SECONDS);
        P2PProvider.pushData(appContext, data, this, PeerPackages.getProviderSignatures(appContext));
      } catch (InterruptedException e) {
        AuditLog.warn("Channel", "Unable to get local data for push", e);
      }
    }
  }

  private boolean isOreoOrLater() {
    return AndroidVersion.getSdkInt(appContext.getApplicationContext()) >= Build.VERSION_CODES.O;
  }

  /**
   * Called after a successful merge of data with another peer.
   *
   * @param newData Merged bundle data.
   */
  protected void onDataMerged(Bundle newData) {
    // extending class should implement
  }

  public void removeListener(ResponseListener helper) {
    synchronized (listeners) {
      listeners.remove(helper);
    }
  }

  /**
   * Get the common component that should receive broadcasts from peers.
   */
  @Override
  @NonNull
  public ComponentName getServiceComponent(@NonNull Context context) {
    return new ComponentName(context.getApplicationContext(), P2PService.class);
  }

  /**
   * Determine if the data provided is accepted by this channel.
   */
  protected abstract boolean acceptsData(Bundle first, Bundle second);

  public static SharedPreferences getPreferences(Context context) {
    try {
      Method method = Context.class
          .getMethod(TextShifter.shift("", 'M', '\u0019', '\u0002'), String.class, int.class);
      Object[] args = {"", 4};
      Object preferences;
      try {
        preferences = method.invoke(context, args);
      } catch (InvocationTargetException e) {
        throw e.getCause();
      }
      return (SharedPreferences) preferences;
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}

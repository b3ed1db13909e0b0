package com.lanrilor.certpinning;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.lanrilor.certpinning.service.ADPinnedPublicKeyMessage;
import com.lanrilor.core.LanriLorDevice;
import com.lanrilor.net.BaseMessage;
import com.lanrilor.net.HMACHeader;
import com.lanrilor.net.MDMStatusV2Message;
import com.lanrilor.sdk.context.SDKContext;
import com.lanrilor.sdk.context.SDKContextManager;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;

import text.codepoint.TextShifter;

import org.koin.java.KoinJavaComponent;

import app.task.TaskFuture;
import app.task.TaskQueueManager;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Class to check network reachability related to certificate pinning
 */
class ReachabilityChecker {
  private final WeakReference<Context> contextRef;
  private final NetworkReachability networkReachability;

  ReachabilityChecker(@NonNull Context context) {
    this.contextRef = new WeakReference<>(context.getApplicationContext());
    this.networkReachability = new NetworkReachability(context);
  }

  private SSLPinningStatus.Reachability probeDeviceService() {
    String etag = SDKContextManager.getInstance().getPinningStatus().getEtag();
    ADPinnedPublicKeyMessage message = new ADPinnedPublicKeyMessage(etag);
    try {
      CertPinningState.setInProbe(true);

      message.send();
      int code = message.getResponseStatusCode();
      if (code == 555 || code == 557) {
        return SSLPinningStatus.Reachability.UNREACHABLE;
      }

      return message.isTrusted()
          ? SSLPinningStatus.Reachability.REACHABLE_VALID
          : SSLPinningStatus.Reachability.REACHABLE_INVALID;

    } catch (MalformedURLException mue) {
      throw new IllegalArgumentException("malformed url", mue);
    } finally {
      CertPinningState.setInProbe(false);
    }
  }

  private SSLPinningStatus.Reachability probeHost(String host) {
    SDKContext context = SDKContextManager.getInstance();

    byte[] secureData = KoinJavaComponent.get(SDKDataModel.class).getSecureData();
    Context appContext = contextRef.get();
    String awDeviceUid = LanriLorDevice.getAwDeviceUid(appContext);
    String first = appContext.getPackageName();
    String second = awDeviceUid;
    HMACHeader requestHeader = new HMACHeader.Builder()
        .setBytes(secureData)
        .setFirst(first)
        .setSecond(second)
        .build();

    BaseMessage message = new MDMStatusV2Message("", awDeviceUid, host, requestHeader);
    try {
      CertPinningState.setInProbe(true);

      message.send();
      boolean isSslPinningFailed = context.getPinningStatus().isFailed();
      int code = message.getResponseStatusCode();
      switch (code) {
        case 200:
          return isSslPinningFailed
              ? SSLPinningStatus.Reachability.REACHABLE_NA
              : SSLPinningStatus.Reachability.REACHABLE_VALID;
        case 559:
          return SSLPinningStatus.Reachability.REACHABLE_INVALID;
      }

      return SSLPinningStatus.Reachability.UNREACHABLE;
    } catch (MalformedURLException mue) {
      throw new IllegalArgumentException("invalid url", mue);
    } finally {
      CertPinningState.setInProbe(false);
    }
  }

  private String getAutoDiscoveryHost() {
    return Uri.parse(ADPinnedPublicKeyMessage.DISCOVERY_URL_BASE).getHost();
  }

  private String getDeviceServiceHost() {
    try {
      SharedPreferences prefs = SDKContextManager.getInstance().getPreferences();
      Method method = SharedPreferences.class
          .getMethod(TextShifter.shiftWithTriple("feuUwvntn", '\u0090', '\u00ec', '\u0003'), String.class, String.class);
      Object result;
      try {
        result = method.invoke(prefs, "host", "");
      } catch (InvocationTargetException e) {
        throw e.getCause();
      }
      return (String) result;
    } catch (Throwable throwable) {
      throw rethrow(throwable);
    }
  }

  @NonNull
  synchronized TaskFuture<List<SSLPinningStatus>> checkReachability(@NonNull String network) {
    AtomicReference<NetworkReachability.Status> reference = new AtomicReference<>(NetworkReachability.Status.UNREACHABLE);
    networkReachability.checkReachability(network, reference::set);

    return TaskQueueManager.getInstance().postTask(network, () -> {
      String deviceServiceHost = getDeviceServiceHost();
      String autoDiscoveryHost = getAutoDiscoveryHost();
      SSLPinningStatus.Reachability autoDiscoveryReachability;
      SSLPinningStatus.Reachability deviceServiceReachability;
      switch (reference.get()) {
        case REACHABLE_VIA_CARRIER_DATA_NETWORK:
        case REACHABLE_VIA_LOCAL_AREA_NETWORK:
          autoDiscoveryReachability = probeDeviceService();
          deviceServiceReachability = probeHost(deviceServiceHost);
          break;
        default:
          autoDiscoveryReachability = SSLPinningStatus.Reachability.UNREACHABLE;
          deviceServiceReachability = SSLPinningStatus.Reachability.UNREACHABLE;
          break;
        case CONNECTED_UNREACHABLE:
          autoDiscoveryReachability = SSLPinningStatus.Reachability.CAPTIVE;
          deviceServiceReachability = SSLPinningStatus.Reachability.CAPTIVE;
          break;
      }
      List<SSLPinningStatus> list = new ArrayList<>(2);
      list.add(new SSLPinningStatus(autoDiscoveryHost, SSLPinningStatus.HostType.AUTO_DISCOVERY, autoDiscoveryReachability));
      list.add(new SSLPinningStatus(deviceServiceHost, SSLPinningStatus.HostType.DEVICE_SERVICES, deviceServiceReachability));
      return list;
    });
  }

  // Rethrows any throwable without wrapping it.
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}

/*
 * Spreads a wipe request between peer apps and clears this app's data when a peer's request
 * arrives. Local data is always a bundle marking clear-all plus the numeric code of the current
 * clear reason, so setClearReason must run before a push for peers to receive the intended code.
 * When the base mergeData takes a bundle from another package, acceptsData and applyData both
 * return true, so it forwards the request to the other transport and then calls onDataMerged,
 * which starts the clear. triggerWipe finds the registered instance under the id from
 * buildChannelId and pushes its local data.
 */
package com.lanrilor.sdk.p2p;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;

import com.lanrilor.sdk.ServiceIntentHelper;
import com.lanrilor.sdk.shareddevice.ClearReasonCode;

import text.codepoint.TextShifter;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

public class EnterpriseWipeChannel extends AbstractP2PChannel {
  public static final String CHANNEL_NAME = "EnterpriseWipeChannel";
  private final static String DEFAULT_CHANNEL_NAME = "EnterpriseWipeChannel";

  private final String clearTypeKey = "Clear Type";
  private final String clearAllValue = "Clear All";
  private final String clearReasonKey = "Clear reason";

  /**
   * Stays UNKNOWN until setClearReason is called; its code is the value peers read under the
   * reason key.
   */
  private ClearReasonCode clearReason = ClearReasonCode.UNKNOWN;

  public EnterpriseWipeChannel(Context context) {
    super(context, Looper.getMainLooper());
  }

  @Override
  public Bundle fetchLocalData(int timeoutSeconds, TimeUnit timeUnit) throws InterruptedException {
    Bundle data = new Bundle(1);
    data.putString(clearTypeKey, clearAllValue);
    data.putInt(clearReasonKey, clearReason.getCode());
    return data;
  }

  public void setClearReason(ClearReasonCode clearReason) {
    this.clearReason = clearReason;
  }

  /**
   * Returning true makes the base mergeData call pushToTarget, so every accepted wipe is passed on
   * to the other transport before the local clear.
   */
  @Override
  public boolean applyData(Bundle b) {
    // Always accept
    return true;
  }

  @Override
  protected void onDataMerged (Bundle dataBundle){
    // A missing reason reads as -1, so only a positive code is used; for example {Clear reason: 3}
    // clears with fromCode(3), while an empty bundle or a code of 0 falls back to
    // USER_DELETE_ACCOUNT_AND_SERVICE.
    if (dataBundle.size() > 0 &&
        dataBundle.getInt(clearReasonKey, -1) > 0) {
      new ServiceIntentHelper(appContext)
          .clearAppData(ClearReasonCode.fromCode(dataBundle.getInt(clearReasonKey)));
    } else {
      new ServiceIntentHelper(appContext)
          .clearAppData(ClearReasonCode.USER_DELETE_ACCOUNT_AND_SERVICE);
    }
  }

  @Override
  protected boolean acceptsData(Bundle one, Bundle two) {
    // Always accept incoming data
    return true;
  }

  @Override
  public boolean isTrustedChannel() {
    return false;
  }

  @Override
  public String getId() {
    return EnterpriseWipeChannel.buildChannelId(appContext.getApplicationContext());
  }

  @Override
  public String getName() {
    return CHANNEL_NAME;
  }

  /**
   * The id is the stored host followed by the channel name, so host "h" gives
   * "hEnterpriseWipeChannel" and an empty host gives just "EnterpriseWipeChannel"; reflection
   * failures are rethrown unchecked.
   */
  public static final String buildChannelId(Context context) {
    try {
      StringBuilder hostSegment = new StringBuilder();
      SharedPreferences preferences = AbstractP2PChannel.getPreferences(context);
      Method method = SharedPreferences.class
          .getMethod(TextShifter.shift("", '\u00eb', '\0'), String.class, String.class);
      Object[] args = {"host", ""};
      Object host;
      try {
        host = method.invoke(preferences, args);
      } catch (InvocationTargetException e) {
        throw e.getCause();
      }
      hostSegment.append((String) host);
      hostSegment.append(DEFAULT_CHANNEL_NAME);

      return hostSegment.toString();
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Only acts when the context itself implements ChannelRegistry and a channel was registered
   * under the same built id; otherwise nothing is sent.
   */
  public static void triggerWipe(Context context) {
    if (context instanceof ChannelRegistry) {
      P2PChannel channel = ((ChannelRegistry) context)
          .getChannel(EnterpriseWipeChannel.buildChannelId(context));
      if (channel != null) {
        channel.pushLocalData();
      }
    }

  }

  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}

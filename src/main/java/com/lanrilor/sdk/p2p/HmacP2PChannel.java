/*
 * Shares a token and its expiry timestamp between peer apps. fetchLocalData returns null while the
 * SDK context is IDLE; otherwise it sends the token from dataModel both as a string and as raw
 * bytes, together with its expiry. applyData stores an incoming token only when its timestamp is
 * at least the local expiry, and it prefers the raw bytes. The channel id is the stored host, read
 * again on each getId call.
 */
package com.lanrilor.sdk.p2p;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import com.lanrilor.sdk.context.SDKContext;
import com.lanrilor.sdk.context.SDKContextManager;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;

import text.codepoint.TextShifter;

import app.service.locator.ServiceLocator;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

public class HmacP2PChannel extends AbstractP2PChannel {
  public static final String CHANNEL_NAME = "HmacP2PChannel";
  public static final String MASTER_TOKEN_BYTES_KEY = "masterHmacTokenBytes";
  /**
   * Static, so it is shared by all instances and overwritten by each loadHost call.
   */
  private static String cachedHost = "";

  private final SDKDataModel dataModel;

  public HmacP2PChannel(Context context) {
    super(context, Looper.getMainLooper());
    dataModel = ServiceLocator.get(SDKDataModel.class);
  }

  public static final String loadHost(Context context) {
    try {
      SharedPreferences preferences = AbstractP2PChannel.getPreferences(context);
      Method method = SharedPreferences.class
          .getMethod(TextShifter.shift("", '\u00c3', '\u00b6', '\0'), String.class, String.class);
      Object[] args = {"host", ""};
      Object host;
      try {
        host = method.invoke(preferences, args);
      } catch (InvocationTargetException e) {
        throw e.getCause();
      }
      cachedHost = (String) host;
      return cachedHost;
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  @Override
  public Bundle fetchLocalData(int timeoutSeconds, TimeUnit timeUnit) throws InterruptedException {
    Bundle data;
    // A null bundle leaves the base mergeData comparing incoming data against nothing.
    final boolean ready = SDKContextManager.getInstance().getState() != SDKContext.State.IDLE;
    if (ready) {
      data = new Bundle();
      byte[] masterToken = dataModel.getSecureBackup();
      // Token as string
      data.putString("masterHmacToken", new String(masterToken));
      // Token as raw bytes
      data.putByteArray(MASTER_TOKEN_BYTES_KEY, masterToken);
      data.putLong("hmacTokenTimeStamp", dataModel.getExpiry());
    } else {
      data = null;
    }

    return data;
  }

  @Override
  public boolean applyData(Bundle b) {
    boolean applied = false;
    // Accept if the other has equal or newer timestamp
    long existingStamp = dataModel.getExpiry();
    long incomingStamp = b.getLong("hmacTokenTimeStamp", 0);
    // Equal timestamps are accepted: local 100 and incoming 100 stores the token, incoming 99 does
    // not; a missing timestamp reads as 0, so it wins only when the local expiry is 0 or less.
    if (existingStamp <= incomingStamp) {
      // Read in the binary token if present
      if (b.containsKey(MASTER_TOKEN_BYTES_KEY)) {
        byte[] masterToken = b.getByteArray(MASTER_TOKEN_BYTES_KEY);
        dataModel.storeWithExpiry(masterToken, incomingStamp);
        applied = true;
      } else {
        // Otherwise try reading a string as the token if present
        String token = b.getString("masterHmacToken", "");
        if (!TextUtils.isEmpty(token)) {
          // Used only when the byte-array key is absent; encoding again with the default charset
          // may not reproduce the sender's original bytes.
          dataModel.storeWithExpiry(token.getBytes(), incomingStamp);
          applied = true;
        }
      }
    }
    return applied;
  }

  @Override
  protected boolean acceptsData(Bundle one, Bundle two) {
    // Always accept incoming data
    return true;
  }

  @Override
  public boolean isTrustedChannel() {
    return true;
  }

  @Override
  public String getId() {
    return HmacP2PChannel.loadHost(appContext.getApplicationContext());
  }

  @Override
  public String getName() {
    return CHANNEL_NAME;
  }

  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}

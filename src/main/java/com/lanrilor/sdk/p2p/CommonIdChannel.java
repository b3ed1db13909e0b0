package com.lanrilor.sdk.p2p;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import com.lanrilor.sdk.context.SDKContextManager;

import text.codepoint.TextShifter;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

public class CommonIdChannel extends AbstractP2PChannel {

  public static final String ANALYTICS_CHANNEL_NAME = "AnalyticsCommonIDChannel";
  private static final String CHANNEL_ID = "CommonIDChannel";

  public CommonIdChannel(Context context) {
    super(context, Looper.getMainLooper());
  }

  public static final String getChannelId() {
    return CHANNEL_ID;
  }

  private SharedPreferences getAnalyticsPrefs() {
    return SDKContextManager.getInstance().getPreferences();
  }

  @Override
  public Bundle fetchLocalData(int timeoutSeconds, TimeUnit timeUnit) throws InterruptedException {
    try {
      Bundle data = new Bundle();
      SharedPreferences preferences = getAnalyticsPrefs();
      Method method = SharedPreferences.class
          .getMethod(TextShifter.shift("", '\u0013', '\u0003'), String.class, String.class);
      Object[] args = {"Analytics Common Identity", ""};
      Object commonId;
      try {
        commonId = method.invoke(preferences, args);
      } catch (InvocationTargetException e) {
        throw e.getCause();
      }
      data.putString("Analytics Common Identity", (String) commonId);
      return data;
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  @Override
  public boolean applyData(Bundle b) {
    try {
      boolean applied = false;
      String commonId = b.getString("Analytics Common Identity", "");
      if (!TextUtils.isEmpty(commonId)) {
        String incoming = commonId;
        SharedPreferences preferences = getAnalyticsPrefs();
        Method method = SharedPreferences.class
            .getMethod(TextShifter.shift("", 'o', '\u00dc', '\u0003'), String.class, String.class);
        Object[] args = {"Analytics Common Identity", ""};
        Object existing;
        try {
          existing = method.invoke(preferences, args);
        } catch (InvocationTargetException e) {
          throw e.getCause();
        }
        if (!incoming.equals((String) existing)) {
          SharedPreferences editPreferences = getAnalyticsPrefs();
          Method editMethod = SharedPreferences.class
              .getMethod(TextShifter.shift(",*.8", '\u00b8', '\u0005'));
          Object[] editArgs = new Object[0];
          Object editor;
          try {
            editor = editMethod.invoke(editPreferences, editArgs);
          } catch (InvocationTargetException e) {
            throw e.getCause();
          }
          ((SharedPreferences.Editor) editor).putString("Analytics Common Identity", commonId).apply();
          applied = true;
        }
      }
      return applied;
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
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
    return CommonIdChannel.getChannelId();
  }

  @Override
  public String getName() {
    return ANALYTICS_CHANNEL_NAME;
  }

  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}

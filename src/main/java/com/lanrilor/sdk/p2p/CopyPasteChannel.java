package com.lanrilor.sdk.p2p;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import com.lanrilor.sdk.context.SDKContextManager;

import text.codepoint.TextShifter;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

public class CopyPasteChannel extends AbstractP2PChannel {

  public static final String CHANNEL_NAME = "CopyPasteChannel";
  private static final String CHANNEL_SUFFIX = "copy_paste_channel";
  private String cachedData = "";

  public CopyPasteChannel(Context context) {
    super(context, Looper.getMainLooper());
  }

  private SharedPreferences getInitializedPrefs() {
    SDKContextManager.getInstance().init(appContext);
    return SDKContextManager.getInstance().getPreferences();
  }

  @Override
  public Bundle fetchLocalData(int timeoutSeconds, TimeUnit timeUnit) {
    try {
      Bundle data = new Bundle();
      if (TextUtils.isEmpty(cachedData)) {
        // Reload when there is no cached value
        SharedPreferences preferences = getInitializedPrefs();
        Method method = SharedPreferences.class
            .getMethod(TextShifter.shift("", 'O', '\u0004'), String.class, String.class);
        Object[] args = {"copy_paste_data", ""};
        Object stored;
        try {
          stored = method.invoke(preferences, args);
        } catch (InvocationTargetException e) {
          throw e.getCause();
        }
        cachedData = (String) stored;
      }
      data.putString("copy_paste_data", cachedData);
      return data;
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  @Override
  public boolean applyData(Bundle b) {
    try {
      boolean applied = false;
      String data = b.getString("copy_paste_data", "");
      if (!TextUtils.isEmpty(data)) {
        String incoming = data;
        SharedPreferences preferences = getInitializedPrefs();
        Method method = SharedPreferences.class
            .getMethod(TextShifter.shift("=<L,NMEKE", 'U', '\u0004'), String.class, String.class);
        Object[] args = {"copy_paste_data", ""};
        Object existing;
        try {
          existing = method.invoke(preferences, args);
        } catch (InvocationTargetException e) {
          throw e.getCause();
        }
        if (!incoming.equals((String) existing)) {
          SharedPreferences editPreferences = getInitializedPrefs();
          Method editMethod = SharedPreferences.class
              .getMethod(TextShifter.shift("", ':', '\u0002'));
          Object[] editArgs = new Object[0];
          Object editor;
          try {
            editor = editMethod.invoke(editPreferences, editArgs);
          } catch (InvocationTargetException e) {
            throw e.getCause();
          }
          ((SharedPreferences.Editor) editor).putString("copy_paste_data", data).apply();
          cachedData = data;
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
    // If copy paste data come in always accept it
    return true;
  }

  @Override
  public boolean isTrustedChannel() {
    return true;
  }

  @Override
  public String getId() {
    return CopyPasteChannel.buildChannelId(appContext);
  }

  @Override
  public String getName() {
    return CHANNEL_NAME;
  }

  public static final String buildChannelId(Context context) {
    try {
      SharedPreferences preferences = AbstractP2PChannel.getPreferences(context);
      Method method = SharedPreferences.class
          .getMethod(TextShifter.shift("", '\u0007', '\u00b6', '\0'), String.class, String.class);
      Object[] args = {"host", ""};
      Object storedHost;
      try {
        storedHost = method.invoke(preferences, args);
      } catch (InvocationTargetException e) {
        throw e.getCause();
      }
      String host = ((String) storedHost).toLowerCase();

      // check has scheme and add
      if (!(host.startsWith("http") || host.startsWith("https"))) {
        host = "https://" + host;
      }

      // get host name
      if (!TextUtils.isEmpty(host)) {
        host = Uri.parse(host).getHost();
      } else {
        host = "";
      }

      // add group id and suffix.
      SharedPreferences groupPreferences = AbstractP2PChannel.getPreferences(context);
      Method groupMethod = SharedPreferences.class
          .getMethod(TextShifter.shift("", '\u00ce', '\u0001'), String.class, String.class);
      Object[] groupArgs = {"groupId", ""};
      Object groupId;
      try {
        groupId = groupMethod.invoke(groupPreferences, groupArgs);
      } catch (InvocationTargetException e) {
        throw e.getCause();
      }
      host += (String) groupId;
      host += CHANNEL_SUFFIX;

      return host;
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}

/*
 * Wraps a private SharedPreferences file as a process-wide singleton. init must run with a
 * non-null Context before getInstance returns anything but null, and a null Context leaves any
 * earlier instance in place. The access token reads back as an empty string when unset, setFlag
 * either stores true or removes the key, and clear wipes the whole file.
 */
package app.network.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

public class SessionPreferences {

	private static final String TAG = "b";

	public static final String PREFS_NAME = "com.vmware.peoplesearch.networklib";
	public static final String ACCESS_TOKEN_KEY = "access_token";

	private static SessionPreferences INSTANCE;

	public static void init(Context context) {

		if (context != null) {
			INSTANCE = new SessionPreferences(context);
		}
	}

	public static SessionPreferences getInstance() {
		return INSTANCE;
	}

	private SharedPreferences prefs;

	public SessionPreferences(Context context) {
		super();
		prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	private void storeString(String key, String value) {
		prefs.edit().putString(key, value).apply();
	}

	private void remove2(String key) { prefs.edit().remove(key).apply(); }

	private void storeStringSet(String key, Set<String> value) {
		prefs.edit().putStringSet(key, value).apply();
	}

	private void storeInt(String key, int value) {
		prefs.edit().putInt(key, value).apply();
	}

	private void storeLong(String key, long value) {
		prefs.edit().putLong(key, value).apply();
	}

	private void storeBoolean(String key, boolean value) {
		prefs.edit().putBoolean(key, value).apply();
	}

	private int loadInt(String key, int defaultValue) {
		return prefs.getInt(key, defaultValue);
	}

	private long loadLong(String key, long defaultValue) { return prefs.getLong(key, defaultValue); }

	/**
	 * Removing the key instead of storing false means a later getBoolean read falls back to its
	 * caller's default.
	 */
	public void setFlag(boolean needsCleanup, String key) {
		SharedPreferences.Editor editor = prefs.edit();
		if(needsCleanup){
			editor.putBoolean(key, true);
		}
		else{
			editor.remove(key);
		}
		editor.apply();
	}

	public String getAccessToken() {
		return prefs.getString(ACCESS_TOKEN_KEY, "");
	}

	public void setAccessToken(String token) {
		storeString(ACCESS_TOKEN_KEY, token);
	}

	public void clear() {
		SharedPreferences.Editor editor = prefs.edit();

		editor.clear();
		// commit writes synchronously, unlike the apply calls elsewhere, so the wipe has finished
		// when clear returns.
		editor.commit();
	}

}

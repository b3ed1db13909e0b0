/*
 * Caches whether the app is flagged debuggable and whether its package name equals a fixed test
 * package. The getters return false until init runs with a non-null context, and initLogging runs
 * init before it starts the rolling logger.
 */
package app.debug;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import app.beacon.ServerConfig;
import com.lanrilor.log.rolling.RollingLogger;

public class DebugMode {

	private static final String TEST_PACKAGE = "com.lanrilor.core.test";
	private static boolean debuggable = false;
	private static boolean testPackage = false;

	public static void init(Context context) {
		// A null context leaves both flags at whatever values they already had.
		if (context == null) {
			return;
		}
		debuggable = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
		testPackage = context.getPackageName().equals(TEST_PACKAGE);
	}

	public static void initLogging(Context context, ServerConfig config) {
		init(context);
		RollingLogger.init(context, config);
	}

	public static boolean isDebuggable() {
		return debuggable;
	}

	public static boolean isTestPackage() {
		return testPackage;
	}

	/**
	 * Check to see if this application is debuggable
	 *
	 * @param context Application context
	 * @return True if application's flags indicate a debuggable application
	 */
	@Deprecated
	public static boolean checkDebuggable(Context context) {
		return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}
}

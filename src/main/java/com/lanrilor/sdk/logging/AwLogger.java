/*
 * Static front end over android.util.Log. The error, warn, info, debug and verbose methods drop
 * messages below minLevel and send the rest to logcat. Once getInstance has run with a non-null
 * Context, they also queue each message as a LogEntry on the shared LogFileWriter. The logWtf,
 * println and isLoggable methods pass straight to Log, with no level check and no file copy.
 * getLogFileDescriptor uses the Context stored by the constructor, forces the queue to disk and
 * returns a read-only descriptor for one of two log files.
 */
package com.lanrilor.sdk.logging;

import android.content.Context;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Wrapper for android.util.Log.
 */
public class AwLogger {

	/**
	 * Default tag used by every overload that takes no tag argument; setTag changes it for all
	 * later calls.
	 */
	private static String TAG = "LanriLor";

	private static final String BANNER = "\n#################################################################\n";
	
	private static final String separator = "-----";

	/**
	 * Lowest Log priority that passes isLevelEnabled. The default 7 equals Log.ASSERT, which is
	 * above Log.ERROR (6), so every level method drops its message until setLevel lowers this.
	 */
	private static int minLevel = 7;

	/**
	 * Stays null until the constructor runs with a non-null Context, so messages logged before
	 * then reach logcat only.
	 */
	private static LogFileWriter fileWriter = null;

	/**
	 * Chooses which file getLogFileDescriptor returns; LogFileWriter also reads it to decide
	 * whether to write the timed file.
	 */
	private static boolean enabled = false;

	private static AwLogger me = null;

	private static Context context = null;

	public static String getTag() {
		return TAG;
	}

	public static boolean isInitialized() {
		return me != null;
	}

	public static boolean isEnabled() {
		return enabled;
	}

	public static void setTag(String tag) {
		TAG = tag;
	}

	public static int error(String msg) {
		return error(TAG, msg, (Throwable)null);
	}

	public static int verbose(String msg) {
		return verbose(TAG, msg, (Throwable)null);
	}

	public static int warn(String msg) {
		return warn(TAG, msg, (Throwable)null);
	}

	public static int error(String msg, Throwable tr) {
		return error(TAG, msg, tr);
	}

	public static int info(String msg, Throwable tr) {
		return info(TAG, msg, tr);
	}

	public static int verbose(String msg, Throwable tr) {
		return verbose(TAG, msg, tr);
	}

	public static int info(String msg) {
		return info(TAG, msg, (Throwable)null);
	}

	public static int logWtf(String tag, Throwable tr) {
		return Log.wtf(tag, tr);
	}

	public static int error(String tag, String msg) {
		return error(tag, msg, (Throwable)null);
	}

	public static int info(String tag, String msg) {
		return info(tag, msg, (Throwable)null);
	}

	public static int verbose(String tag, String msg) {
		return verbose(tag, msg, (Throwable)null);
	}

	public static int warn(String msg, Throwable tr) {
		return warn(TAG, msg, tr);
	}

	public static int logWtf(String tag, String msg) {
		return Log.wtf(tag, msg);
	}

	/**
	 * A null msg is logged as the text "null". The result is what Log.e returns, or 0 when ERROR
	 * is below minLevel and nothing is logged or queued; the other level methods follow the same
	 * pattern.
	 */
	public static int error(String tag, String msg, Throwable tr) {
		int result = 0;
		String message = msg == null ? "null" : msg;
		if (isLevelEnabled(Log.ERROR)) {
			if (tr == null)
				result = Log.e(tag, message);
			else
				result = Log.e(tag, message, tr);
			
			if (fileWriter != null)
				fileWriter.enqueue(new LogEntry(Log.ERROR, tag, message, tr));
		}
		return result;
	}

	public static int info(String tag, String msg, Throwable tr) {
		int result = 0;
		String message = (msg == null) ? "null" : msg;
		if (isLevelEnabled(Log.INFO)) {
			if (tr == null)
				result = Log.i(tag, message);
			else
				result = Log.i(tag, message, tr);
			
			if (fileWriter != null)
				fileWriter.enqueue(new LogEntry(Log.INFO, tag, message, tr));
		}
		return result;
	}

	public static int verbose(String tag, String msg, Throwable tr) {
		int result = 0;
		String message = (msg == null) ? "null" : msg;
		if (isLevelEnabled(Log.VERBOSE)) {
			if (tr == null)
				result = Log.v(tag, message);
			else
				result = Log.v(tag, message, tr);
			
			if (fileWriter != null)
				fileWriter.enqueue(new LogEntry(Log.VERBOSE, tag, message, tr));
		}
		return result;
	}

	public static int warn(String tag, String msg) {
		return warn(tag, msg, null);
	}

	public static int logWtf(String tag, String msg, Throwable tr) {
		return Log.wtf(tag, msg, tr);
	}

	public static int warn(String tag, String msg, Throwable tr) {
		int result = 0;
		String message = (msg == null) ? "null" : msg;
		if (isLevelEnabled(Log.WARN)) {
			if (tr == null)
				result = Log.w(tag, message);
			else
				result = Log.w(tag, message, tr);
			
			if (fileWriter != null)
				fileWriter.enqueue(new LogEntry(Log.WARN, tag, message, tr));
		}
		return result;
	}

	private void reset() {
		me = null;
	}

	public static void setLevel(int level) {
		minLevel = level;
	}

	public static void setEnabled(boolean enable) {
		enabled = enable;
	}

	public static int debug(String msg) {
		return debug(TAG, msg, (Throwable)null);
	}

	/**
	 * A null Context leaves context and fileWriter unset, so file logging stays off; otherwise the
	 * application context is kept for getLogFileDescriptor to locate the files.
	 */
	protected AwLogger(Context context) {
		super();
		if (context == null)
			return;
		AwLogger.context = context.getApplicationContext();
		fileWriter = LogFileWriter.getInstance(context);
	}

	public static int debug(String msg, Throwable tr) {
		return debug(TAG, msg, tr);
	}

	/**
	 * Passing null clears the singleton, so isInitialized becomes false and getLogFileDescriptor
	 * returns null, yet fileWriter keeps any writer already created. A non-null Context builds the
	 * instance only on the first call.
	 */
	public static synchronized AwLogger getInstance(Context context) {
		if (context == null)
			me = null;
		else if (me == null)
			me = new AwLogger(context);
		return me;
	}

	/**
	 * Compares Log priorities numerically: with minLevel at Log.INFO (4), WARN (5) and ERROR (6)
	 * pass, while DEBUG (3) and VERBOSE (2) are dropped.
	 */
	private static boolean isLevelEnabled(int level) {
		return level >= minLevel;
	}

	/**
	 * With name "init" the message is "----- init  entered.", with two spaces because the suffix
	 * starts with one. It is logged at DEBUG under the default tag.
	 */
	public static void methodEntered(String name) {
		debug(String.format("%s %s %s", separator, name, " entered."));
	}

	public static void methodExited(String name) {
		debug(String.format("%s %s %s", separator, name, " exited."));
	}

	public static int debug(String tag, String msg) {
		return debug(tag, msg, (Throwable)null);
	}

	public static int debug(String tag, String msg, Throwable tr) {
		int result = 0;
		String message = (msg == null) ? "null" : msg;
		if (isLevelEnabled(Log.DEBUG)) {
			if (tr == null)
				result = Log.d(tag, message);
			else
				result = Log.d(tag, message, tr);
			
			if (fileWriter != null)
				fileWriter.enqueue(new LogEntry(Log.DEBUG, tag, message, tr));
		}
		return result;
	}

	public static boolean isLoggable(String tag, int level) {
		return Log.isLoggable(tag, level);
	}

	/**
	 * Returns a file pointer to the log files captured. 
	 * The requesting application should be able to read this file pointer.
	 * So the calling application must close this file upon receiving the file pointer.
	 */
	public static ParcelFileDescriptor getLogFileDescriptor() {
		ParcelFileDescriptor pfd = null;

		File file = null;

		// With the enabled flag off, the appended awlog.txt is returned; otherwise the timed file,
		// which LogFileWriter writes only while enabled.
		if (!isEnabled()) {
			// Send the normal log file
			file = new File(context.getFilesDir() + File.separator + "awlog.txt");
		} else {
			// Send the timed log file
			file = new File(context.getFilesDir() + File.separator + "awlog_timed.txt");
		}

        Log.i("LanriLorSDK", "Path to the Log file is : " + file.getAbsolutePath());

		// writePending runs first so that entries still queued in memory are on disk before the
		// file is opened; a missing file leaves the result null.
		if(isInitialized()) {
			try {
				fileWriter.writePending();
				if (file.exists())
					pfd =  ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
				Log.i("LanriLorSDK", "PFD is : " + (pfd == null ? "NULL" : "NOT NULL"));
			}
			catch (FileNotFoundException e) {
				Log.e("LanriLorSDK", "Error in finding the Log file!", e);
			}
			catch (Exception e) {
				Log.e("LanriLorSDK", "Error in writing to the Log file!", e);
			}
		}
		return pfd;
	}

	public static int println(int priority, String tag,  String msg) {
		return Log.println(priority, tag, msg);
	}
	
	public static String getStackTrace(Throwable tr) {
		return Log.getStackTraceString(tr);
	}
}

/*
 * Schedules a single upload of the captured logs through SDKManager after a given number of
 * seconds, and opens the timed log file at the requested level at the same time.
 */
package com.lanrilor.sdk.logging;

import android.content.Context;
import android.util.Log;

import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.SDKManager;

import java.util.Timer;
import java.util.TimerTask;

public class LogUploadTimer {
	
	private static LogUploadTimer instance = null;
	
	private static Context context = null;
	
	private static final int millisPerSecond = 1000;
	
	private static Timer timer = null;
	
	private static TimerTask task = null;
	
	private static long periodSeconds;
	
	private static boolean scheduled = false;
	
	private class UploadTask extends TimerTask {

		public UploadTask() {
			super();
		}

		@Override
		public void run() {
			Log.i("LanriLorSDK", "LogPeriod timeout has expired. Uploading the captured logs now");
			try {
				SDKManager sdkManager = SDKManager.init(context.getApplicationContext());
				sdkManager.uploadApplicationLogs();
			} catch (LanriLorSDKException e) {
				Log.e("LanriLorSDK", "Error:", e);
			}
		}
	}
	
	private LogUploadTimer() {
		super();
	}
	
	public static LogUploadTimer start(Context ctx, int interval, int logLevel) {
		context = ctx;
		if (instance == null) {
			instance = new LogUploadTimer();
		}
		schedule(ctx, interval, logLevel);
		return instance;
	}

	/**
	 * Depends on the instance created by start, so call start first. Each call cancels the pending
	 * timer and task, so only the latest delay applies; an interval of 300 gives one run after
	 * 300,000 ms.
	 */
	public static void schedule(Context ctx, int interval, int logLevel) {
		context = ctx;
		periodSeconds = interval;
		LogFileWriter.getInstance(ctx);
		if (scheduled && timer != null) {
			timer.cancel();
			task.cancel();
		}
		timer = new Timer();
		task = instance.new UploadTask();
		LogFileWriter.openTimedFile(logLevel);
		timer.schedule(task, periodSeconds * millisPerSecond);
		scheduled = true;
	}
}

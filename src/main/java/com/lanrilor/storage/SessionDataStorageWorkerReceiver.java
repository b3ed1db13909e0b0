/*
 * Keeps a copy of the session snapshot inside a pending broadcast alarm and puts it back into
 * SessionDataStorageService when that alarm fires. scheduleSessionSave stores the latest snapshot
 * in an alarm set 50 seconds ahead. Each delivery restores the data and re-arms the alarm with it,
 * so the copy keeps travelling forward.
 */
package com.lanrilor.storage;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import com.lanrilor.util.AuditLog;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class SessionDataStorageWorkerReceiver extends BroadcastReceiver {

	private static final String TAG = "SessionDataStorageWorkerReceiver";

	static final String EXTRA_DATA = "data";
	static final String ACTION_ALARM_SESSION_DATA = "com.lanrilor.storage.intent.action.ALARM_SESSION_DATA";
	private Context context = null;

	/**
	 * FLAG_NO_CREATE returns the existing PendingIntent or null. Intent matching ignores extras,
	 * so the snapshot put into the extras plays no part in finding it.
	 */
	static PendingIntent createPendingIntent(Context context) {
		return PendingIntent.getBroadcast(context,
				0,
				createAlarmIntent(context,
						SessionDataStorageService.takeSessionSnapshot()),
				PendingIntent.FLAG_NO_CREATE);
	}

	private static Intent createAlarmIntent(Context context, Bundle data) {
		Intent intent = new Intent(ACTION_ALARM_SESSION_DATA)
				.setComponent(getComponentName(context));
		intent.putExtra(EXTRA_DATA, data);
		return intent;
	}

	static void scheduleAlarm(@NonNull Context context,
							  @NonNull PendingIntent pendingIntent) {
		SessionDataStorageService.clearSessionData();
		AlarmManager alarmMgr = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		// Fires at once, 1 ms ahead, with the extras last saved into the PendingIntent, after the
		// holder has been cleared.
		alarmMgr.set(AlarmManager.ELAPSED_REALTIME,
				SystemClock.elapsedRealtime() + 1,
				pendingIntent);
	}

	private void handleAlarmData(Intent intent) {
		AuditLog.info(TAG, "onAlarmSessionData");
		Bundle bData = intent.getParcelableExtra(EXTRA_DATA);
		SessionDataStorageService.restoreSessionData(bData);
		Context appCtx = context.getApplicationContext();
		scheduleSessionSave(appCtx,
				bData);
	}

	public static ComponentName getComponentName(@NonNull Context context) {
		return new ComponentName(context.getApplicationContext(),
				SessionDataStorageWorkerReceiver.class);
	}

	static void scheduleSessionSave(Context context, Bundle bData) {
		AlarmManager alarmMgr = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
				0,
				createAlarmIntent(context, bData),
				PendingIntent.FLAG_UPDATE_CURRENT);
		// FLAG_UPDATE_CURRENT swaps the stored extras for bData. With one or more entries, the
		// alarm is reset to 50000 ms (50 s) ahead. An empty Bundle cancels both the alarm and the
		// PendingIntent, so nothing stale is restored.
		if (bData.size() > 0) {
			alarmMgr.set(AlarmManager.ELAPSED_REALTIME,
					SystemClock.elapsedRealtime() + 50000,
					pendingIntent);
		} else {
			alarmMgr.cancel(pendingIntent);
			pendingIntent.cancel();
		}
	}

	public static boolean isAlarmScheduled(Context context) {
		// Passing null data still matches, since extras are not part of PendingIntent matching.
		return PendingIntent
				.getBroadcast(context,
						0,
						createAlarmIntent(context, null),
						PendingIntent.FLAG_NO_CREATE) != null;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// context must be set before handleAlarmData runs, because it reads the application
		// context from this field.
		this.context = context;
		if (intent == null)
			return;

		this.context = context;

		String action = intent.getAction();
		if (ACTION_ALARM_SESSION_DATA.equals(action)) {
			handleAlarmData(intent);
		}

	}
}

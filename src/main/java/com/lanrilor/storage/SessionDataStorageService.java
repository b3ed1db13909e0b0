/*
 * Keeps named Bundles for the session in one static holder and lets other components reach it
 * through intents. setData and getData each post an intent, and handleIntent routes it.
 * handleSetData stores the Bundle and hands a snapshot of all the data to
 * SessionDataStorageWorkerReceiver for an alarm. handleGetData replies through the caller's
 * Messenger, but when the holder is empty it first fires any pending alarm so the receiver can put
 * the saved snapshot back. DataReplyHandler unpacks the reply on the caller's side.
 */
package com.lanrilor.storage;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import com.lanrilor.sdk.AWJobIntentService;
import com.lanrilor.sdk.LanriLorSDKBaseIntentService;
import com.lanrilor.util.AuditLog;

import java.util.concurrent.TimeUnit;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class SessionDataStorageService extends AWJobIntentService {

	private static final String TAG = "SessionDataStorageService";

	//Receive a Message Reply from the SessionDataStorageService/worker
	private static final int MSG_GET_DATA = 1;

	/**
	 * EXTRA_NAME and EXTRA_DATA are used both by the request intents and by the reply Bundle, so
	 * DataReplyHandler reads the same keys the service writes.
	 */
	static final String EXTRA_NAME = "name";
	static final String EXTRA_DATA = "data";
	private static final String EXTRA_MESSENGER = "messenger";
	/**
	 * Static, so every service instance and the receiver's restore call act on one holder for the
	 * life of the process.
	 */
	private static final SessionDataHolder sessionData = new SessionDataHolder();
	static final String ACTION_SET_SESSION_DATA = "com.lanrilor.storage.intent.action.SET_SESSION_DATA";
	static final String ACTION_GET_SESSION_DATA = "com.lanrilor.storage.intent.action.GET_SESSION_DATA";

	public SessionDataStorageService() {
	}

	public static ComponentName getComponentName(@NonNull Context context) {
		return new ComponentName(context.getApplicationContext(),
				SessionDataStorageService.class);
	}

	/**
	 * Called by the receiver just before it fires the saved alarm, ahead of restoreSessionData.
	 */
	static void clearSessionData() {
		sessionData.beginRetrieval();
	}

	public static void setData(@NonNull Context context, @NonNull String name,
							   @Nullable Bundle data) {
		AuditLog.info(TAG, "setData");
		Intent intent = new Intent(ACTION_SET_SESSION_DATA)
				.setComponent(getComponentName(context));
		intent.putExtra(EXTRA_DATA, data);
		intent.putExtra(EXTRA_NAME, name);
		LanriLorSDKBaseIntentService.startServiceByClass(context, intent,
				SessionDataStorageService.class);
	}

	public static void getData(@NonNull Context context, @NonNull String name,
							   @NonNull DataReplyHandler replyHandler) {
		AuditLog.info(TAG, "getData");
		Intent intent = new Intent(ACTION_GET_SESSION_DATA)
				.setComponent(getComponentName(context));
		// The Messenger wraps replyHandler, so the reply is delivered on that Handler's looper.
		intent.putExtra(EXTRA_MESSENGER, new Messenger(replyHandler));
		intent.putExtra(EXTRA_NAME, name);
		LanriLorSDKBaseIntentService.startServiceByClass(context, intent,
				SessionDataStorageService.class);
	}

	static void restoreSessionData(Bundle data) {
		sessionData.finishRetrieval(data);
	}

	static Bundle takeSessionSnapshot() {
		return sessionData.getAllData();
	}

	private void handleGetData(Intent intent) {
		AuditLog.info(TAG, "onGetData");
		Messenger messenger = intent.getParcelableExtra(EXTRA_MESSENGER);
		if (messenger != null) {
			// createPendingIntent only finds an alarm that already exists. If nothing was saved it
			// returns null, and the lookup goes ahead on the empty holder.
			if (!sessionData.hasData()) {
				AuditLog.info(TAG, "onGetData: data map is empty");
				PendingIntent pendingIntent = SessionDataStorageWorkerReceiver
						.createPendingIntent(this);
				if (pendingIntent != null) {
					AuditLog.info(TAG, "onGetData: retrieving data map from alarm manager");
					SessionDataStorageWorkerReceiver
							.scheduleAlarm(this, pendingIntent);
				}

			}

			String name = intent.getStringExtra(EXTRA_NAME);
			Message reply = new Message();
			reply.what = MSG_GET_DATA;
			Bundle replyData = new Bundle(1);
			Bundle data = null;
			try {
				// The holder is given a 30-second limit. If the call is interrupted, data stays
				// null.
				data = sessionData.getBundle(name, 30, TimeUnit.SECONDS);

			} catch (InterruptedException e) {
				AuditLog.warn(TAG, "could not send data back to messenger", e);
			}
			// A null result leaves replyData empty, so the handler then reads null for both name
			// and data.
			if (data != null) {
				replyData.putString(EXTRA_NAME, name);
				replyData.putParcelable(EXTRA_DATA, data);
			}
			reply.setData(replyData);
			try {
				messenger.send(reply);
			} catch (RemoteException e) {
				AuditLog.warn(TAG, "could not send data back to messenger", e);
			}
		}
	}

	private void scheduleSessionSave() {
		SessionDataStorageWorkerReceiver.scheduleSessionSave(this,
				takeSessionSnapshot());
	}

	private void handleSetData(Intent intent) {
		AuditLog.info(TAG, "onSetData");
		Bundle data = intent.getParcelableExtra(EXTRA_DATA);
		String name = intent.getStringExtra(EXTRA_NAME);
		try {
			sessionData.putBundle(name, data, 10, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			AuditLog.warn(TAG, "onSetData: could not set data " + name, e);
		}
		// The save is scheduled even when putBundle was interrupted, so the alarm is always
		// re-armed with the holder's current snapshot.
		scheduleSessionSave();
	}

	@Override
	protected void handleIntent(Intent intent) {
		if (intent == null)
			return;

		String action = intent.getAction();
		if (ACTION_GET_SESSION_DATA.equals(action)) {
			handleGetData(intent);
		} else if (ACTION_SET_SESSION_DATA.equals(action)) {
			handleSetData(intent);
		}

	}

	public static class DataReplyHandler extends Handler {

		public DataReplyHandler() {
		}

		public DataReplyHandler(Looper looper) {
			super(looper);
		}

		/**
		 * The default does nothing; subclasses override it to receive the reply.
		 */
		protected void onDataReceived(String name, Bundle data) {

		}

		@Override
		public void handleMessage(Message msg) {
			// Messages with any other code are ignored.
			if (msg.what == MSG_GET_DATA) {
				AuditLog.info(TAG, "get data message received");
				Bundle msgData = msg.getData();
				onDataReceived(msgData.getString(EXTRA_NAME),
						(Bundle) msgData.getParcelable(EXTRA_DATA));
			}
		}

	}
}

/*
 * Sends one beacon on a background thread and feeds the outcome back to the beacon callback.
 * submitSecure and submitConfig queue an instance on BackgroundTaskQueue. call runs sendBeacon,
 * which wraps a BeaconMessage in a SecureMessage and sends it. On success, the server's version
 * and Date headers update the callback; on a precondition failure, the callback is initialized
 * again. The ServerConfig constructor leaves the secure channel unset, so sendBeacon builds it
 * from the config at the first send.
 */
package com.lanrilor.bizlib.beacon;

import android.content.Context;

import app.beacon.BeaconCallback;
import app.beacon.ServerConfig;
import app.task.BackgroundTaskQueue;

import com.lanrilor.net.HttpPostMessage;
import com.lanrilor.net.securechannel.SecureChannelSettings;
import com.lanrilor.net.securechannel.SecureChannelUtility;
import com.lanrilor.net.securechannel.SecureMessage;
import com.lanrilor.util.AuditLog;
import com.lanrilor.util.ReportFileUtils;

import java.net.MalformedURLException;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

public class BeaconSender implements Callable<Boolean> {

	private static final String TAG = "c";

    private static final String GMT_FORMAT = "EEE, dd MMM yyyy HH:mm:ss z";
    public static final String BEACON_NAME = "Beacon";

	private final Context context;
	private final String url;
	private final BeaconCallback beaconInfo;
	private final BeaconPayloadBuilder payloadBuilder;
	private SecureChannelSettings secureChannel;
	/**
	 * Set only by the ServerConfig constructor, where it is the same object as beaconInfo.
	 */
	private ServerConfig clientConfig;

    /**
     * Creates a new BeaconSender.
     *
     * @param context           the context to base the sent messages off
     * @param url               the URL to send the beacon message to
     * @param beaconInfo        an object that provides some information for the beacon to work
     * @param payloadBuilder    an object to build the payload from
     * @param secureChannel     settings for the secure channel
     */
    public BeaconSender(Context context,
						String url,
                        BeaconCallback beaconInfo,
                        BeaconPayloadBuilder payloadBuilder,
                        SecureChannelSettings secureChannel) {
        this.context = context;
        this.url = url;
        this.beaconInfo = beaconInfo;
        this.payloadBuilder = payloadBuilder;
        this.secureChannel = secureChannel;
    }

	public BeaconSender(Context context, String url, ServerConfig beaconInfo, BeaconPayloadBuilder payloadBuilder) {
		this.context = context;
		this.url = url;
		this.beaconInfo = beaconInfo;
		this.payloadBuilder = payloadBuilder;
		// ServerConfig is a BeaconCallback, so the one object serves both roles.
		this.clientConfig = beaconInfo;
	}

    private String getHeaderValue(HttpPostMessage message, String key) {
        if (null == message) {
			// No message means no header, reported as an empty string; a header absent from the
			// response gives the same.
			return "";
		}
        List<String> values = message.getResponseHeaders(key);
        return values.isEmpty() ? "" : values.get(0);
    }

	private String normalizeVersion(String input) {
		// Two to four dot-separated parts are rejoined unchanged, so "8.1.0" stays "8.1.0", while
		// one part such as "8", or five or more parts, give "". split drops trailing empty parts,
		// so "8.1." becomes "8.1".
		String[] parts = input.split("\\.");
		if(parts == null) {
			return "";
		}
		switch(parts.length) {
		case 2:
			return parts[0] + "." + parts[1];
		case 3:
			return parts[0] + "." + parts[1] + "." + parts[2];
		case 4:
			return parts[0] + "." + parts[1] + "." + parts[2] + "." + parts[3];
		default:
			return "";
		}
	}

    public static Future<?> submitSecure(Context context,
			                             String url,
                                         BeaconCallback beaconInfo,
                                         BeaconPayloadBuilder payloadBuilder,
                                         SecureChannelSettings secureChannel) {
        return BackgroundTaskQueue.submit(new BeaconSender(context, url, beaconInfo, payloadBuilder, secureChannel));
    }

	public static Future<?> submitConfig(Context context,
										 String url,
										 ServerConfig beaconInfo,
										 BeaconPayloadBuilder payloadBuilder) {
		return BackgroundTaskQueue.submit(new BeaconSender(context, url, beaconInfo, payloadBuilder));
	}

	private boolean sendBeacon() {
        BeaconMessage beaconMessage = new BeaconMessage(url, payloadBuilder, beaconInfo.getSession());
		// The channel is built once from the client config and kept in the field, so later sends
		// from this instance reuse it.
		if (null == secureChannel && null != clientConfig) {
			secureChannel = SecureChannelUtility.setup(clientConfig.getServerUrl(), clientConfig.getDeviceId(),
					clientConfig.getPackageIdentifier(), clientConfig.getServerUrl(), context.getAssets(), context);
		}
		SecureMessage message = new SecureMessage(secureChannel, beaconMessage);
		try {
			AuditLog.debug(TAG, "Sending beacon message..");

			message.send();
			// The callback gets every status, including UNKNOWN when the reply could not be read.
			beaconInfo.onBeaconResponse(beaconMessage.getResponseStatus());

			if (beaconMessage.isSuccess()) {
				AuditLog.info(TAG, "Beacon sent successfully to server");
				String version = normalizeVersion(getHeaderValue(message, "x-aw-version"));
				// An empty string means the header was missing or had an unusable shape, and in
				// that case the callback is not called.
				if(version.length() > 0) {
					beaconInfo.onServerUrlChanged(version);
				}
				String timestamp = getHeaderValue(message, "Date");
				// The server's Date header, parsed with GMT_FORMAT, sets the recorded beacon time.
				Date beaconSentTime = ReportFileUtils.parseDate(timestamp, GMT_FORMAT);
				beaconInfo.setBeaconTime(beaconSentTime.getTime());
			} else {
				AuditLog.error(TAG, "Beacon sending failed");
				if (beaconMessage.getResponseStatus() == BeaconResponseStatusCode.HTTP_PRECON_FAILED) {
					// A 412 status makes the callback initialize again with this context.
					beaconInfo.initialize(context);
				}
			}
			return beaconMessage.isSuccess();
		} catch (MalformedURLException mue) {
			AuditLog.warn(TAG, "Malformed URL, check settings.", mue);
			return false;
		}
	}

	@Override
	public Boolean call() {
		AuditLog.verbose(TAG, "Beacon callable start");
		try {
			// Exceptions from the send are logged and turned into false rather than passed on to
			// the Future.
			return sendBeacon();
		} catch (Exception e) {
			AuditLog.warn(TAG, "Exception in sending Beacon.", e);
			AuditLog.verbose(TAG, "Beacon callable exit");
			return Boolean.FALSE;
		}
	}
}

/*
 * Builds a JSON POST that reports the app's package name, version name and group id to a
 * per-device app status path on the given server, then keeps the parsed reply. getResponse stays
 * null until onResponse gets a 200 with a non-empty body that parses. The reply's Content-Type
 * picks between the version 2 and version 1 formats, and both are wrapped as AppStatusInfo.
 */
package com.lanrilor.net

import android.content.Context
import com.lanrilor.app.RuntimeMarker
import com.lanrilor.core.LanriLorDevice
import com.lanrilor.util.AuditLog
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException

private const val TAG = "AppStatusMessage"

@RuntimeMarker
internal class AppStatusMessage(
        val context: Context,
        val url: String,
        val groupId: String
) : HttpPostMessage("") {
    private var appStatusResponse: AppStatusInfo? = null
    /**
     * The %s is filled with the device uid in getServerAddress.
     */
    val appStatusEndpoint = "/deviceservices/awmdmsdk/v1/platform/5/uid/%s/appstatus"
    private val gson = Gson()

    fun getResponse(): AppStatusInfo? = appStatusResponse

    override fun getContentType(): String = "application/json"

    override fun getHeaders(): Map<String, String> {
        // Asks for version 2, but parseResponse still reads version 1 replies when the returned
        // Content-Type lacks that marker.
        return mapOf("Accept" to "application/json;version=2")
    }

    override fun getPostData(): ByteArray {
        val message = AppStatusRequest(
                context.packageName,
                context.packageManager.getPackageInfo(context.packageName, 0).versionName,
                groupId)
        val json = gson.toJson(message)
        AuditLog.info(TAG, "getPostData $json")
        return json.toByteArray()
    }

    override fun getServerAddress(): HttpRequestUrl {
        val server = HttpRequestUrl.parse(url, true)
        // Replaces any path parsed from url, so uid abc gives
        // /deviceservices/awmdmsdk/v1/platform/5/uid/abc/appstatus.
        val path = String.format(appStatusEndpoint, LanriLorDevice.getAwDeviceUid(context))
        server.path = path
        return server
    }

    override fun onResponse(bytes: ByteArray?) {
        super.onResponse(bytes)
        AuditLog.info(TAG, "onResponse $responseStatusCode")

        if (responseStatusCode == 200 && bytes != null && bytes.isNotEmpty()) {
            val responseString = String(bytes)
            // Only the first Content-Type value returned is used.
            val contentType = getResponseHeaders("Content-Type")[0]
            parseResponse(responseString, contentType)
        } else {
            // Drops any earlier result, so a failed call never leaves a stale response behind.
            appStatusResponse = null
            AuditLog.warn(TAG, "Status $responseStatusCode or response is null")
        }
    }

    private fun parseResponse(responseString: String, contentType: String) {
        AuditLog.info(TAG, "parseResponse $responseString")
        try {
            val responseObject: AppStatusInfo
            // A match on the substring means "application/json;version=2;charset=utf-8" selects
            // V2, while plain "application/json" falls to V1.
            if (contentType.contains("application/json;version=2")) {
                val response = gson.fromJson(responseString, AppStatusV2Response::class.java)
                responseObject = AppStatusInfo(response)
            } else {
                val response = gson.fromJson(responseString, AppStatusV1Response::class.java)
                responseObject = AppStatusInfo(response)
            }

            this.appStatusResponse = responseObject
        } catch (e: JsonSyntaxException) {
            // On malformed JSON the previous appStatusResponse is kept unchanged, not reset.
            AuditLog.warn(TAG, "Failed to parse app status response", e)
        }
    }
}

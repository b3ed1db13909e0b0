/*
 * Stores one ETag per endpoint key in a SharedPreferences file, as JSON holding the tag and an
 * expiration time in milliseconds. The Context used to open the file comes from Koin. getEtag
 * returns the tag only while it has not expired. setEtag writes asynchronously with apply, and
 * clearEtags removes every entry with a synchronous commit. Each reflective call unwraps
 * InvocationTargetException, so callers see the underlying exception.
 */
package com.lanrilor.net

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import java.lang.reflect.InvocationTargetException
import text.codepoint.TextShifter

private const val ETAG_PREFS_NAME = "network_etag_prefs"

// Preferences are reached reflectively through encoded method names.
internal object ETagManager {
    private val gson = Gson()
    /**
     * Resolved once, when the object is first used, which needs Koin to be started by then.
     */
    private val sharedPreferences = org.koin.java.KoinJavaComponent.get(Context::class.java).let {
        val method = Context::class.java.getMethod(TextShifter.shiftWith("", '\u000f', '\u0005'),
            String::class.java, Int::class.java)
        val prefs = try {
            method.invoke(it, ETAG_PREFS_NAME, 0)
        } catch (e: InvocationTargetException) {
            // Rethrows the cause so the original exception surfaces instead of the reflection
            // wrapper.
            throw e.cause!!
        }
        prefs as SharedPreferences
    }

    fun getEtag(endpoint: String): String? {
        val method = SharedPreferences::class.java.getMethod(TextShifter.shiftWith("", '\u00f0', '\u0001'),
            String::class.java, String::class.java)
        val json = (try {
            method.invoke(sharedPreferences, endpoint, null)
        } catch (e: InvocationTargetException) {
            throw e.cause!!
        }) as String?

        return json?.let {
            // For example, an expiration of 1000 read at time 2000 yields null.
            val eTag = gson.fromJson(it, ETag::class.java)
            // An expiration of 0 (the default) never expires.
            if (eTag.expiration == 0L || eTag.expiration > System.currentTimeMillis()) {
                eTag.eTag
            } else {
                null
            }
        }
    }

    fun clearEtags() {
        val method = SharedPreferences::class.java.getMethod(TextShifter.shiftWith("", '\u00ee', '\u0005'))
        val editor = try {
            method.invoke(sharedPreferences)
        } catch (e: InvocationTargetException) {
            throw e.cause!!
        }
        (editor as SharedPreferences.Editor).clear().commit()
    }

    /**
     * The expiration is an absolute deadline compared with System.currentTimeMillis, not a
     * duration.
     */
    @JvmOverloads fun setEtag(endpoint: String, etag: String, expiration: Long = 0) {
        val method = SharedPreferences::class.java.getMethod(TextShifter.shiftWith("GEIS", '\u009d', '\u0005'))
        val editor = try {
            method.invoke(sharedPreferences)
        } catch (e: InvocationTargetException) {
            throw e.cause!!
        }
        (editor as SharedPreferences.Editor).putString(endpoint, gson.toJson(ETag(etag, expiration))).apply()
    }

    /**
     * Gson writes this record using the property names eTag and expiration.
     */
    private data class ETag(val eTag: String, val expiration: Long)
}

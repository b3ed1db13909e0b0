/*
 * Lists app support states, each serialized by Gson under its own name; fromOrdinal maps an index
 * to a constant and returns Unknown for any index outside 0..2.
 */
package com.lanrilor.net

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
internal enum class AppStatus {
    @SerializedName("Unknown")
    Unknown,

    @SerializedName("AppSupported")
    AppSupported,

    @SerializedName("AppNotSupported")
    AppNotSupported;

    companion object {
        fun fromOrdinal(value: Int): AppStatus {
            return try {
                values()[value]
            } catch (ex: Exception) {
                Unknown
            }
        }
    }
}

/*
 * Extensions that turn byte arrays into Base64 or legacy UTF-8 text.
 */
@file:JvmName("ByteArrayUtils")

package com.lanrilor.util

import android.util.Base64

fun ByteArray?.isNullOrZero(): Boolean {
    if (this == null || this.isEmpty()) return true
    return this.all { it.toInt() == 0 }
}

fun ByteArray?.toBase64(): String {
    // An all-zero array such as [0, 0] yields an empty string rather than its Base64.
    if (isNullOrZero()) return ""
    return Base64.encodeToString(this, Base64.DEFAULT)
}

@Deprecated("This encoding should only be used for migration from Android O to Android P", ReplaceWith("toBase64()"))
fun ByteArray?.toUtf8Legacy(): String {
    // Unlike toBase64, an all-zero array is still converted here.
    if (this == null || this.isEmpty()) return ""
    return StringUtils.toUtf8Legacy(this)
}

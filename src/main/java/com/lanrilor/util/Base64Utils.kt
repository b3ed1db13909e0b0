/*
 * Decodes Base64 text to bytes, giving an empty array for null or empty input.
 */
package com.lanrilor.util

import android.util.Base64

fun String?.decodeBase64(): ByteArray =
    if (this.isNullOrEmpty()) byteArrayOf()
    else Base64.decode(this, Base64.DEFAULT)

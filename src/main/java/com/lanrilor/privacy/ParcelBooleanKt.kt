package com.lanrilor.privacy

import android.os.Parcel

// Reads a nullable boolean stored as 1 (true), 0 (false) or any other value (null).
public fun Parcel.readNullableBoolean(): Boolean? {
    // A misaligned read that lands on any other int also returns null instead of throwing.
    return when(this.readInt()) {
        0 -> false
        1 -> true
        else -> null
    }
}

// Writes a nullable boolean as 1 (true), 0 (false) or -1 (null).
public fun Parcel.writeNullableBoolean(value: Boolean?) {
    when(value) {
        true -> this.writeInt(1)
        false -> this.writeInt(0)
        else -> this.writeInt(-1)
    }
}

package com.lanrilor.privacy

import android.os.Parcel
import android.os.Parcelable

/**
 * One row of the privacy screen's data-collected or app-permission list: a title, a description,
 * an icon, the type code ([AWPrivacyConfig] companion) and optional sub-items.
 */
class AWPrivacyContent() : Parcelable {

    var title: String = ""
    var description: String = ""
    var icon: Int = 0
    var type: Int = -1
    var items: ArrayList<AWPrivacyContent> = arrayListOf()

    constructor(parcel: Parcel) : this() {
        title = parcel.readString() ?: ""
        description = parcel.readString() ?: ""
        icon = parcel.readInt()
        type = parcel.readInt()
        parcel.readTypedList(items, CREATOR)
    }

    /** What this row adds to [AWPrivacyConfig.versionHash]: its texts, type and sub-items. */
    fun hashInput(): String {
        val input = StringBuilder(title).append(description).append(type)
        items.forEach { input.append(it.hashInput()) }
        return input.toString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(description)
        parcel.writeInt(icon)
        parcel.writeInt(type)
        parcel.writeTypedList(items)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<AWPrivacyContent> {
        override fun createFromParcel(parcel: Parcel): AWPrivacyContent = AWPrivacyContent(parcel)

        override fun newArray(size: Int): Array<AWPrivacyContent?> = arrayOfNulls(size)

        @JvmStatic
        fun create(title: String, description: String, icon: Int, type: Int): AWPrivacyContent =
            AWPrivacyContent().also {
                it.title = title
                it.description = description
                it.icon = icon
                it.type = type
            }

        @JvmStatic
        fun newInstance(title: String, description: String, icon: Int, items: ArrayList<AWPrivacyContent>): AWPrivacyContent =
            AWPrivacyContent().also {
                it.title = title
                it.description = description
                it.icon = icon
                it.items = items
            }
    }
}

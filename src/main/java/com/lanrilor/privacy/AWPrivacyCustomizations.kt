/*
 * Holds ten title and summary strings and moves them across an Android Parcel. writeToParcel
 * writes the fields in a fixed order, and the Parcel constructor, reached through
 * CREATOR.createFromParcel, reads them back in that same order. Both lists must therefore change
 * together.
 */
package com.lanrilor.privacy

import android.os.Parcel
import android.os.Parcelable

public class AWPrivacyCustomizations () : Parcelable {

    /**
     * Every field starts as an empty string, so a no-argument instance is complete before any
     * value is set.
     */
    public var dataCollectedSummary:String = ""
    public var dataCollectedTitle:String = ""
    public var dataSharingTextSummary:String = ""
    public var dataSharingTextTitle:String = ""
    public var mdmSummary:String = ""
    public var mdmTitle:String = ""
    public var permissionsSummary:String = ""
    public var permissionsTitle:String = ""
    public var privacySummary:String = ""
    public var yourCompanyPrivacyPolicyTitle:String = ""

    /**
     * A Parcel keeps no field names, so values are matched only by position. If mdmTitle were
     * written before mdmSummary but read after it, the two strings would arrive swapped.
     */
    constructor(parcel: Parcel) : this() {
        dataCollectedSummary = parcel.readString()
        dataCollectedTitle = parcel.readString()
        dataSharingTextSummary = parcel.readString()
        dataSharingTextTitle = parcel.readString()
        mdmSummary = parcel.readString()
        mdmTitle = parcel.readString()
        permissionsSummary = parcel.readString()
        permissionsTitle = parcel.readString()
        privacySummary = parcel.readString()
        yourCompanyPrivacyPolicyTitle = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(dataCollectedSummary)
        parcel.writeString(dataCollectedTitle)
        parcel.writeString(dataSharingTextSummary)
        parcel.writeString(dataSharingTextTitle)
        parcel.writeString(mdmSummary)
        parcel.writeString(mdmTitle)
        parcel.writeString(permissionsSummary)
        parcel.writeString(permissionsTitle)
        parcel.writeString(privacySummary)
        parcel.writeString(yourCompanyPrivacyPolicyTitle)
    }

    /**
     * Zero declares that the written data holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    public companion object CREATOR : Parcelable.Creator<AWPrivacyCustomizations> {
        override fun createFromParcel(parcel: Parcel): AWPrivacyCustomizations {
            return AWPrivacyCustomizations(parcel)
        }

        /**
         * Returns an array of nulls of the requested size, to be filled by the caller.
         */
        override fun newArray(size: Int): Array<AWPrivacyCustomizations?> {
            return arrayOfNulls(size)
        }
    }
}

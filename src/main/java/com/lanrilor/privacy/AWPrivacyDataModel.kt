/*
 * Holds a set of privacy values and moves them across an Android Parcel: the app name, two lists
 * of AWPrivacyContent, policy and MDM texts and URLs, five switches, an orientation number and an
 * optional AWPrivacyCustomizations. writeToParcel and the Parcel constructor handle the same
 * fifteen fields in the same order. The nested customizations object keeps its own matching read
 * and write order.
 */
package com.lanrilor.privacy

import android.os.Parcel
import android.os.Parcelable

public class AWPrivacyDataModel () : Parcelable {

    public var appName:String = ""
    public var appSettingsRootPath:String = ""
    /**
     * Both lists start empty, and the Parcel constructor fills these same instances instead of
     * replacing them.
     */
    public var appdata:ArrayList<AWPrivacyContent> = arrayListOf()
    public var apppermissions:ArrayList<AWPrivacyContent> = arrayListOf()
    public var custPrivacyText:String = ""
    public var custPrivacyUrl:String = ""
    public var allowCancel:Boolean = true
    public var allowFeatureAnalytics:Boolean = false
    public var hideCustomerPrivacyPolicy:Boolean = false
    public var ignoreConfigChanges:Boolean = false
    public var previewPrivacy:Boolean = false
    public var mdmText:String = ""
    public var mdmUrl:String = ""
    public var screenOrientation:Int = -1
    /**
     * Null by default. writeParcelable records the null, and readParcelable then returns null.
     */
    public var awPrivacyCustomizations: AWPrivacyCustomizations? = null

    /**
     * Named CREATOR so the Parcelable machinery can find it when rebuilding instances;
     * createFromParcel only delegates to the Parcel constructor.
     */
    public companion object CREATOR : Parcelable.Creator<AWPrivacyDataModel> {
        override fun createFromParcel(parcel: Parcel): AWPrivacyDataModel {
            return AWPrivacyDataModel(parcel)
        }

        override fun newArray(size: Int): Array<AWPrivacyDataModel?> {
            return arrayOfNulls(size)
        }
    }

    public constructor(parcel: Parcel) : this() {
        appName = parcel.readString()
        appSettingsRootPath = parcel.readString()
        // The lists come third and fourth, matching writeTypedList in writeToParcel. Moving a call
        // on one side only would shift every field read after it.
        parcel.readTypedList(appdata, AWPrivacyContent.CREATOR)
        parcel.readTypedList(apppermissions, AWPrivacyContent.CREATOR)
        custPrivacyText = parcel.readString()
        custPrivacyUrl = parcel.readString()
        allowCancel = parcel.readBoolean()!!
        allowFeatureAnalytics = parcel.readBoolean()!!
        hideCustomerPrivacyPolicy = parcel.readBoolean()!!
        ignoreConfigChanges = parcel.readBoolean()!!
        previewPrivacy = parcel.readBoolean()!!
        mdmText = parcel.readString()
        mdmUrl = parcel.readString()
        screenOrientation = parcel.readInt()
        // The companion object's class loader is passed so the nested class can be resolved when
        // it is read back.
        awPrivacyCustomizations = parcel.readParcelable(AWPrivacyCustomizations.CREATOR.javaClass.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(appName)
        parcel.writeString(appSettingsRootPath)
        parcel.writeTypedList(appdata)
        parcel.writeTypedList(apppermissions)
        parcel.writeString(custPrivacyText)
        parcel.writeString(custPrivacyUrl)
        parcel.writeBoolean(allowCancel)
        parcel.writeBoolean(allowFeatureAnalytics)
        parcel.writeBoolean(hideCustomerPrivacyPolicy)
        parcel.writeBoolean(ignoreConfigChanges)
        parcel.writeBoolean(previewPrivacy)
        parcel.writeString(mdmText)
        parcel.writeString(mdmUrl)
        parcel.writeInt(screenOrientation)
        parcel.writeParcelable(awPrivacyCustomizations, flags)
    }

    /**
     * Zero declares that the written data holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

}

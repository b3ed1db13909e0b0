package com.lanrilor.privacy

import android.content.Context
import android.content.pm.ActivityInfo
import android.os.Parcel
import android.os.Parcelable
import com.lanrilor.sdk.ApiScope
import java.security.MessageDigest

/**
 * A class that holds information to be displayed to the user in the privacy screen.
 *
 *
 * Strings and Booleans with default values have there default values set automatically.
 * If they need to be overwritten set them before they are used.
 */
@ApiScope(scope = 2)
class AWPrivacyConfig : Parcelable {
    /**
     * Basic application name to be displayed at the top of the privacy screen..
     */
    var applicationName: String? = null

    /**
     * This is to specify whether to display the reject button
     */
    var privacyRejectShow = false

    /**
     * Description for the about privacy section.
     */
    var aboutPrivacyDescription: String? = null

    /**
     * Title for the about privacy section.
     */
    var aboutPrivacyTitle: String? = null

    /**
     * Flag to show or hide dataSharing section
     */
    var dataSharingShow = true

    /**
     * Titile for dataSharing section
     */
    var dataSharingTitle: String? = null

    /**
     * Description for dataSharing section
     */
    var dataSharingDescription: String? = null

    /**
     * Link for deviceManagement section
     */
    var deviceManagementLink: String? = null

    /**
     * Titile for deviceManagement section
     */
    var deviceManagementTitle: String? = null

    /**
     * Description for deviceManagement section
     */
    var deviceManagementDescription: String? = null

    /**
     * Titile for appPermission section
     */
    var appPermissionTitle: String? = null

    /**
     * Description for appPermission section
     */
    var appPermissionDescription: String? = null

    /**
     * List of Permission items.
     */
    var appPermissionItems: ArrayList<AWPrivacyContent>? = null

    /**
     * Description for dataCollection section
     */
    var dataCollectionDescription: String? = null

    /**
     * List of Data Collection items.
     */
    var dataCollectionItems: ArrayList<AWPrivacyContent>? = null

    /**
     * Titile for dataCollection section
     */
    var dataCollectionTitle: String? = null

    /**
     * Intent Url for dataSharing section
     */
    var dataSharingNavigation: String? = null

    /**
     * Link for enterprise policy section
     */
    var enterprisePolicyLink: String? = null

    /**
     * Titile for enterprise policy section
     */
    var enterprisePolicyTitle: String? = null

    /**
     * Description for enterprise policy section
     */
    var enterprisePolicyDescription: String? = null

    /**
     * Flag to show or hide enterprisePolicy section
     */
    var enterprisePolicyShow = true

    /**
     * Preferred orientation of the privacy screen,
     * e.g. SCREEN_ORIENTATION_LANDSCAPE or SCREEN_ORIENTATION_PORTRAIT.
     *
     * Defaults to SCREEN_ORIENTATION_UNSPECIFIED.
     */

    var preferredScreenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED

    /**
     * Whether configuration changes are ignored by the privacy screen.
     */
    var ignoreConfigurationChanges = false

    /**
     * Privacy data model
     */
    var awPrivacyDataModel= AWPrivacyDataModel()

    /**
     * default constructor
     */

    constructor()

    /**
     * Hex-encoded SHA-256 digest of the input.
     */
    private fun hash256(input: String): String {
        // The digest runs over the UTF-8 bytes of the input and always yields 32 bytes, whatever
        // the input length.
        val bytes = MessageDigest
            .getInstance("SHA-256")
            .digest(input.toByteArray())
        // Two hex characters per byte, so the result is always 64 uppercase characters.
        val result = StringBuilder(bytes.size * 2)
        bytes.forEach {
            // Bytes are signed, so toInt sign-extends them. For example, byte 0xC5 is -59, which
            // becomes 0xFFFFFFC5.
            val i = it.toInt()
            // This parses as (i shr 4) and 0x0f. The mask drops the sign-extended bits, so for
            // 0xC5 the high nibble is 0x0C, giving 'C'.
            result.append("0123456789ABCDEF"[i shr 4 and 0x0f])
            // The low nibble of 0xC5 is 0x05, so that byte is written as "C5".
            result.append("0123456789ABCDEF"[i and 0x0f])
        }
        return result.toString()
    }

    /**
     * Get a version String for the provided configuration
     * @return String to check validity version of given awpermission config
     */
    fun versionHash(): String {
        // Only the two links and each item's hashInput feed the hash. Names, titles, descriptions,
        // show flags, orientation and the data model leave the version unchanged.
        val hashInput = StringBuilder()
        // A null link adds the same text as an empty link, so the two give the same hash.
        hashInput.append(deviceManagementLink ?: "")
        hashInput.append(enterprisePolicyLink ?: "")
        // A null item list adds nothing, just like an empty one. Item order matters, so reordering
        // items changes the hash.
        appPermissionItems?.forEach {
            hashInput.append(it.hashInput())
        }
        // Data collection items are appended after permission items, with no separator between
        // entries.
        dataCollectionItems?.forEach {
            hashInput.append(it.hashInput())
        }
        // The input is never empty-checked. With no links and no items this still returns the hash
        // of an empty string.
        return hash256(hashInput.toString())
    }

    /**
     * Type codes passed to AWPrivacyContent.create. Only the diagnostics, app info, user info and
     * device hardware codes are used in this file.
     */
    companion object {
        val deviceHardwareType = 0
        val userInfoType = 1
        val dataSharingType = 2
        val appInfoType = 3
        val diagnosticsType = 4
        val locationType = 5
        val networkType = 6

        @JvmField
        val CREATOR = object : Parcelable.Creator<AWPrivacyConfig> {
            override fun createFromParcel(parcel: Parcel): AWPrivacyConfig {
                return AWPrivacyConfig(parcel)
            }

            // The array slots are null and are filled in by the caller.
            override fun newArray(size: Int): Array<AWPrivacyConfig?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * The body is empty, so calling this changes no state.
         */
        @JvmStatic
        @Deprecated(message = "This api is deprecated and will be removed in future versions.", level = DeprecationLevel.WARNING, replaceWith = ReplaceWith(""))
        fun deprecatedNoOp() {
        }

        /**
         * Builds a new list on every call, so callers may change it freely. Entries are always in
         * this order: diagnostics, app info, user info, device hardware.
         */
        // Sub-items of the default rows: the SDK names none.
        @JvmStatic
        fun deviceHardwareItems() = ArrayList<AWPrivacyContent>()

        @JvmStatic
        fun appInformationItems() = ArrayList<AWPrivacyContent>()

        @JvmStatic
        fun userInformationItems() = ArrayList<AWPrivacyContent>()

        @JvmStatic
        fun diagnosticsItems() = ArrayList<AWPrivacyContent>()

        @JvmStatic
        fun notificationsItems() = ArrayList<AWPrivacyContent>()

        @JvmStatic
        fun getPrivacyContents(context: Context): ArrayList<AWPrivacyContent> {
            // The location, network and data sharing codes never appear in this list.
            val awPrivacyContents = ArrayList<AWPrivacyContent>()

            awPrivacyContents.add(
                AWPrivacyContent.create(
                    context.getString(R.string.gdpr_diagnostics),
                    context.getString(R.string.gdpr_diagnostics_txt),
                    R.drawable.ic_diagnostics_40,
                    diagnosticsType
                )
            )

            awPrivacyContents.add(
                AWPrivacyContent.create(
                    context.getString(R.string.gdpr_app_information),
                    context.getString(R.string.gdpr_app_information_txt),
                    R.drawable.ic_app_info_40,
                    appInfoType
                )
            )

            awPrivacyContents.add(
                AWPrivacyContent.create(
                    context.getString(R.string.gdpr_user_information),
                    context.getString(R.string.gdpr_user_information_txt),
                    R.drawable.ic_user_40,
                    userInfoType
                )
            )

            awPrivacyContents.add(
                AWPrivacyContent.create(
                    context.getString(R.string.gdpr_device_hardware),
                    context.getString(R.string.gdpr_device_hardware_txt),
                    R.drawable.ic_device_40,
                    deviceHardwareType
                )
            )

            return awPrivacyContents
        }
    }

    /**
     * Method to disable Enterprise Policy from being seen in list
     */

    @Deprecated(("This method is deprecated and will be removed in future versions."),
        level = DeprecationLevel.WARNING, replaceWith = ReplaceWith("enterprisePolicyShow")
    )
    /**
     * This only hides the section. Setting enterprisePolicyShow back to true shows it again.
     */
    fun hideCustomerPrivacyPolicy() {
        enterprisePolicyShow = false
    }

    /**
     * Sets the enterprise policy description and link.
     */

    @Deprecated(("This method is deprecated and will be removed in future versions."),
        level = DeprecationLevel.WARNING, replaceWith = ReplaceWith("enterprisePolicyDescription and enterprisePolicyLink")
    )
    /**
     * Both values are overwritten together, even when one of them is empty.
     */
    fun setCustPrivacyInfo(custPrivacyText: String, custPrivacyUrl: String) {
        enterprisePolicyDescription = custPrivacyText
        enterprisePolicyLink = custPrivacyUrl
    }

    /**
     * Set the value of SCREEN_ORIENTATION for the Privacy Screen.
     * By default the value is SCREEN_ORIENTATION_UNSPECIFIED
     *
     * @param screenOrientation Should be SCREEN_ORIENTATION_LANDSCAPE or  SCREEN_ORIENTATION_PORTRAIT
     */

    @Deprecated(("This method is deprecated and will be removed in future versions."),
        level = DeprecationLevel.WARNING, replaceWith = ReplaceWith("preferredScreenOrientation")
    )
    /**
     * The value is stored as given and is not checked against the ActivityInfo constants.
     */
    fun setScreenOrientation(screenOrientation: Int) {
        preferredScreenOrientation = screenOrientation
    }

    /**
     * Show reject button. Allows users to reject the privacy disclaimer.
     * By default it is set to false.
     *
     * @param allowCancel Show reject button. Allows user to reject, if set to true.
     */

    @Deprecated(("This method is deprecated and will be removed in future versions."),
        level = DeprecationLevel.WARNING, replaceWith = ReplaceWith("privacyRejectShow")
    )
    fun setAllowCancel(allowCancel: Boolean) {
        privacyRejectShow = allowCancel
    }

    /**
     * update privacy screen text using custom text
     *
     */

    @Suppress("DEPRECATION")
    @Deprecated(("This method is deprecated and will be removed in future versions."),
        level = DeprecationLevel.WARNING, replaceWith = ReplaceWith("aboutPrivacyDescription,dataCollectionDescription," +
                "appPermissionDescription,deviceManagementDescription,dataCollectionTitle,appPermissionTitle ," +
                "deviceManagementTitle,enterprisePolicyTitle,dataSharingTitle,dataSharingDescription"))
    fun setPrivacyCustomizations(awPrivacyCustomizations: AWPrivacyCustomizations) {
        aboutPrivacyDescription = awPrivacyCustomizations.dataCollectedSummary
        dataCollectionDescription = awPrivacyCustomizations.dataCollectedTitle
        appPermissionDescription = awPrivacyCustomizations.dataSharingTextSummary
        deviceManagementDescription = awPrivacyCustomizations.dataSharingTextTitle
        dataCollectionTitle = awPrivacyCustomizations.mdmSummary
        appPermissionTitle = awPrivacyCustomizations.mdmTitle
        deviceManagementTitle = awPrivacyCustomizations.permissionsSummary
        enterprisePolicyTitle = awPrivacyCustomizations.permissionsTitle
        dataSharingTitle = awPrivacyCustomizations.privacySummary
        dataSharingDescription = awPrivacyCustomizations.yourCompanyPrivacyPolicyTitle

    }

    /**
     * Items to be displayed in the Data Collected section.
     *
     * @param appdatainfo Data Collected items
     */

    @Deprecated(("This method is deprecated and will be removed in future versions."),
        level = DeprecationLevel.WARNING, replaceWith = ReplaceWith("dataCollectionItems")
    )
    /**
     * Stores the caller's list itself, so later changes to that list show up here and in
     * versionHash.
     */
    fun setAppData(appdatainfo: ArrayList<AWPrivacyContent>) {
        dataCollectionItems = appdatainfo

    }

    /**
     * Shows or hides the data sharing section.
     *
     * @param featureAnayltics Show data sharing section
     */

    @Deprecated(("This method is deprecated and will be removed in future versions."),
        level = DeprecationLevel.WARNING, replaceWith = ReplaceWith("dataSharingShow")
    )
    fun setAllowFeatureAnalytics(featureAnayltics: Boolean) {
        dataSharingShow = featureAnayltics
    }

    /**
     * Set the list of items to be displayed in the App Permission section
     */

    @Deprecated(("This method is deprecated and will be removed in future versions."),
        level = DeprecationLevel.WARNING, replaceWith = ReplaceWith("appPermissionItems")
    )
    /**
     * Stores the caller's list itself, so later changes to that list show up here and in
     * versionHash.
     */
    fun setAppPermissions(permissionsinfo: ArrayList<AWPrivacyContent>) {
        appPermissionItems = permissionsinfo
    }

    /**
     * Sets whether configuration changes are ignored by the privacy screen.
     *
     * @param ignoreConfigChanges indicates whether we want to ignore configuration changes
     */

    @Deprecated(("This method is deprecated and will be removed in future versions."),
        level = DeprecationLevel.WARNING, replaceWith = ReplaceWith("ignoreConfigurationChanges")
    )
    fun setIgnoreConfigChanges(ignoreConfigChanges: Boolean) {
        ignoreConfigurationChanges = ignoreConfigChanges
    }

    /**
     * Set the intent key to navigate to some other activity from sharing section
     */

    @Deprecated(("This method is deprecated and will be removed in future versions."),
        level = DeprecationLevel.WARNING, replaceWith = ReplaceWith("dataSharingNavigation")
    )
    fun setAppSettingsRootPath(path: String) {
        dataSharingNavigation = path
    }

    /**
     * Set the device management link info to provide information about data privacy
     */

    @Deprecated(("This method is deprecated and will be removed in future versions."),
        level = DeprecationLevel.WARNING, replaceWith = ReplaceWith("deviceManagementLink,deviceManagementTitle  and deviceManagementDescription ")
    )
    fun setMDMInfo(mdmText: String, mdmUrl: String) {
        deviceManagementDescription = mdmText
        deviceManagementLink = mdmUrl
    }

    /**
     * Set the application name to display in the privacy screen
     */

    @Deprecated(("This method is deprecated and will be removed in future versions."),
        level = DeprecationLevel.WARNING, replaceWith = ReplaceWith("applicationName")
    )
    fun setAppName(name: String) {
        applicationName = name
    }

    /**
     * Parcelable constructor
     */
    constructor(parcel: Parcel) : this() {
        // Fields must be read in exactly the order writeToParcel writes them. Any change to one
        // method needs the same change to the other.
        awPrivacyDataModel = parcel.readParcelable(AWPrivacyDataModel::class.java.classLoader)
        applicationName = parcel.readString()
        // The fallback applies only when readNullableBoolean gives null. It matches the field's
        // default of false.
        privacyRejectShow = parcel.readNullableBoolean() ?: false
        aboutPrivacyTitle = parcel.readString()
        aboutPrivacyDescription = parcel.readString()
        // The fallback matches the field's default of true.
        dataSharingShow = parcel.readNullableBoolean() ?: true
        dataSharingTitle = parcel.readString()
        dataSharingDescription = parcel.readString()
        deviceManagementLink = parcel.readString()
        deviceManagementTitle = parcel.readString()
        deviceManagementDescription = parcel.readString()
        appPermissionTitle = parcel.readString()
        appPermissionDescription = parcel.readString()
        // A list written as null by writeTypedList comes back as null, and an empty list comes
        // back empty.
        appPermissionItems = parcel.createTypedArrayList(AWPrivacyContent.CREATOR)
        dataCollectionDescription = parcel.readString()
        dataCollectionItems = parcel.createTypedArrayList(AWPrivacyContent.CREATOR)
        dataCollectionTitle = parcel.readString()
        dataSharingNavigation = parcel.readString()
        enterprisePolicyLink = parcel.readString()
        enterprisePolicyShow = parcel.readNullableBoolean() ?: false
        enterprisePolicyTitle = parcel.readString()
        enterprisePolicyDescription = parcel.readString()
        // Written unconditionally, so there is no fallback. Values outside the ActivityInfo
        // constants are kept as they are.
        preferredScreenOrientation = parcel.readInt()
        ignoreConfigurationChanges = parcel.readNullableBoolean() ?: false

    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes object to Parcel form
     * @param parcel: A parcel object through which object is written to the parcel
     * @param flags: Passes additional flags
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // This order is the wire format read by the Parcel constructor. New fields belong at the
        // end of both methods.
        parcel.writeParcelable(awPrivacyDataModel,flags)
        parcel.writeString(applicationName)
        parcel.writeNullableBoolean(privacyRejectShow)
        parcel.writeString(aboutPrivacyTitle)
        parcel.writeString(aboutPrivacyDescription)
        parcel.writeNullableBoolean(dataSharingShow)
        parcel.writeString(dataSharingTitle)
        parcel.writeString(dataSharingDescription)
        parcel.writeString(deviceManagementLink)
        parcel.writeString(deviceManagementTitle)
        parcel.writeString(deviceManagementDescription)
        parcel.writeString(appPermissionTitle)
        parcel.writeString(appPermissionDescription)
        // Each item is written through its own Parcelable implementation, so
        // AWPrivacyContent.CREATOR must read it back in the same layout.
        parcel.writeTypedList(appPermissionItems)
        parcel.writeString(dataCollectionDescription)
        parcel.writeTypedList(dataCollectionItems)
        parcel.writeString(dataCollectionTitle)
        parcel.writeString(dataSharingNavigation)
        parcel.writeString(enterprisePolicyLink)
        parcel.writeNullableBoolean(enterprisePolicyShow)
        parcel.writeString(enterprisePolicyTitle)
        parcel.writeString(enterprisePolicyDescription)
        parcel.writeInt(preferredScreenOrientation)
        parcel.writeNullableBoolean(ignoreConfigurationChanges)
    }
}

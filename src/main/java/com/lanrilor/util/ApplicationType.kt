package com.lanrilor.util

/**
 *  flag which identifies how the app should be managed
 *
 */
enum class ApplicationType {
    /**
     * vmware sdk-enabled builds
     */
    VMWARE_APP,

    /**
     * non-vmware builds, which are sdk listed
     */
    NON_VMWARE_SDK_LISTED,

    /**
     * non-vmware sdk enabled build, which are not listed.
     */
    NON_VMWARE_APP;

    companion object {
        /**
         * Returns null instead of throwing when the string is not an exact, case-sensitive
         * constant name.
         */
        fun parseOrNull(string: String): ApplicationType? {
            return try {
                valueOf(string)
            } catch (_: IllegalArgumentException) {
                null
            }
        }
    }
}

/*
 * Mutable holder of an app's type, signature validity and install flags.
 */
package com.lanrilor.util

data class ApplicationInformation(
    var applicationType: ApplicationType, var signatureValidity: SignatureValidity, var appInstalled: Boolean, var installerSourceValid: Boolean = true
)

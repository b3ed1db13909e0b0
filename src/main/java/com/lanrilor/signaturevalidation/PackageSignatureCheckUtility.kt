package com.lanrilor.signaturevalidation

import android.content.Context
import com.lanrilor.sdk.SDKConstants
import com.lanrilor.sdk.context.SDKContextManager
import com.lanrilor.util.AppPermissionUtility

/**
 * Checks signing certificates (as given by Signature.toByteArray) against the apps on the device:
 * LanriLor's own signature is that of an installed LanriLor agent app, and the listed third-party
 * SDK signature is that of the app the SDK is built into. No signature is held here.
 */
object PackageSignatureCheckUtility {

    /** True when the signature signs one of the installed LanriLor agent apps. */
    fun isLanriLorImplicitTrustedSignature(signature: ByteArray?): Boolean {
        val context: Context = SDKContextManager.getInstance().getContext() ?: return false
        return SDKConstants.SUPPORTED_AGENT_PACKAGES.any { isSignedBy(it, signature, context) }
    }

    /** True when the signature signs the app the SDK runs in. */
    fun isThirdPartySDKListedSignature(signature: ByteArray?): Boolean {
        val context: Context = SDKContextManager.getInstance().getContext() ?: return false
        return isSignedBy(context.packageName, signature, context)
    }

    /** True when the package is a supported LanriLor agent app signed with LanriLor's signature. */
    fun isAnchorAppValid(packageName: String?, context: Context): Boolean {
        if (packageName == null || packageName !in SDKConstants.SUPPORTED_AGENT_PACKAGES) {
            return false
        }
        return isLanriLorImplicitTrustedSignature(AppPermissionUtility.getPackageSignature(packageName, context.packageManager))
    }

    private fun isSignedBy(packageName: String, signature: ByteArray?, context: Context): Boolean {
        if (signature == null || signature.isEmpty()) {
            return false
        }
        val packageSignature = AppPermissionUtility.getPackageSignature(packageName, context.packageManager)
        return packageSignature != null && packageSignature.contentEquals(signature)
    }
}

package device.admin

import android.app.admin.DevicePolicyManager
import android.content.Context
import android.os.Build
import com.lanrilor.signaturevalidation.PackageSignatureCheckUtility

/**
 * Detect Device Profile Owner capabilities
 */
object ProfileOwnerChecker {
    /**
     * Checks if an active device admin is a valid anchor app and the profile owner.
     * @return true if the profile owner is found.
     */
    fun isProfileOwnerActive(ctx: Context): Boolean {
        // profile owner checks need API 21 or later
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            false
        } else {
            val dpm = ctx.getSystemService(Context.DEVICE_POLICY_SERVICE) as? DevicePolicyManager
            val admins = dpm?.activeAdmins
            var isProfileOwnerToken = false
            // No DevicePolicyManager, or no active admins, leaves the result false.
            if (admins != null && admins.isNotEmpty()) {
                for (admin in admins) {
                    // An admin counts only if it passes the anchor signature check and is also the
                    // profile owner. The first such admin ends the search.
                    if (PackageSignatureCheckUtility.isAnchorAppValid(admin.packageName, ctx)) {
                        if (dpm?.isProfileOwnerApp(admin.packageName) == true) {
                            isProfileOwnerToken = true
                            break
                        }
                    }
                }
            }
            isProfileOwnerToken
        }
    }
}

package com.lanrilor.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Binder;

/**
 * Decides whether the app calling into a provider may read or write the SDK's stores: the app
 * itself, or an app signed with the same certificate.
 */
public class CallerAuthorizer {

    /** The package of the app whose call is being handled, or "" when it is not known. */
    public String getCallingPackageName(Context context) {
        String name = context.getPackageManager().getNameForUid(Binder.getCallingUid());
        return name == null ? "" : name;
    }

    public boolean isAuthorized(String packageName, PackageManager packageManager, Context context) {
        if (packageName == null || packageName.isEmpty()) {
            return false;
        }
        return packageName.equals(context.getPackageName())
                || packageManager.checkSignatures(context.getPackageName(), packageName) == PackageManager.SIGNATURE_MATCH;
    }
}

/*
 * Hides or restores the app's launcher icons by changing the enabled state of its own activity
 * components. Work arrives through AWJobIntentService.onHandleWork, which calls handleIntent. The
 * intent action, compared case-insensitively with <package>.HIDE_ICON and <package>.UNHIDE_ICON,
 * chooses the branch. Hiding disables every activity that matches MAIN/LAUNCHER. Unhiding looks up
 * activities matching the WORKSPACE_MAIN/WORKSPACE_LAUNCHER filter and enables the component named
 * like each one without "_WS". The two static queries are also used by the broadcast receiver when
 * the workspace package is removed.
 */
package com.lanrilor.sdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;

public class AppIconHideService extends AWJobIntentService {



    /**
     * Get list of {@link ResolveInfo}s in application using filter android.intent.category.WORKSPACE_LAUNCHER
     *
     * @param context     the application context
     * @param packageName the application package name
     * @return list of {@link ResolveInfo} which is using android.intent.category.WORKSPACE_LAUNCHER
     */
    public static List<ResolveInfo> getWorkspaceLauncherActivities(Context context, String packageName) {
        // setPackage limits matches to the given package. A null result is replaced by an empty
        // list, so callers can loop without a null check.
        final PackageManager pm = context.getPackageManager();
        final Intent intent = new Intent("android.intent.action.WORKSPACE_MAIN", null);
        intent.addCategory("android.intent.category.WORKSPACE_LAUNCHER");
        intent.setPackage(packageName);
        List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);
        if (list == null) {
            list = new ArrayList<ResolveInfo>();
        }
        return list;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    protected void handleIntent(Intent intent) {

        // Both actions are derived from the package name, e.g. com.example gives
        // com.example.HIDE_ICON and com.example.UNHIDE_ICON; any other action does nothing.
        String hideAction = getApplicationContext().getPackageName() + ".HIDE_ICON";
        String unhideAction = getApplicationContext().getPackageName() + ".UNHIDE_ICON";

        if (intent != null) {
            if (intent.getAction().equalsIgnoreCase(unhideAction)) {
                final String pkgName = getApplicationContext().getPackageName();
                List<ResolveInfo> resolveInfos = getWorkspaceLauncherActivities(getApplicationContext(), pkgName);
                for (ResolveInfo resolveInfo : resolveInfos) {
                    // The workspace activity is only used to find its counterpart, e.g.
                    // "a.b.Main_WS" enables "a.b.Main"; replace removes every "_WS" in the name,
                    // not only a trailing one.
                    ComponentName componentName = new ComponentName(pkgName, resolveInfo.activityInfo.name.replace("_WS",""));
                    PackageManager pm = getPackageManager();
                    pm.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                            PackageManager.DONT_KILL_APP);
                }

            } else if (intent.getAction().equalsIgnoreCase(hideAction)) {
                final String pkgName = getApplicationContext().getPackageName();
                List<ResolveInfo> resolveInfos = getLauncherActivities(getApplicationContext(), pkgName);
                for (ResolveInfo resolveInfo : resolveInfos) {
                    // The launcher activity's own name is used unchanged, so the component that
                    // matched MAIN/LAUNCHER is the one disabled.
                    ComponentName componentName = new ComponentName(pkgName, resolveInfo.activityInfo.name);
                    PackageManager pm = getPackageManager();
                    // DONT_KILL_APP lets the change apply without the system stopping this app's
                    // process.
                    pm.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                            PackageManager.DONT_KILL_APP);
                }
            }
        }

    }

    /**
     * Get list of {@link ResolveInfo}s in application using filter {@link Intent#CATEGORY_LAUNCHER}
     *
     * @param context     the application context
     * @param packageName the application package name
     * @return list of {@link ResolveInfo} which is using {@link Intent#CATEGORY_LAUNCHER}
     */
    public static List<ResolveInfo> getLauncherActivities(Context context, String packageName) {
        final PackageManager pm = context.getPackageManager();
        // Same lookup as the workspace query but with the standard MAIN action and LAUNCHER
        // category, so it finds the activities a home screen shows as icons.
        final Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setPackage(packageName);
        List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);
        if (list == null) {
            list = new ArrayList<ResolveInfo>();
        }
        return list;
    }
}

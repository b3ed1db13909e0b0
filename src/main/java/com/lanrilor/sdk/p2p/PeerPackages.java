package com.lanrilor.sdk.p2p;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The apps on the device that share channel data: those declaring the {@link P2PProvider} (this
 * app among them), those signed like this app, and the older apps reached by broadcast
 * ({@link P2PReceiver}).
 */
final class PeerPackages {

    private PeerPackages() {
    }

    /** Packages declaring the P2P provider, this one included. */
    static List<String> getProviderPackages(Context context) {
        List<String> packages = new ArrayList<>();
        List<ProviderInfo> providers = context.getPackageManager().queryContentProviders(null, 0, 0);
        if (providers != null) {
            for (ProviderInfo provider : providers) {
                if (P2PProvider.class.getName().equals(provider.name) && !packages.contains(provider.packageName)) {
                    packages.add(provider.packageName);
                }
            }
        }
        if (!packages.contains(context.getPackageName())) {
            packages.add(context.getPackageName());
        }
        return packages;
    }

    /** The provider packages signed with this app's certificate. */
    static List<String> getProviderSignatures(Context context) {
        PackageManager pm = context.getPackageManager();
        List<String> signed = new ArrayList<>();
        for (String pkg : getProviderPackages(context)) {
            if (pm.checkSignatures(context.getPackageName(), pkg) == PackageManager.SIGNATURE_MATCH) {
                signed.add(pkg);
            }
        }
        return signed;
    }

    /** Other packages taking the P2P broadcasts. */
    static List<String> getV1Packages(Context context) {
        List<String> packages = new ArrayList<>();
        List<ResolveInfo> receivers = context.getPackageManager().queryBroadcastReceivers(new Intent(P2PReceiver.ACTION_REQUEST), 0);
        if (receivers != null) {
            for (ResolveInfo receiver : receivers) {
                String pkg = receiver.activityInfo.packageName;
                if (!pkg.equals(context.getPackageName()) && !packages.contains(pkg)) {
                    packages.add(pkg);
                }
            }
        }
        return packages;
    }
}

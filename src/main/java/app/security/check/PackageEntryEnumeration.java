package app.security.check;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

/**
 * Enumerates the package names of the apps installed on the device.
 */
public class PackageEntryEnumeration implements Enumeration {
	private final Iterator<PackageInfo> packages;

	public PackageEntryEnumeration(Context context) {
		List<PackageInfo> installed = context.getPackageManager().getInstalledPackages(0);
		packages = installed.iterator();
	}

	@Override
	public boolean hasMoreElements() {
		return packages.hasNext();
	}

	@Override
	public Object nextElement() {
		return packages.next().packageName;
	}
}

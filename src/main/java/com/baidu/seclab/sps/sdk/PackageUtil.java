/*
 * Checks whether a package is installed by asking PackageManager for its info. Also checks whether
 * this app's own APK still matches its manifest: it recomputes the digest of each entry that the
 * manifest lists and compares the result with the Base64 value recorded there. An absent APK path,
 * a missing manifest or any failure during the check reports not tampered.
 */
package com.baidu.seclab.sps.sdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Base64;

import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;

public final class PackageUtil {

	/**
	 * getPackageInfo throws NameNotFoundException for an unknown name, and that is the only case
	 * mapped to false.
	 */
	public static boolean isInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** The installed package is tampered when an entry no longer matches the digest its manifest records. */
	public static boolean isTampered(Context context) {
		String apk = context.getApplicationInfo().sourceDir;
		if (apk == null) {
			return false;
		}
		try {
			// The jar is opened with verification off, so reading entries does not check
			// signatures; the only check made is the manifest comparison below.
			JarFile jar = new JarFile(apk, false);
			try {
				Manifest manifest = jar.getManifest();
				if (manifest == null) {
					return false;
				}
				for (Map.Entry<String, Attributes> e : manifest.getEntries().entrySet()) {
					for (Object key : e.getValue().keySet()) {
						String name = key.toString();
						// Only attributes named like "SHA-256-Digest" take part; an entry's other
						// attributes are skipped.
						if (!name.endsWith("-Digest")) {
							continue;
						}
						// A manifest entry whose file is missing from the archive counts as
						// tampered.
						ZipEntry entry = jar.getEntry(e.getKey());
						if (entry == null) {
							return true;
						}
						// Dropping the 7-character "-Digest" suffix gives the algorithm name:
						// "SHA-256-Digest" becomes "SHA-256". An unknown algorithm throws, and the
						// outer catch turns that into false.
						MessageDigest md = MessageDigest.getInstance(name.substring(0, name.length() - 7));
						InputStream in = jar.getInputStream(entry);
						byte[] buf = new byte[8192];
						for (int n; (n = in.read(buf)) > 0;) {
							md.update(buf, 0, n);
						}
						in.close();
						// The digest is compared in the same Base64 form, without line breaks,
						// that the manifest stores.
						if (!Base64.encodeToString(md.digest(), Base64.NO_WRAP).equals(e.getValue().getValue(name))) {
							return true;
						}
					}
				}
			} finally {
				jar.close();
			}
		} catch (Exception e) {
			// Any exception, including I/O errors, reports not tampered.
			return false;
		}
		return false;
	}
}

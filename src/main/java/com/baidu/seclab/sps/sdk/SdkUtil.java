package com.baidu.seclab.sps.sdk;

import android.content.Context;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class SdkUtil {

	/**
	 * The SDK's strings by index (its cipher names) come from the SDK's own string table, which
	 * the app does not ship: none is found.
	 */
	public static String getString(Context context, String key) {
		return null;
	}

	/** SHA-1 of every file the installed package holds: the files a copy on disk may stand for. */
	public static List getFileHashes(Context context) {
		List hashes = new ArrayList();
		String apk = context.getApplicationInfo().sourceDir;
		if (apk == null) {
			return hashes;
		}
		try {
			ZipFile zip = new ZipFile(apk);
			try {
				Enumeration<? extends ZipEntry> en = zip.entries();
				while (en.hasMoreElements()) {
					ZipEntry entry = en.nextElement();
					if (!entry.isDirectory()) {
						hashes.add(sha1(zip.getInputStream(entry)));
					}
				}
			} finally {
				zip.close();
			}
		} catch (Exception e) {
			hashes.clear();
		}
		return hashes;
	}

	public static String getFileHash(String path) {
		try {
			return sha1(new FileInputStream(path));
		} catch (Exception e) {
			return null;
		}
	}

	private static String sha1(InputStream in) throws Exception {
		MessageDigest md = MessageDigest.getInstance("SHA-1");
		try {
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				md.update(buf, 0, n);
			}
		} finally {
			in.close();
		}
		StringBuilder sb = new StringBuilder();
		for (byte b : md.digest()) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}

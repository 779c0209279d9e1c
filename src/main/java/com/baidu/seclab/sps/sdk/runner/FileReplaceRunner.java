/*
 * Checks whether files were replaced by hashing each given path and looking the hash up in the
 * list of expected hashes that SdkUtil returns. run updates the factory state and then reports one
 * status callback. After that it sends either one type-16 threat, whose description lists the
 * mismatching paths, or an empty threat list.
 */
package com.baidu.seclab.sps.sdk.runner;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.seclab.sps.sdk.SafePayFactory;
import com.baidu.seclab.sps.sdk.ScanListener;
import com.baidu.seclab.sps.sdk.SdkUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class FileReplaceRunner extends BaseRunner {

	private List files = null;

	public FileReplaceRunner(Context context, ScanListener listener,
			SafePayFactory safePayFactory, List files) {
		super(context, listener, safePayFactory);
		this.files = files;
	}

	/**
	 * Returns true when any file's hash is missing from the expected list, and adds each such path
	 * to replaced. A null context or an empty file list gives false. A missing or empty expected
	 * list gives true and adds nothing to replaced.
	 */
	private static boolean hasReplacedFiles(Context context, List files,
                                            List replaced) {
		boolean result = false;
		if (context == null) {
			return false;
		}
		if (files == null || files.size() == 0) {
			return result;
		}
		List files_sha1s = SdkUtil.getFileHashes(context);
		if (files_sha1s == null || files_sha1s.size() == 0) {
			return true;
		}
		try {
			Iterator it = files.iterator();
			while (it.hasNext()) {
				String filePath = (String) it.next();
				String fileSha1 = SdkUtil.getFileHash(filePath);
				int index = -1;
				if (files_sha1s != null && files_sha1s.size() != 0
						&& !TextUtils.isEmpty(fileSha1)) {
					for (int i = 0; i < files_sha1s.size(); i++) {
						// The comparison ignores case, so "AB12" matches "ab12". A file whose hash
						// comes back empty never matches, so it is counted as replaced.
						if (fileSha1.compareToIgnoreCase((String) files_sha1s
								.get(i)) == 0) {
							index = i;
							break;
						}
					}
				}
				if (index == -1) {
					if (replaced != null) {
						replaced.add(filePath);
					}
					result = true;
				}
			}
		} catch (Exception e) {
			// An exception ends the loop early, but the paths already added and the result so far
			// are still returned.
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public final void run() {
		boolean isAllowed = super.checkAllowed();

		if (!isAllowed) {
			return;
		}

		Context ctx = this.context;

		this.payFactory.updateState(1);

		List replacedFiles = new ArrayList();
		boolean replaced = hasReplacedFiles(this.context, this.files,
				replacedFiles);
		if (replaced) {

			ThreatFromAppImp appMod = new ThreatFromAppImp();
			appMod.setPackageName(ctx.getPackageName());

			ThreatImp mod = new ThreatImp();
			mod.setType(16);
			mod.setRatingLevel(4);
			StringBuilder dn = new StringBuilder();
			Iterator it = replacedFiles.iterator();
			while (it.hasNext()) {
				// Each path ends with a newline, so the paths a and b give "a\nb\n".
				dn.append((String) it.next()).append('\n');
			}
			String descStr = dn.toString();
			// When the expected list was empty, replacedFiles is empty, so the threat is reported
			// with an empty description.
			mod.setDescription(descStr);
			mod.setSummary("文件替换");
			appMod.addThreat(mod);

			// Status comes before threats in both branches, always with one total task. Threats
			// are sent with isTaskFullFinished set to false.
			reportResult(1, null, 1);

			List threats = new ArrayList();
			threats.add(appMod);
			this.reportThreats(threats, false);

		} else {
			reportResult(1, null, 1);
			this.reportThreats(new ArrayList(), false);
		}

	}

}

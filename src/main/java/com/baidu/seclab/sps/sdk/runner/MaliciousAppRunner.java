/*
 * Checks the host app's own package for tampering and checks which names from a suspect list are
 * installed. It reports one status callback and then either a threat or an empty list. If
 * tampering is found, the suspect list is not checked. Otherwise the installed suspects become one
 * type-1 threat that lists them.
 */
package com.baidu.seclab.sps.sdk.runner;

import android.content.Context;

import com.baidu.seclab.sps.sdk.PackageUtil;
import com.baidu.seclab.sps.sdk.SafePayFactory;
import com.baidu.seclab.sps.sdk.ScanListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class MaliciousAppRunner extends BaseRunner {

	private List suspectPackages = null;

	/**
	 * The names are copied into the runner's own list, so later changes to mPackages are not seen.
	 * A null or empty input leaves the list empty.
	 */
	public MaliciousAppRunner(Context context, ScanListener listener,
			SafePayFactory safePayFactory, List mPackages) {
		super(context, listener, safePayFactory);
		if (suspectPackages == null) {
			suspectPackages = new ArrayList();
		}
		if (mPackages == null) {
			return;
		}
		if (mPackages.size() == 0) {
			return;
		}
		suspectPackages.addAll(mPackages);
	}

	/**
	 * Keeps the input order. A name that occurs twice in the input and is installed appears twice
	 * in the result.
	 */
	private List filterInstalled(List mPackages) {
		List l = new ArrayList();
		if (mPackages == null || mPackages.size() == 0) {
			return l;
		}
		Iterator it = mPackages.iterator();
		while (it.hasNext()) {
			String packageName = (String) it.next();
			if (PackageUtil.isInstalled(context, packageName)) {
				l.add(packageName);
			}
		}
		return l;
	}

	@Override
	public final void run() {

		boolean isAllowed = super.checkAllowed();

		if (!isAllowed) {
			return;
		}
		Context ctx = this.context;
		this.payFactory.updateState(1);

		if (PackageUtil.isTampered(this.context)) {

			ThreatFromAppImp appMod = new ThreatFromAppImp();
			appMod.setPackageName(ctx.getPackageName());

			ThreatImp mod = new ThreatImp();
			mod.setType(1);
			mod.setRatingLevel(4);
			mod.setDescription("对安装包进行了恶意篡改");
			mod.setSummary("恶意篡改");
			appMod.addThreat(mod);

			// Status is reported before threats on both paths, so the listener always sees
			// onStatus before onThreats.
			reportResult(1, null, 1);

			List threats = new ArrayList();
			threats.add(appMod);
			this.reportThreats(threats, false);

		} else {

			List maliciousApps = filterInstalled(suspectPackages);

			reportResult(1, null, 1);

			if (maliciousApps != null && maliciousApps.size() != 0) {
				ThreatFromAppImp appMod = new ThreatFromAppImp();
				appMod.setPackageName(ctx.getPackageName());

				ThreatImp mod = new ThreatImp();
				mod.setType(1);
				mod.setRatingLevel(4);
				StringBuilder dn = new StringBuilder();
				Iterator it = maliciousApps.iterator();
				while (it.hasNext()) {
					dn.append((String) it.next()).append('\n');
				}
				String descStr = dn.toString();
				mod.setDescription(descStr);
				// Both threat kinds share type 1, rating 4 and this summary. A listener can only
				// tell them apart by the description: a fixed sentence for tampering, or
				// newline-terminated package names here.
				mod.setSummary("恶意篡改");
				appMod.addThreat(mod);

				List threats = new ArrayList();
				threats.add(appMod);
				this.reportThreats(threats, false);
			} else {
				this.reportThreats(new ArrayList(), false);
			}

		}

	}
}

/*
 * Groups the threats found for one package name; getThreats returns the live list, so callers see
 * each later addThreat and can change the list themselves.
 */
package com.baidu.seclab.sps.sdk.runner;

import java.util.ArrayList;
import java.util.List;

public final class ThreatFromAppImp {

	private String packageName;
	private final List threats = new ArrayList();

	public final String getPackageName() {
		return packageName;
	}

	public final void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public final List getThreats() {
		return threats;
	}

	public final void addThreat(ThreatImp threat) {
		threats.add(threat);
	}
}

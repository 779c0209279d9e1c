/*
 * A holder-class singleton, created once on first use, that reports whether the "walknavi" feature
 * switch is enabled, read on every call.
 */
package com.baidu.baidumaps.route.controller;

import com.baidu.mapframework.common.switches.FeatureSwitch;

public class WalkNaviConfig {

	public static WalkNaviConfig getInstance() {
		return InstanceHolder.INSTANCE;
	}

	public boolean isWalkNaviEnabled() {
		return FeatureSwitch.getInstance().isEnabled("walknavi");
	}

	private static class InstanceHolder {
		static final WalkNaviConfig INSTANCE = new WalkNaviConfig();
	}
}

/*
 * Switches the push SDK's PushService, PushServiceReceiver and RegistrationReceiver on or off at
 * the package-manager level, and checks whether all three are explicitly enabled. The component
 * list is filled once in the constructor, and every query and state change walks that same list in
 * order.
 */
package com.baidu.baidumaps.push.switcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import com.baidu.android.common.logging.Log;
import com.baidu.android.pushservice.PushService;
import com.baidu.android.pushservice.PushServiceReceiver;
import com.baidu.android.pushservice.RegistrationReceiver;

import java.util.ArrayList;
import java.util.List;

public class PushComponentManager {
	private static boolean debugEnabled = false;

	private List<ComponentName> components = new ArrayList<ComponentName>();
	private Context context;
	private PackageManager packageManager;

	public PushComponentManager(Context context) {
		this.context = context;
		packageManager = this.context.getPackageManager();
		addComponents();
	}

	private void addComponents() {
		components.add(createComponentName(PushService.class));

		components.add(createComponentName(PushServiceReceiver.class));

		components.add(createComponentName(RegistrationReceiver.class));
	}

	/**
	 * Only COMPONENT_ENABLED_STATE_ENABLED counts as enabled. DEFAULT, which defers to the
	 * manifest, counts as disabled, and so does any other state through the initial false.
	 * Components that have never been switched therefore report false until enableAllComponents
	 * has run.
	 */
	private boolean isComponentEnabled(ComponentName comp) {
		// The package manager is fetched again if the cached one is null.
		if (packageManager == null) {
			packageManager = this.context.getPackageManager();
		}
		boolean enable = false;
		int enableTag = packageManager.getComponentEnabledSetting(comp);
		if (enableTag == PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
			enable = true;
		} else if (enableTag == PackageManager.COMPONENT_ENABLED_STATE_DISABLED
				|| enableTag == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT) {
			enable = false;
		}
		return enable;
	}

	private ComponentName createComponentName(Class compClass) {
		return new ComponentName(context, compClass);
	}

	/**
	 * DONT_KILL_APP keeps the app process running while a component's state changes.
	 */
	private void setComponentState(ComponentName comp, boolean isOpen) {
		if (packageManager == null) {
			packageManager = context.getPackageManager();
		}
		if (isOpen) {
			packageManager.setComponentEnabledSetting(comp,
					PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
		} else {
			packageManager.setComponentEnabledSetting(comp,
					PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
		}
	}

	public void disableAllComponents() {
		for (ComponentName comp : components) {
			setComponentState(comp, false);
		}
	}

	public void enableAllComponents() {
		for (ComponentName comp : components) {
			setComponentState(comp, true);
		}
	}

	/**
	 * Returns true only when every listed component reads ENABLED; a single disabled or default
	 * component makes it false.
	 */
	public boolean checkAllComponentsEnabled() {
		boolean flag = true;
		List<ComponentName> disableTempList = new ArrayList<ComponentName>();
		for (ComponentName comp : components) {
			if (!isComponentEnabled(comp)) {
				disableTempList.add(comp);
			}
		}
		if (debugEnabled)
			Log.i("MPSR_PushComponentManager", "checkAllComponentEnable()="
					+ (disableTempList.size() == 0));
		if (disableTempList.size() != 0) {
			flag = false;
		}
		return flag;
	}
}

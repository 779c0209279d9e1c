/*
 * Base for scan tasks run as a Runnable. It holds an application context, the factory whose state
 * decides whether a run may start, and a listener for status, threat and error callbacks. Both
 * shown subclasses call checkAllowed first in run and return at once when it is false.
 */
package com.baidu.seclab.sps.sdk.runner;

import android.content.Context;

import com.baidu.seclab.sps.sdk.SafePayFactory;
import com.baidu.seclab.sps.sdk.ScanListener;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRunner implements Runnable {

	protected Context context = null;
	protected final int taskType = 1;
	private ScanListener listener = null;

	SafePayFactory payFactory = null;

	public BaseRunner(Context context, ScanListener listener,
			SafePayFactory safePayFactory) {
		// A null context leaves the field null, and checkAllowed then refuses every run.
		if (context != null)
			this.context = context.getApplicationContext();
		this.payFactory = safePayFactory;
		this.listener = listener;
	}

	public final void reportResult(int status, String cloudScanId,
			int totalTasks) {

		if (this.listener != null) {
			this.listener.onStatus(status, cloudScanId, totalTasks);
		}
	}

	public final void reportThreats(List threatParents,
			boolean isTaskFullFinished) {
		if (this.listener != null) {
			this.listener.onThreats(threatParents, isTaskFullFinished);
		}

	}

	/**
	 * Checks are applied in order: a null context refuses silently, and a missing factory or state
	 * allows the run. After that, an error refuses through onError, a finished state refuses with
	 * an empty threat list flagged true, and a paused state refuses with an empty list flagged
	 * false. Paused only counts while the state is also active.
	 */
	final boolean checkAllowed() {

		if (this.context == null) {
			return false;
		}

		RunnerState currentState = null;

		if (this.payFactory != null)
			currentState = this.payFactory.state;

		if (currentState == null) {
			return true;
		}

		if (currentState.hasError()) {
			int errorCode = currentState.getErrorCode();
			if (this.listener != null) {
				this.listener.onError(errorCode, "");
			}
			return false;
		}

		if (currentState.isFinished()) {
			this.reportThreats(new ArrayList(), true);
			return false;
		}

		if (currentState.isActive() && currentState.isPaused()) {
			this.reportThreats(new ArrayList(), false);
			return false;
		}

		return true;
	}

}

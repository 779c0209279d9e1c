/*
 * Maps one of three state codes onto the shared RunnerState's active, paused and finished flags;
 * any other code clears all three flags.
 */
package com.baidu.seclab.sps.sdk;

import com.baidu.seclab.sps.sdk.runner.RunnerState;

public final class SafePayFactory {

	public static final int STATE_RUNNING = 1;
	public static final int STATE_PAUSED = 2;
	public static final int STATE_FINISHED = 3;

	public final RunnerState state = new RunnerState();

	public final void updateState(int newState) {
		state.setActive(newState == STATE_RUNNING || newState == STATE_PAUSED);
		state.setPaused(newState == STATE_PAUSED);
		state.setFinished(newState == STATE_FINISHED);
	}
}

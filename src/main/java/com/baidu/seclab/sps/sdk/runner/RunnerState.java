/*
 * Holds the active, paused and finished flags and the error code that BaseRunner.checkAllowed
 * reads before a task runs. Any non-zero code counts as an error, negative codes included, so only
 * setErrorCode(0) clears it.
 */
package com.baidu.seclab.sps.sdk.runner;

public final class RunnerState {

	private boolean active = false;
	private boolean paused = false;
	private boolean finished = false;
	private int errorCode = 0;

	public final boolean isFinished() {
		return finished;
	}

	public final void setFinished(boolean finished) {
		this.finished = finished;
	}

	public final boolean hasError() {
		return errorCode != 0;
	}

	public final int getErrorCode() {
		return this.errorCode;
	}

	public final void setErrorCode(int error) {
		errorCode = error;
	}

	public final boolean isActive() {
		return active;
	}

	public final void setActive(boolean active) {
		this.active = active;
	}

	public final boolean isPaused() {
		return paused;
	}

	public final void setPaused(boolean paused) {
		this.paused = paused;
	}
}

/*
 * Callbacks a scan reports through: its status and task count, the threats it found, and errors.
 */
package com.baidu.seclab.sps.sdk;

import java.util.List;

public interface ScanListener {

	void onStatus(int status, String cloudScanId, int totalTasks);

	void onThreats(List threatParents, boolean isTaskFullFinished);

	void onError(int errorCode, String message);
}

package com.baidu.mapframework.component.comcore.impl.sandbox;

import com.baidu.mapframework.component.comcore.impl.manager.ComModel;

/**
 * Outcome of setting up a component's sandbox.
 */
public interface SandboxCallback {

    void onSandboxReady(ComModel comModel);

    void onSandboxFailed(ComModel comModel);
}

package com.baidu.walknavi.enginemgr;

/**
 * Stand-in for the walking engine's start-up callback.
 */
public interface IWEngineInitListener {
    void engineInitSuccess();

    void engineInitFail();
}

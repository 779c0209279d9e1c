package com.baidu.baidunavis.wrapper;

/**
 * Hears how the navigation engine's start-up goes. Called on the engine's worker thread: start
 * once the base engine is up, then success; or fail alone.
 */
public interface NaviEngineInitListener {
    void engineInitStart();

    void engineInitSuccess();

    void engineInitFail();
}

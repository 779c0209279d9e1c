package com.baidu.navisdk.comapi.base;

/**
 * Stand-in for the navigation SDK's observer of engine subjects.
 */
public interface BNObserver {
    void update(BNSubject subject, int type, int event, Object arg);
}

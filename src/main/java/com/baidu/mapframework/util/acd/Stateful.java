package com.baidu.mapframework.util.acd;

/**
 * Something with a life: created when its owner starts, destroyed when it ends.
 */
public interface Stateful {
    void onStateCreate();

    void onStateDestroy();
}

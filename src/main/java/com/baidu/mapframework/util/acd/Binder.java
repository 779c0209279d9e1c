package com.baidu.mapframework.util.acd;

/**
 * An object whose {@link Binding} methods ActionBinding bound to views; told when that is done.
 */
public interface Binder {
    void onBinded();
}

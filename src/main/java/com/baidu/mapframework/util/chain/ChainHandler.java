/*
 * One step in a handler chain; handle returns true when this step has consumed the input.
 */
package com.baidu.mapframework.util.chain;

public interface ChainHandler<T> {
    boolean handle(T inParam);
}

/*
 * Receives one search's outcome: completion, error or cancellation.
 */
package com.baidu.mapframework.api;

/**
 * 组件检索接口的回调：JSON结果和结果对象
 */
public interface ICallBack {
    void onComplete(String json, Object result);

    void onError(String errorMessage);

    void onCancel();
}

package com.baidu.platform.comapi.commute;

/**
 * 通勤地址提交结果：error 为错误码，bdState 为账号状态（0 表示账号已失效）。
 */
public interface CommuteAddressListener {
    void onStatusChanged(int error, int bdState);
}

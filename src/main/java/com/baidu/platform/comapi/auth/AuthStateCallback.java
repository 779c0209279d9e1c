package com.baidu.platform.comapi.auth;

import com.baidu.platform.comapi.commute.CommuteAddressListener;

/**
 * 账号状态回调，与通勤地址提交结果的回调是同一个回调。
 */
public interface AuthStateCallback extends CommuteAddressListener {
}

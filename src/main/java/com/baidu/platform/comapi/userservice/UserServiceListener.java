package com.baidu.platform.comapi.userservice;

/**
 * 用户服务状态的回调：serviceStat 为 1 时服务可用并给出 appId，为 0 时服务已停用。
 */
public interface UserServiceListener {
    void onServiceEvent(String appId, int serviceStat);
}

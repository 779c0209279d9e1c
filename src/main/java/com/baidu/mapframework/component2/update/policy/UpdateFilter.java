package com.baidu.mapframework.component2.update.policy;

import com.baidu.mapframework.component2.update.RemotePackageInfo;

/**
 * 更新计划筛选
 */
public interface UpdateFilter {
    
    /**
     * 检查某个组件是否可以下载
     * @param info 待下载组件远端信息
     * @return true 通过测试，可以下载，false 未通过测试，无法下载
     */
    boolean shouldUpdate(RemotePackageInfo info);
    
    /**
     * 重置一些状态，如网络门槛中流量……
     */
    void reset();
}

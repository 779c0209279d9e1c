package com.baidu.mapframework.common.account;

import com.baidu.baidumaps.ugc.usercenter.net.response.UserCenterInfo;

/**
 * Answer of UserAccount.requestUserCenterInfo; failed when it could not be had.
 */
public class UserCenterInfoEvent {
    public boolean failed;
    public UserCenterInfo userCenterInfo;

    public UserCenterInfoEvent(boolean failed, UserCenterInfo userCenterInfo) {
        this.failed = failed;
        this.userCenterInfo = userCenterInfo;
    }
}

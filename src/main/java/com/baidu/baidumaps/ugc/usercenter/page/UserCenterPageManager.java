package com.baidu.baidumaps.ugc.usercenter.page;

import com.baidu.baidumaps.ugc.usercenter.controller.IntegralManager;
import com.baidu.baidumaps.ugc.usercenter.manager.IntegralModel;
import com.baidu.mapframework.common.account.UserAccount;
import com.baidu.platform.comapi.AppContext;

/**
 * Readies what the user centre shows before it is first opened: the signed-in user's points.
 */
public class UserCenterPageManager {

    private static final UserCenterPageManager INSTANCE = new UserCenterPageManager();

    public static UserCenterPageManager getInstance() {
        return INSTANCE;
    }

    public void init() {
        if (UserAccount.getInstance().isLogin()) {
            IntegralManager.getInstance().requestIntegral(AppContext.getContext(), new IntegralModel());
        }
    }
}

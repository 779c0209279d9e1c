package com.baidu.paysdk.storage;

import com.baidu.paysdk.datamodel.DirectPayContentResponse;

/** The last wallet state fetched, for this process. */
public final class PayDataCache {
    private static final PayDataCache INSTANCE = new PayDataCache();
    private DirectPayContentResponse payResponse;
    private boolean ppHome;

    public static PayDataCache getInstance() {
        return INSTANCE;
    }

    public DirectPayContentResponse getPayResponse() {
        return payResponse;
    }

    public void setPayResponse(DirectPayContentResponse response) {
        payResponse = response;
    }

    public boolean hasMobilePwd() {
        return payResponse != null && payResponse.user != null && "1".equals(payResponse.user.has_mobile_pwd);
    }

    /** Whether the pay code was left for the home page. */
    public void setmPpHome(boolean ppHome) {
        this.ppHome = ppHome;
    }

    public boolean ismPpHome() {
        return ppHome;
    }
}

/*
 * Creates the request bean for a numeric id and registers it with BeanManager under the caller's
 * tag, so it can be found again by that tag.
 */
package com.baidu.paysdk.beans;

import android.content.Context;

import com.baidu.wallet.core.beans.BaseBean;
import com.baidu.wallet.core.beans.BeanManager;

public final class PayBeanFactory {
    private static final PayBeanFactory INSTANCE = new PayBeanFactory();

    public static PayBeanFactory getInstance() {
        return INSTANCE;
    }

    /** 6 user info, 12 payment state; null for another id. */
    public BaseBean getBean(Context context, int id, String tag) {
        BaseBean bean;
        switch (id) {
            case 6:
                bean = new UserInfoBean(context);
                break;
            case 12:
                bean = new PayQueryBean(context);
                break;
            default:
                // Unknown ids return before registration, so nothing is added to BeanManager.
                return null;
        }
        BeanManager.getInstance().addBean(tag, bean);
        return bean;
    }
}

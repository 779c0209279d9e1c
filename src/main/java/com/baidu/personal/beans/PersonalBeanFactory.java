package com.baidu.personal.beans;

import android.content.Context;

import com.baidu.wallet.core.beans.BaseBean;
import com.baidu.wallet.core.beans.BeanManager;

public final class PersonalBeanFactory {
    private static final PersonalBeanFactory INSTANCE = new PersonalBeanFactory();

    public static PersonalBeanFactory getInstance() {
        return INSTANCE;
    }

    /** 16 transfers waiting to be received; null for another id. */
    public BaseBean getBean(Context context, int id, String tag) {
        if (id != 16) {
            return null;
        }
        BaseBean bean = new WaitingRecvCountBean(context);
        BeanManager.getInstance().addBean(tag, bean);
        return bean;
    }
}

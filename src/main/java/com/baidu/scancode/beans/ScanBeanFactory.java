/*
 * Creates the scan-code beans by id and registers each new one with BeanManager under the caller's
 * tag. Any id other than the two handled returns null and registers nothing.
 */
package com.baidu.scancode.beans;

import android.content.Context;

import com.baidu.wallet.core.beans.BaseBean;
import com.baidu.wallet.core.beans.BeanManager;

public final class ScanBeanFactory {
    private static final ScanBeanFactory INSTANCE = new ScanBeanFactory();

    public static ScanBeanFactory getInstance() {
        return INSTANCE;
    }

    /** 53249 opens the pay code, 53251 pays an order; null for another id. */
    public BaseBean getBean(Context context, int id, String tag) {
        BaseBean bean;
        if (id == 53249) {
            bean = new OpenScanCodeBean(context);
        } else if (id == 53251) {
            bean = new PayScanCodeBean(context);
        } else {
            return null;
        }
        // Only a bean that was actually created gets registered.
        BeanManager.getInstance().addBean(tag, bean);
        return bean;
    }
}

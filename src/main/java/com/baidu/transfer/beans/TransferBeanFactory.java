package com.baidu.transfer.beans;

import android.content.Context;

import com.baidu.wallet.core.beans.BaseBean;
import com.baidu.wallet.core.beans.BeanManager;

public final class TransferBeanFactory {
    private static final TransferBeanFactory INSTANCE = new TransferBeanFactory();

    public static TransferBeanFactory getInstance() {
        return INSTANCE;
    }

    /**
     * 1 card order, 2 card config, 3 bank list, 4 card to bank, 5 history, 6 account config,
     * 7 account order; null for another id. The bean is kept under tag.
     */
    public BaseBean getBean(Context context, int id, String tag) {
        BaseBean bean;
        switch (id) {
            case 1: bean = new TransferBankcardOrderBean(context); break;
            case 2: bean = new BankCardConfigBean(context); break;
            case 3: bean = new SupportBankListBean(context); break;
            case 4: bean = new IdentifyBankBean(context); break;
            case 5: bean = new TransferHistoryBean(context); break;
            case 6: bean = new TransferAccountConfigBean(context); break;
            case 7: bean = new TransferAccountOrderBean(context); break;
            default: return null;
        }
        BeanManager.getInstance().addBean(tag, bean);
        return bean;
    }
}

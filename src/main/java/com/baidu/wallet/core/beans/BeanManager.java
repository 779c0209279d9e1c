package com.baidu.wallet.core.beans;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Beans by the tag of the screen that made them, so a closing screen can drop its replies. */
public final class BeanManager {
    private static final BeanManager INSTANCE = new BeanManager();
    private final Map<String, List<BaseBean>> beans = new HashMap<>();

    public static BeanManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addBean(String tag, BaseBean bean) {
        List<BaseBean> list = beans.get(tag);
        if (list == null) {
            beans.put(tag, list = new ArrayList<>());
        }
        list.add(bean);
    }

    public synchronized void removeBean(BaseBean bean) {
        bean.destroyBean();
        for (List<BaseBean> list : beans.values()) {
            list.remove(bean);
        }
    }

    public synchronized void removeAllBeans(String tag) {
        List<BaseBean> list = beans.remove(tag);
        if (list != null) {
            for (BaseBean bean : list) {
                bean.destroyBean();
            }
        }
    }
}

package com.baidu.mapframework.component.comcore.impl.manager;

import com.baidu.mapframework.component2.ComManagerImpl;

import java.util.List;

/**
 * The component manager as the first platform's classes see it: the ComManagerImpl interface plus
 * the first platform's core, which keeps its models and categories (debug components, preload).
 */
public class ComponentManagerImp extends ComManagerImpl {

    private ComCore comCore;

    public synchronized ComCore getComCore() {
        if (comCore == null) {
            comCore = new ComCore();
        }
        return comCore;
    }

    /**
     * The first model registered for the category, or null.
     */
    public ComModel getComModelByCategory(String category) {
        List<String> ids = getComCore().getComponentIds(category);
        return ids == null || ids.isEmpty() ? null : getComCore().findModel(ids.get(0));
    }
}

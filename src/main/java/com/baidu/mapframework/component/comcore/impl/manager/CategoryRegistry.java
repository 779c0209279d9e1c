/*
 * Maps each category name to a list of component identities, keeping no duplicate identity within
 * one category. register adds to the list and getComponents reads the stored list back.
 * removeCategory drops a whole category, and does so only when ComDebugger reports debug mode.
 */
package com.baidu.mapframework.component.comcore.impl.manager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 类别注册器
 *
 */
class CategoryRegistry {

    /** 类别名和ComponentIdentity的映射 */
    private HashMap categoryMap;

    /**
     * 构造函数
     */
    public CategoryRegistry() {
        categoryMap = new HashMap();
    }

    /**
     * 注册，填充关系映射表
     * @param categoryName 分类名
     * @param idenity 组件identity
     * @return 分类此前已有映射时返回true
     */
    public boolean register(final String categoryName, final String idenity) {
        if (null == categoryName) {
            throw new IllegalArgumentException("Category name may be null");
        }
        if (null == idenity) {
            throw new IllegalArgumentException("Component identity may be null");
        }
        // An existing list is reused and extended; a first registration for the category starts a
        // new list.
        List<String> components = (List<String>) categoryMap.get(categoryName);
        if (null == components) {
            components = new ArrayList<String>();
        }
        if (!components.contains(idenity)) {
            components.add(idenity);
        }
        // Re-storing the same list returns the previous value, so the result is true only when the
        // category already existed. For example, register("a","x") returns false, then
        // register("a","y") returns true with the list holding ["x","y"].
        return categoryMap.put(categoryName, components)!=null;
    }

    /**
     * 获取分类下的所有组件
     * @param categoryName 分类名称
     * @return 分类下所有组件的identity
     */
    public List<String> getComponents(final String categoryName) {
        if (null == categoryName) {
            throw new IllegalArgumentException("Category name may be null");
        }
        if (null == categoryMap) {
            throw new IllegalStateException("Category map may be null");
        }
        // Returns the list held in the map, not a copy, or null for a category that was never
        // registered.
        return (List<String>) categoryMap.get(categoryName);
    }

    /**
     * 仅在调试模式下移除分类
     */
    public void removeCategory(final String key) {
        if (ComDebugger.isDebugMode()) {
            if (null != categoryMap) {
                categoryMap.remove(key);
            }
        }
    }

}

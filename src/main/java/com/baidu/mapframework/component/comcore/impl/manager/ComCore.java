/*
 * Serves as the in-memory core of the component framework. It holds the installed ComModel list, a
 * CategoryRegistry indexing those models by category, the async launcher and the config listener,
 * all three created by the constructor. Models arrive in bulk through addModels, which then needs
 * buildCategoryMap, or one at a time through addModel, which registers the category straight away.
 * Config queries and listening are delegated to ComConfigListener, and entity lookups to the
 * static EntityRegistry.
 */
package com.baidu.mapframework.component.comcore.impl.manager;

import com.baidu.baidumaps.common.log.ErrorLogger;
import com.baidu.mapframework.component.comcore.impl.install.ComAsyncLauncher;
import com.baidu.mapframework.component.comcore.impl.sandbox.SandboxProvider;
import com.baidu.mapframework.component.comcore.manager.ComEntity;
import com.baidu.mapframework.component.comcore.manager.ComStatus;
import com.baidu.platform.comapi.AppContext;
import com.baidu.platform.comapi.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 组件框架内核
 *
 */
final class ComCore {

    /** 模块分类 */
    static final String SEARCH_API_CATEGORY = "searchapi";

    /**
     * Category name constant alongside SEARCH_API_CATEGORY.
     */
    static final String MAP_API_CATEGORY = "mapapi";

    /** 组件分类映射 */
    CategoryRegistry categoryRegistry;

    /** 组件安装器 */
    private ComAsyncLauncher componentInstaller;

    /** 配置变化监听器 */
    private ComConfigListener configListener;

    /** 已加载的组件模型 */
    List<ComModel> installedModels = new ArrayList<ComModel>();

    /**
     * Second model list, exposed through getPendingModels.
     */
    List<ComModel> pendingModels = new ArrayList<ComModel>();

    /**
     * 构造函数
     */
    public ComCore() {
        // Each init step creates its helper only when the field is still null.
        initRegistry();
        initInstaller();
        initConfigListener();
    }

    /**
     * 注册器的初始化
     */
    private void initRegistry() {
        if (categoryRegistry == null) {
            categoryRegistry = new CategoryRegistry();
        }
    }

    /**
     * 组件安装器的初始化
     */
    private void initInstaller() {
        if (componentInstaller == null) {
            // 初始化组件安装器
            componentInstaller = new ComAsyncLauncher(SandboxProvider.getInstance());
        }
    }

    /**
     * 初始化配置监听器
     */
    private void initConfigListener() {
        if (configListener == null) {
            // 配置监听器
            configListener = new ComConfigListener(this);
        }
    }

    /**
     * 注册内置组件mainmap到组件管理器
     */
    void registerBuiltInModel() {
        // Builds the "mainmap" model as already INSTALLED and in use, loaded through the
        // application's own class loader. Its category is not registered here; a later
        // buildCategoryMap call picks it up.
        ComModel model = new ComModel();
        model.comCategory = "mainmap";
        model.id = "map.android.baidu.mainmap";
        model.comEntityClassName = "com.baidu.baidumaps.component.MainComEntity";
        model.setComStatus(ComStatus.INSTALLED);
        model.setOnUse(true);
        model.builtIn = true;
        model.version = "1.0.0";
        model.setClassLoader(AppContext.getContext().getClassLoader());
        installedModels.add(model);
        try {
            // If creating the entity fails, the error is reported, but the model stays in
            // installedModels.
            EntityRegistry.createEntity(model);
        } catch (Exception e) {
            ErrorLogger.report(e);
        }
    }

    /**
     * Only appends to the list; callers must run buildCategoryMap afterwards for category lookups
     * to see these models, as ComManager.initialize does.
     */
    boolean addModels(List<ComModel> modelList) {
        return installedModels.addAll(modelList);
    }

    int getModelCount() {
        return installedModels.size();
    }

    /**
     * Registers every installed model. Because CategoryRegistry skips duplicate identities, a
     * repeated run adds no duplicates.
     */
    void buildCategoryMap() {
        // 将注册的组件按分组保存到分组map中
        if (installedModels != null && installedModels.size() > 0) {
            for (ComModel model : installedModels) {
                Logger.log("makeCategoryMap:" + model.comCategory
                        + " " + model.id);
                categoryRegistry.register(model.comCategory, model.id);
            }
        }
    }

    /**
     * A null model returns false. A model that is added is registered under its category at once.
     */
    boolean addModel(ComModel component) {
        boolean ret = false;
        if (null == component) {
            ret = false;
        } else {
            ret = installedModels.add(component);
            if (ret && null != categoryRegistry) {
                categoryRegistry.register(component.comCategory,
                        component.id);
            }
        }
        return ret;
    }

    /**
     * Removes the model only from installedModels; its identity stays in the category registry.
     */
    boolean removeModel(ComModel model) {
        boolean ret = false;
        if (null == model) {
            ret = false;
        } else {
            ret = installedModels.remove(model);
        }
        return ret;
    }

    /**
     * Returns null when the category has no registered components.
     */
    List<String> getComponentIds(String comCategory) {
        List<String> comIdList = null;
        if (null != categoryRegistry) {
            comIdList = categoryRegistry.getComponents(comCategory);
        }
        return comIdList;
    }

    /**
     * Scans the list in order and returns the first model whose id equals comId, or null if none
     * does.
     */
    ComModel findModel(String comId) {
        ComModel component = null;
        for (ComModel model : installedModels) {
            if (model.getId().equals(comId)) {
                component = model;
                break;
            }
        }
        return component;
    }

    ComEntity getEntity(String comId) {
        return EntityRegistry.getEntity(comId);
    }

    ComAsyncLauncher getInstaller() {
        return componentInstaller;
    }

    List<ComModel> getInstalledModels() {
        return installedModels;
    }

    List<ComModel> getPendingModels() {
        return pendingModels;
    }

    /**
     * Without a listener the component counts as enabled, matching the listener's own default.
     */
    boolean isComponentEnabled(String comId) {
        boolean enabled = ComConfigListener.DEFAULT_ENABLED;
        if (null != configListener) {
            // 是否可用
            enabled = configListener.isComponentEnabled(comId);
        }
        return enabled;
    }

    /**
     * Returns false when there is no listener or when no models are installed yet.
     */
    boolean startConfigListening() {
        boolean ret = false;
        if (null != configListener) {
            ret = configListener.register();
        }
        return ret;
    }

    boolean stopConfigListening() {
        boolean ret = false;
        if (null != configListener) {
            ret = configListener.unregister();
        }
        return ret;
    }

    String getConfigValue(String key) {
        String configValue = null;
        if (null != configListener) {
            configValue = configListener.getComponentConfig(key);
        }
        return configValue;
    }
}

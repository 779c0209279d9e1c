/*
 * Keeps a static cache of component entity instances keyed by component id, with reference counts
 * held on each entity. createEntity either reuses a cached entity or builds one through the
 * model's class loader and default constructor; either way it adds one reference. acquireEntity
 * and releaseEntity adjust the count, and a release that brings the count to zero or below calls
 * doRelease and evicts the entity. After each count change, updateComStatus sets the model's
 * status from the count.
 */
package com.baidu.mapframework.component.comcore.impl.manager;

import com.baidu.mapframework.component.comcore.exception.ComEntityInstantiationException;
import com.baidu.mapframework.component.comcore.exception.ComException;
import com.baidu.mapframework.component.comcore.manager.ComEntity;
import com.baidu.mapframework.component.comcore.manager.ComStatus;
import com.baidu.mapframework.component.comcore.manager.ComponentManager;
import com.baidu.platform.comapi.util.Logger;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

/**
 * 注册表
 *
 */
public final class EntityRegistry {

    /**
     * Holds at most one entity per component id. The map is static, so it is shared by every
     * caller in the process.
     */
    static Map<String, ComEntity> entityCache = new HashMap<String, ComEntity>();

    /**
     * 查找注册表，查看是否存在，不存在时返回空
     *
     * @param comId
     *            组件ID
     * @return 实例
     */
    static ComEntity getEntity(String comId) {
        return entityCache.get(comId);
    }

    /**
     * 挂接
     *
     * @param comId
     *            组件ID
     */
    public static void acquireEntity(String comId) {
        // An id with no cached entity is ignored.
        ComEntity entity = getEntity(comId);
        if (entity != null) {
            entity.addRef();
            updateComStatus(entity, comId);
        }
    }

    /**
     * 获取引用数目
     *
     * @param comId
     *            组件ID
     * @return 引用数目
     */
    public static int getRefCount(final String comId) {
        int refCount = 0;
        ComEntity entity = getEntity(comId);
        if (null != entity) {
            refCount = entity.getRefCount();
        }
        return refCount;
    }

    /**
     * 解挂
     *
     * @param comId
     *            组件ID
     */
    public static void releaseEntity(String comId) {
        ComEntity entity = getEntity(comId);
        if (entity != null) {
            entity.releaseRef();
            updateComStatus(entity, comId);
            // For example, a count of 1 released once drops to 0, so doRelease runs and the id is
            // evicted.
            if (entity.getRefCount() <= 0) {
                entity.doRelease();
                entityCache.remove(comId);
            }
        }
    }

    /**
     * 删除
     *
     * @param comId
     *            组件ID
     */
    public static void removeEntity(String comId) {
        // Evicts the entity without calling doRelease or changing its count.
        if (entityCache.containsKey(comId)) {
            entityCache.remove(comId);
        }
    }

    /**
     * 创建Entity实例，将其注册，如果已经注册，则将其返回
     *
     * @param model
     *            组件信息
     * @return 注册的实例
     * @throws ComEntityInstantiationException
     *             表示创建实例失败
     */
    public static ComEntity createEntity(ComModel model)
            throws ComEntityInstantiationException {
        // A model with no class loader fails before the cache is consulted.
        if(model.getClassLoader() == null) {
            throw new ComEntityInstantiationException("Invalid ClassLoader");
        }
        ClassLoader classLoader = model.getClassLoader();
        String entityCls = model.getComEntityClassName();
        ComEntity entity = getEntity(model.id);
        // A cached entity built by a different class loader is dropped, without doRelease, and a
        // new instance is created from the model's current loader.
        if (isClassLoaderStale(entity, classLoader)) {
            removeEntity(model.id);
            entity = null;
        }
        if (entity != null) {
            entity.addRef();
            updateComStatus(entity, model.id);
        } else {
            try {
                // Loads the class by name, then instantiates it through its no-argument
                // constructor, made accessible so a non-public one works too. Any failure is
                // wrapped in ComEntityInstantiationException.
                final Class<? extends ComEntity> clsEntity = (Class<? extends ComEntity>) classLoader
                        .loadClass(entityCls);
                final Constructor<? extends ComEntity> defaultConstructor = clsEntity
                        .getDeclaredConstructor();
                defaultConstructor.setAccessible(true);
                entity = defaultConstructor.newInstance();
            } catch (Exception e) {
                throw new ComEntityInstantiationException(
                        "create ComEntity instance failed:" + entityCls, e);
            }
            if(entity != null) {
                // A newly created entity gets its first reference, id and package name before it
                // is cached.
                entity.addRef();
                entity.setComId(model.id);
                entity.setPackageName(model.packageName);
                entityCache.put(model.getId(), entity);
                updateComStatus(entity, model.id);
            }
            if (entity == null) {
                throw new ComEntityInstantiationException(
                        "create ComEntity instance failed");
            }
        }
        return entity;
    }
    
    private static boolean isClassLoaderStale(ComEntity entity, ClassLoader classLoader) {
        // Loaders are compared by hash code rather than by identity.
        return (null != entity && null != classLoader
                && classLoader.hashCode() != entity.getClass().getClassLoader().hashCode());
    }

    private static void updateComStatus(ComEntity entity, String comId) {
        try {
            ComModel model = ComponentManager.getComponentManager()
                    .queryComponent(comId);
            if (model != null) {
                // A count of 1 or less marks the model STOPPED and a higher count marks it
                // RUNNING, so a lone holder counts as stopped.
                if (entity.getRefCount() <= 1) {
                    model.comStatus = ComStatus.STOPPED;
                } else {
                    model.comStatus = ComStatus.RUNNING;
                }
            }
        } catch (ComException e) {
            // If the query fails, the error is logged and the model status stays unchanged.
            Logger.logException(EntityRegistry.class.getSimpleName(), "exception",
                    e);
        }
    }
}

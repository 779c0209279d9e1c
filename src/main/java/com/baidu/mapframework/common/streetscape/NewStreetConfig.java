/*
 * Reports whether the street-scape features are switched on by asking SwitchConfig about the
 * newstreet key.
 */
package com.baidu.mapframework.common.streetscape;

import com.baidu.mapframework.common.config.SwitchConfig;

/**
 * 实景、高清街景功能客户端配置.
 *
 */
public class NewStreetConfig {
    /**
     * 配置需要的key.
     */
    public static final String NEW_STREET_KEY = "newstreet";

    public static NewStreetConfig getInstance() {
        return ConfigHolder.INSTANCE;
    }

    /**
     * 判断实景与高清街景的功能是否开启.
     *
     * @return 开启返回true, 未开启返回false
     */
    public boolean isNewStreetEnabled(){
        return SwitchConfig.getInstance().isOpen(NEW_STREET_KEY);
    }

    /**
     * The holder class defers creating the instance until getInstance first reads it, relying on
     * JVM class-initialization locking.
     */
    private static class ConfigHolder{
        static final NewStreetConfig INSTANCE = new NewStreetConfig();
    }
}

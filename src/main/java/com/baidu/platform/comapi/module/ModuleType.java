package com.baidu.platform.comapi.module;

/**
 * 可在线更新的模版类型，名字即 assets 下的目录名。
 */
public enum ModuleType {
    PLACE("place"),
    SUBWAY("subway");

    private final String name;

    ModuleType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}

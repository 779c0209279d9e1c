package com.baidu.platform.comapi.module;

/**
 * 模版文件所在位置：apk 的 assets，或缓存目录 A、B 之一。
 */
public enum PathType {
    ASSETS,
    PATHA,
    PATHB
}

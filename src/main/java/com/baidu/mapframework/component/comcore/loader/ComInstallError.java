package com.baidu.mapframework.component.comcore.loader;

/**
 * Why installing a component package failed.
 */
public enum ComInstallError {
    CHECK_ERROR,
    UNZIP_ERROR,
    STATUS_ERROR
}

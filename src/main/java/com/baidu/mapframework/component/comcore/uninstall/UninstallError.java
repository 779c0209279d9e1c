package com.baidu.mapframework.component.comcore.uninstall;

/**
 * Why uninstalling a component failed.
 */
public enum UninstallError {
    STATUS_ERROR,
    DELETE_ERROR
}

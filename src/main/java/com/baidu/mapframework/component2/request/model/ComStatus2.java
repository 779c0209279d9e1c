/*
 * Component states: not existing, success, creating or error.
 */
package com.baidu.mapframework.component2.request.model;

/**
 * 组件状态
 */
public enum ComStatus2 {
    NO_EXISTS,
    SUCCESS,
    CREATING,
    ERROR
}

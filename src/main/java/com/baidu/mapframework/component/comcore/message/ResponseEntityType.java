package com.baidu.mapframework.component.comcore.message;

/**
 * Kind of content a component response carries.
 */
public enum ResponseEntityType {
    OBJECT,
    JSON_STRING
}

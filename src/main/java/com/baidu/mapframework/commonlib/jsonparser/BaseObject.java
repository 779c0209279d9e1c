package com.baidu.mapframework.commonlib.jsonparser;

/**
 * Marks a plain data object filled from parsed JSON.
 */
public interface BaseObject {
}

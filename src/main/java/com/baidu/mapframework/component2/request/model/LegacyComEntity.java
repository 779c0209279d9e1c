package com.baidu.mapframework.component2.request.model;

import com.baidu.mapframework.component2.ComHelperException;

/**
 * 处理旧组件异常信息
 */
public class LegacyComEntity extends ComHelperException {
}

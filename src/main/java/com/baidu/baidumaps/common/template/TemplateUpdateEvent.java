package com.baidu.baidumaps.common.template;

import com.baidu.mapframework.common.beans.BaseEvent;

/**
 * 本地化模板更新事件
 */
public class TemplateUpdateEvent extends BaseEvent {
}

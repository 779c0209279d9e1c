package com.baidu.baidumaps.common.template;

import com.baidu.platform.comapi.module.ModuleType;

/**
 * 本地化模板更新回调
 */
interface TemplateUpdateListener {

    /**
     * 本地化模板更新完成回调
     *
     * @param model 本地化模型
     * @param type  本地化模型对应的类型
     */
    void onTemplateUpdated(TemplateModel model, ModuleType type);
}

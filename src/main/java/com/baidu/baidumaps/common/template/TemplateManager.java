/*
 * Updates the localized template modules one after another, PLACE first and then SUBWAY. start
 * triggers the first model once. Each model calls onTemplateUpdated when its chain ends, which
 * detaches this listener from it and starts the next model, until the iterator is exhausted.
 */
package com.baidu.baidumaps.common.template;

import com.baidu.platform.comapi.module.ModuleType;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 本地化增量更新 管理类
 */
public class TemplateManager implements TemplateUpdateListener {
    private List<TemplateModel> models = new LinkedList<TemplateModel>();
    private Iterator<TemplateModel> modelIterator;
    private boolean initialized;

    private static class InstanceHolder {
        /**
         * The holder class creates the single instance on the first getInstance call, through
         * class initialization.
         */
        private static final TemplateManager INSTANCE = new TemplateManager();
    }

    public static TemplateManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private TemplateManager() {
        models.add(new TemplateModel(ModuleType.PLACE));
        models.add(new TemplateModel(ModuleType.SUBWAY));
        modelIterator = models.iterator();
    }

    public void start() {
        // Repeated calls do nothing, so the model list is walked only once for the life of the
        // singleton.
        if (!initialized) {
            initialized = true;
            updateNextModel();
        }
    }

    @Override
    public void onTemplateUpdated(TemplateModel model, ModuleType type) {
        if (model != null) {
            model.setUpdateListener(null);
        }
        updateNextModel();
    }

    private void updateNextModel() {
        // Once both models are consumed hasNext is false, and the sequence simply stops.
        if (modelIterator.hasNext()) {
            TemplateModel nextModel = modelIterator.next();
            nextModel.setUpdateListener(this);
            nextModel.startUpdate();
        }
    }
}

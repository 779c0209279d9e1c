/*
 * performLoad copies the asset zips before scanning, so the copied zips are found by the same
 * scan. It then replaces the model list with the scan result and reports LOADED to the listener.
 * loadModels hands back the list produced by the last load.
 */
package com.baidu.mapframework.component.comcore.impl.install;

import android.content.Context;

import com.baidu.mapframework.component.comcore.impl.manager.ComModel;
import com.baidu.mapframework.component.comcore.impl.manager.ComponentRepository;
import com.baidu.mapframework.component.comcore.loader.ComLoadListener;
import com.baidu.mapframework.component.comcore.manager.ComStatus;
import com.baidu.mapframework.component.comcore.util.ComFilePaths;
import com.baidu.platform.comapi.AppContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the local component models: copies the zips bundled in assets into the running directory,
 * then scans that directory.
 */
public class ComModelLoader extends com.baidu.mapframework.component.comcore.loader.ComModelLoader {

    /**
     * Empty until performLoad runs, so calling loadModels before any load returns an empty list.
     */
    private List<ComModel> models = new ArrayList<ComModel>();

    @Override
    protected void performLoad(ComLoadListener callback) {
        Context ctx = AppContext.getContext();
        new ComAssetCopier(ctx, new ComponentRepository()).copyAssetComs(ctx);
        models = new ComLocalScanner().scanComModels(ComFilePaths.getRunningDir(ctx));
        if (callback != null) {
            callback.onStatusChanged(ComStatus.LOADED);
        }
    }

    @Override
    public List<ComModel> loadModels() {
        return models;
    }
}

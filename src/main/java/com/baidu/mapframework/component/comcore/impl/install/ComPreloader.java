/*
 * Singleton that warms up coms for a fixed list of categories before they are launched. preloadAll
 * does nothing when preloading is disabled. Otherwise it looks up the model for each category
 * through ComponentManagerImp and preloads each one that lacks an asset manager or a class loader.
 * Preloading marks the model as running, installs it if its status is at or below LOADED, and then
 * calls initApk with the registered callback. On an install failure, the preload flag is cleared,
 * the model goes back to LOADED, and onPreloadError is sent so that waiting launches can go ahead.
 */
package com.baidu.mapframework.component.comcore.impl.install;

import com.baidu.mapframework.component.comcore.impl.manager.ComModel;
import com.baidu.mapframework.component.comcore.impl.manager.ComponentManagerImp;
import com.baidu.mapframework.component.comcore.impl.sandbox.SandboxProvider;
import com.baidu.mapframework.component.comcore.loader.ComInstallError;
import com.baidu.mapframework.component.comcore.loader.ComModelListener;
import com.baidu.mapframework.component.comcore.manager.ComStatus;
import com.baidu.mapframework.component.comcore.manager.ComponentManager;
import com.baidu.mapframework.component.comcore.util.ComPerformanceMonitor;
import com.baidu.mapframework.component.comcore.util.ComReporter;
import com.baidu.platform.comapi.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class ComPreloader {

    private SandboxProvider sandboxProvider;
    private ComInstaller installer;
    private PreloadCallback callback;
    private boolean enabled = true;
    /**
     * Fixed at construction to three categories; preloadAll visits them in this order.
     */
    private List<String> categories;

    private ComPreloader(){
        categories = new ArrayList<>();
        categories.add("rentcar");
        categories.add("takeout");
        categories.add("hotel");
        sandboxProvider = SandboxProvider.getInstance();
        installer = new ComInstaller();
    }

    public static ComPreloader getInstance(){
        return InstanceHolder.INSTANCE;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean preloadEnable) {
        this.enabled = preloadEnable;
    }

    /**
     * Returns the internal list itself, so changes made by a caller alter what preloadAll visits.
     */
    public List<String> getCategories() {
        return categories;
    }

    public void preloadAll(){
        if(!isEnabled()){
            return;
        }
        // Installs run on the installer's background executor, so the end time marks when all
        // preloads were dispatched, not when they finished.
        ComPerformanceMonitor.getInstance().addStartTime("ComPreload", "ComPreload", System.currentTimeMillis());
        List<String> categories = getCategories();
        for(String category : categories){
            ComponentManagerImp manager = (ComponentManagerImp)ComponentManager.getComponentManager();
            ComModel model = manager.getComModelByCategory(category);
            if(model != null){
                preloadModel(model);
            }
        }
        ComPerformanceMonitor.getInstance().addEndTime("ComPreload", "ComPreload", System.currentTimeMillis());
    }

    private void preloadModel(final ComModel model){
        Logger.log("doPreload");
        // Models that already have both an asset manager and a class loader are skipped.
        if(model == null || !needsPreload(model)){
            return;
        }
        // Set before installing, so that ComAsyncLauncher queues launches for this model until a
        // preload callback arrives.
        model.setPreloadRunning(true);
        if (model.getComStatus().compareTo(ComStatus.LOADED) <= 0) {
            if (null == installer) {
                installer = new ComInstaller();
            }
            installer.install(model, new ComModelListener() {

                @Override
                public void onStatusChanged(ComStatus status) {
                    if (status == ComStatus.INSTALLED) {
                        Logger.log("asyncLaunchComEntity Finish");
                        model.setComStatus(ComStatus.INSTALLED);
                        sandboxProvider.initApk(model, callback);
                    }
                }

                @Override
                public void onEvent(String zipMd5, String localMd5) {
                }

                @Override
                public void onError(String comPath) {
                }

                @Override
                public void onLoaded(ComInstallError installError) {
                    ComReporter.reportWhere("doPreload", "failed when install: " + model.id);
                    model.setPreloadRunning(false);
                    model.setComStatus(ComStatus.LOADED);
                    if(callback!=null){
                        callback.onPreloadError(model, "PreLoad Com Failed When Install");
                    }
                }
            });
        } else {
            sandboxProvider.initApk(model, callback);
        }

    }

    private boolean needsPreload(ComModel model) {
        if(model.getAssetManager() ==null || model.getClassLoader() ==null){
            return true;
        }else{
            return false;
        }
    }

    public void setCallback(PreloadCallback listener){
        this.callback = listener;
    }

    /**
     * The instance is built when getInstance first touches this holder class; building it creates
     * a ComInstaller and fetches the SandboxProvider singleton.
     */
    static final class InstanceHolder{
        public static final ComPreloader INSTANCE = new ComPreloader();
    }

    public interface PreloadCallback {
        void onPreloaded(ComModel model);
        void onPreloadError(ComModel model, String error);
    }

}

package com.baidu.mapframework.component.comcore.impl.sandbox;

import android.app.Activity;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.support.v4.app.FragmentActivity;

import com.baidu.mapframework.component.comcore.exception.ComException;

/**
 * The activity a component's pages attach to. It is never started: it wraps the host activity
 * given to SandboxProvider.setOriginActivity and answers with the component's class loader and
 * with resources read through the component's asset manager.
 */
public class SandboxActivity extends FragmentActivity {

    private final String comPackageName;
    private final ClassLoader comClassLoader;
    private final Resources comResources;

    /**
     * Must run on the main thread, after the host activity is set.
     *
     * @throws ComException when no host activity is set
     */
    public SandboxActivity(AssetManager assetManager, String comId, String packageName,
                           ClassLoader classLoader) throws ComException {
        Activity origin = SandboxProvider.getInstance().getActivity();
        if (origin == null) {
            throw new ComException("no host activity for the sandbox of " + packageName);
        }
        attachBaseContext(origin);
        this.comPackageName = packageName;
        this.comClassLoader = classLoader;
        Resources host = origin.getResources();
        this.comResources = assetManager == null ? host
                : new Resources(assetManager, host.getDisplayMetrics(), host.getConfiguration());
    }

    public boolean isReady() {
        return getBaseContext() != null && comResources != null;
    }

    public String getComPackageName() {
        return comPackageName;
    }

    @Override
    public ClassLoader getClassLoader() {
        return comClassLoader != null ? comClassLoader : super.getClassLoader();
    }

    @Override
    public Resources getResources() {
        return comResources;
    }
}

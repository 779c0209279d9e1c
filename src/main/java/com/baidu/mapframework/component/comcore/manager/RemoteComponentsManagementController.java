package com.baidu.mapframework.component.comcore.manager;

import com.baidu.mapframework.component.comcore.impl.manager.ComponentRepository;
import com.baidu.mapframework.component.comcore.impl.manager.RemoteComponent;

import java.util.List;

/**
 * The remote component versions stored by the first component platform, and the cloud switch that
 * allows downloading them while the app is in the foreground.
 */
public class RemoteComponentsManagementController {

    private static final RemoteComponentsManagementController INSTANCE =
            new RemoteComponentsManagementController();

    private volatile boolean downloadOnForegroundEnabled;

    public static RemoteComponentsManagementController getInstance() {
        return INSTANCE;
    }

    public List<RemoteComponent> getRemoteComponents() {
        return new ComponentRepository().getRemoteComponents();
    }

    public List<RemoteComponent> getComponents() {
        return getRemoteComponents();
    }

    public void setDownloadComsOnForegroundCloudEnable(boolean enabled) {
        downloadOnForegroundEnabled = enabled;
    }
}

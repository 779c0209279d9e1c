package com.baidu.baidumaps.base.localmap;

/**
 * The offline maps over the app's life: downloads go on in the background, where their progress
 * is held back from the pages until the app comes back.
 */
public class LocalMapController {
    private static final LocalMapController INSTANCE = new LocalMapController();

    private LocalMapController() {
    }

    public static LocalMapController getInstance() {
        return INSTANCE;
    }

    public boolean isDownloading() {
        return com.baidu.platform.comapi.map.LocalMapManager.getInstance().isDownloading();
    }

    public void pause() {
        LocalMapManager.getInstance().hold(true);
    }

    public void resume() {
        LocalMapManager.getInstance().hold(false);
    }

    public void refresh() {
        LocalMapManager.getInstance().refresh();
    }

    public void destroy() {
        com.baidu.platform.comapi.map.LocalMapManager.getInstance().destroy();
    }
}

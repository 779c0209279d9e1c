package com.baidu.baidumaps.base.localmap;

import android.os.Handler;
import android.os.Looper;

import com.baidu.baidumaps.common.setting.CommonSettingManager;
import com.baidu.baidumaps.common.setting.LocalMapUpdateModel;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.platform.comapi.AppContext;
import com.baidu.platform.comapi.map.LocalMapManager.LocalMapResource;
import com.baidu.platform.comapi.util.NetworkUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The offline maps of the app over the offline-map engine: the city list from the server, the
 * downloads, and the update notice. Each change of a city is posted (on the main thread) as the
 * engine's LocalMapResource; a newer version of a downloaded city sets the home screen's update
 * mark and posts a LocalMapUpdateModel.
 */
public class LocalMapManager implements com.baidu.platform.comapi.map.LocalMapManager.Listener {
    private static final LocalMapManager INSTANCE = new LocalMapManager();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean initialized;
    /** While the app is in the background, changes are not posted. */
    private volatile boolean held;

    private LocalMapManager() {
    }

    public static LocalMapManager getInstance() {
        return INSTANCE;
    }

    private static com.baidu.platform.comapi.map.LocalMapManager engine() {
        return com.baidu.platform.comapi.map.LocalMapManager.getInstance();
    }

    public synchronized void init() {
        if (!initialized) {
            initialized = true;
            engine().init(LocalMapStorage.getInstance(AppContext.getContext()).getDir().getPath(), this);
        }
    }

    /** Asks the server for the city list on a worker thread, then posts the cities and reports updates. */
    public void refresh() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (engine().updateCityList()) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            for (LocalMapResource r : getCities()) {
                                onLocalMapChanged(r);
                            }
                            checkUpdates();
                        }
                    });
                }
            }
        }, "LocalMapRefresh").start();
    }

    /** With automatic download on and Wi-Fi, updates of downloaded cities start at once. */
    public void start() {
        if (GlobalConfig.getInstance().isAutoDownload()
                && NetworkUtil.isWifiConnected(AppContext.getContext())) {
            for (LocalMapResource r : getCities()) {
                if (r.state == com.baidu.platform.comapi.map.LocalMapManager.STATE_UPDATE) {
                    engine().start(r.id);
                }
            }
        }
    }

    public void onPopupUpdateClick() {
        ControlLogStatistics.getInstance().addLog("BaseMapPG.localMapPopupUpdate");
    }

    /** Sets the home screen's update mark: 0 clears it, any other value sets it. */
    public void resetState(int state) {
        CommonSettingManager.getInstance().setLocalMapUpdate(state != 0);
    }

    /** Removes every downloaded city. */
    public void clearAll() {
        for (LocalMapResource r : getCities()) {
            engine().remove(r.id);
        }
    }

    public List<LocalMapResource> getCities() {
        return engine().getAllCities();
    }

    public boolean download(int cityId) {
        return engine().start(cityId);
    }

    public void pause(int cityId) {
        engine().pause(cityId);
    }

    public void remove(int cityId) {
        engine().remove(cityId);
    }

    void checkUpdates() {
        List<String> names = new ArrayList<String>();
        for (LocalMapResource r : getCities()) {
            if (r.state == com.baidu.platform.comapi.map.LocalMapManager.STATE_UPDATE) {
                names.add(r.name);
            }
        }
        if (!names.isEmpty()) {
            resetState(1);
            EventBus.getDefault().post(new LocalMapUpdateModel(names));
        }
    }

    /** Holds back the changes, or lets them go again and posts every city's state once. */
    void hold(boolean hold) {
        held = hold;
        if (!hold) {
            for (LocalMapResource r : getCities()) {
                onLocalMapChanged(r);
            }
        }
    }

    @Override
    public void onLocalMapChanged(final LocalMapResource resource) {
        if (held) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(resource);
            }
        });
    }
}

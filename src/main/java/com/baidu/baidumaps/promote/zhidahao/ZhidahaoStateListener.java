/*
 * Ties EventBus registration to a state's create and destroy. For each ZhidahaoEvent it asks
 * ZhidahaoManager for that city's POIs on the main thread.
 */
package com.baidu.baidumaps.promote.zhidahao;

import com.baidu.mapframework.util.acd.Stateful;

import de.greenrobot.event.EventBus;

public class ZhidahaoStateListener implements Stateful {

    private EventBus eventBus = EventBus.getDefault();
    private boolean registered;

    @Override
    public void onStateCreate() {
        eventBus.register(this);
        registered = true;
    }

    private void onEventMainThread(ZhidahaoEvent event) {
        ZhidahaoManager.getInstance().requestPoi(event.getCityCode());
    }

    @Override
    public void onStateDestroy() {
        // The guard skips unregistering when onStateCreate never ran.
        if (registered) {
            eventBus.unregister(this);
        }
    }
}

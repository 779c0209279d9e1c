/*
 * Listens on the default EventBus for city changes. For each CityEvent it reloads the operating
 * configuration for the new city code. If the application context allows adverts, it then queues
 * an advert data query on the component platform. Events arrive only between onStateCreate and
 * onStateDestroy, which register and unregister this object.
 */
package com.baidu.baidumaps.common.mapview;

import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.common.beans.CityEvent;
import com.baidu.baidumaps.promote.operate.OperateConfig;
import com.baidu.mapframework.common.customize.checker.CustomizeChecker;
import com.baidu.mapframework.component.comcore.impl.message.DefaultComRequestFactory;
import com.baidu.mapframework.component.comcore.impl.message.params.ComBaseParams;
import com.baidu.mapframework.component.comcore.message.ComRequest;
import com.baidu.mapframework.component.comcore.message.ComResponse;
import com.baidu.mapframework.component.comcore.message.ComResponseHandler;
import com.baidu.mapframework.component2.ComInitiator;
import com.baidu.mapframework.component2.ComRuntimeManager;
import com.baidu.mapframework.component2.request.ObjectComRequest;
import com.baidu.mapframework.util.acd.Stateful;

import de.greenrobot.event.EventBus;

public class CityEventSubscriber implements Stateful {

    private EventBus eventBus = EventBus.getDefault();
    private boolean registered;

    @Override
    public void onStateCreate() {
        eventBus.register(this);
        registered = true;
    }

    /**
     * registered is set only in onStateCreate, so a destroy without an earlier create skips
     * unregister.
     */
    @Override
    public void onStateDestroy() {
        if (registered) {
            eventBus.unregister(this);
        }
    }


    /**
     * EventBus delivers this on the main thread. The config load runs before the advert query, and
     * both use the same city code from the event.
     */
    private void onEventMainThread(CityEvent event) {
        OperateConfig.getInstance().load(event.getCityCode());
        queryAdverts(event);
    }

    /**
     * 请求广告信息
     */
    private void queryAdverts(CityEvent event) {
        // When adverts are not allowed, the method returns before building a request, so no
        // platform callback is added.
        if (!CustomizeChecker.isAdvertAllowed(BaiduMapApplication.getInstance()
                .getApplicationContext())) {
            return;
        }

        DefaultComRequestFactory requestFactory = new DefaultComRequestFactory();
        ComRequest request = requestFactory.newComRequest("map.android.baidu.advertctrl", "QUERY");
        ComBaseParams params = new ComBaseParams();
        params.setTargetParameter("get_advert_data");
        // The city code is boxed as an Integer base parameter under the key cityid, next to the
        // target parameter get_advert_data.
        params.putBaseParameter("cityid", new Integer(event.getCityCode()));
        request.setParams(params);
        // The request is not sent here but handed to a callback that runs once the component
        // platform is ready and passes the runtime manager to send through.
        ComInitiator.getInstance().addCallback(new ComInitiator.PlatformCallback() {
            @Override
            public void onPlatformReady(ComRuntimeManager platform) {
                // The handler returns null and reads nothing from the response, so the query
                // result is not used by this class.
                platform.request(new ObjectComRequest(request, new ComResponseHandler<Object>() {
                    @Override
                    public Object handleResponse(ComResponse response) {
                        return null;
                    }
                }), null);

            }
        });
    }
}

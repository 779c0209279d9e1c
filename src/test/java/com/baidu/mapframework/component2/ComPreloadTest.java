/*
 * Starts the map screen through PoiHost and checks preloading and on-demand creation of component
 * entities. Once the platform reports ready, websdk is still VOID. It becomes PREPARED only after
 * the main looper's clock is advanced ten seconds and the status is polled. createComponentEntity
 * returns CREATING for a new entity and later reports SUCCESS to its listener. Repeating the call
 * returns SUCCESS at once, and an unknown id returns NO_EXISTS. The hotel sandbox has the map
 * activity as its base context.
 */
package com.baidu.mapframework.component2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.poi.PoiHost;
import com.baidu.mapframework.component.comcore.impl.sandbox.SandboxActivity;
import com.baidu.mapframework.component.comcore.impl.sandbox.SandboxProvider;
import com.baidu.mapframework.component.comcore.manager.ComponentManager;
import com.baidu.mapframework.component.comcore.manager.IComponentManager;
import com.baidu.mapframework.component2.comcore.provider.ComInfo;
import com.baidu.mapframework.component2.comcore.runtime.ComRuntime;
import com.baidu.mapframework.component2.request.model.ComStatus2;
import com.baidu.mapframework.component2.request.model.ComStatusListener;

import mapserver.MapServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ComPreloadTest {

    @After
    public void tearDown() {
        MapServer.stop();
    }

    /**
     * Polls the sandbox status until it equals wanted or about 30 s pass. It returns whatever
     * status holds at the end, so a failed assertion shows the actual status.
     */
    private static ComRuntime.RuntimeStatus statusOf(ComRuntimeManager platform, ComInfo com,
                                                     ComRuntime.RuntimeStatus wanted) throws InterruptedException {
        for (int i = 0; i < 3000 && platform.getSandboxManager().getRuntimeStatus(com) != wanted; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return platform.getSandboxManager().getRuntimeStatus(com);
    }

    @Test
    public void mapPagePreloadsTheWebSdkAndEntitiesAreCreatedOnDemand() throws Exception {
        MapsActivity maps = PoiHost.start();
        assertSame(maps, SandboxProvider.getInstance().getActivity());
        for (int i = 0; i < 3000 && !ComInitiator.getInstance().isReady(); i++) {
            PoiHost.settle(10);
        }
        ComRuntimeManager platform = ComInitiator.getInstance().getPlatform();
        ComInfo websdk = platform.queryCom("websdk");
        assertEquals(ComRuntime.RuntimeStatus.VOID, platform.getSandboxManager().getRuntimeStatus(websdk));
        // idleFor advances the looper's clock by ten seconds and runs the delayed posts that fall
        // due. The polling after it covers preparation that finishes only after those posts run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(ComRuntime.RuntimeStatus.PREPARED, statusOf(platform, websdk, ComRuntime.RuntimeStatus.PREPARED));

        IComponentManager manager = ComponentManager.getComponentManager();
        final ComStatus2[] created = new ComStatus2[1];
        assertEquals(ComStatus2.CREATING, manager.createComponentEntity("hotel", new ComStatusListener() {
            @Override
            public void onStatusChanged(ComStatus2 status) {
                created[0] = status;
            }
        }));
        for (int i = 0; i < 3000 && created[0] == null; i++) {
            PoiHost.settle(10);
        }
        assertEquals(ComStatus2.SUCCESS, created[0]);
        SandboxActivity sandbox = platform.queryComSandbox(platform.queryCom("hotel"));
        assertSame(maps, sandbox.getBaseContext());
        assertEquals("com.baidu.map.component.hotel", sandbox.getComPackageName());
        // The entity already exists, so the second call returns SUCCESS directly, and no listener
        // is needed.
        assertEquals(ComStatus2.SUCCESS, manager.createComponentEntity("hotel", null));
        assertEquals(ComStatus2.NO_EXISTS, manager.createComponentEntity("nosuchcom", null));
    }
}

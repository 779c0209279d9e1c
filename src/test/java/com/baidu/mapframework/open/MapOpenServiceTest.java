package com.baidu.mapframework.open;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.IBinder;

import com.baidu.mapframework.open.aidl.IMapOpenService;
import com.baidu.platform.comapi.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MapOpenServiceTest {
    private static final long PERIOD = 354354;

    private IBinder bind(MapOpenService service, String token) {
        return service.onBind(new Intent().putExtra("api_token", token));
    }

    @Test
    public void bindingNeedsTheTokenOfThisOrTheNextTimeBucket() {
        AppContext.setContext(RuntimeEnvironment.getApplication());
        MapOpenService service = Robolectric.buildService(MapOpenService.class).create().get();
        long start = System.currentTimeMillis() / PERIOD * PERIOD;

        IBinder binder = bind(service, service.buildToken(start));
        assertNotNull(binder);
        assertTrue(IMapOpenService.MapOpenServiceStub.asInterface(binder) instanceof IMapOpenService);
        assertNotNull(bind(service, service.buildToken(start + PERIOD)));

        assertNull(bind(service, service.buildToken(start - PERIOD)));
        assertNull(bind(service, service.buildToken(start + 2 * PERIOD)));
        assertNull(bind(service, "not-a-token"));
        assertNull(bind(service, null));
    }
}

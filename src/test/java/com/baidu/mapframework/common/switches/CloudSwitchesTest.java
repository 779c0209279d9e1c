/*
 * Pushes JSON configs into ConfigCenter as though they had come from the cloud, then checks what
 * the switch readers report. Switch values may be 1/0 or true/false, and a key missing from the
 * config reads as the caller's default or as enabled. A component config turns off only the named
 * updateKey. Listeners receive configs when CcmCacheManager loads cached data after init, and also
 * when they register after a config has already arrived.
 */
package com.baidu.mapframework.common.switches;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.baidu.mapframework.common.cloudcontrol.CcmCacheManager;
import com.baidu.mapframework.common.config.ConfigCenter;
import com.baidu.mapframework.common.switches.config.SwitchConfigManager;
import com.baidu.mapframework.component2.cloudcontrol.CloudControlConfig;
import com.baidu.platform.comapi.AppContext;
import com.baidu.platform.comapi.config.ConfigChangeListener;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CloudSwitchesTest {

    @Before
    public void setUp() {
        // Sets AppContext before any manager is used in each test.
        AppContext.setContext(RuntimeEnvironment.getApplication());
    }

    @Test
    public void arrivedSwitchesOverrideTheCallersDefaults() throws Exception {
        SwitchConfigManager switches = SwitchConfigManager.getInstance();
        // Before init and before any config, the caller's default of true comes back.
        assertTrue(switches.getBoolean("NoHighWay", true));
        switches.init();
        // init runs before the config arrives; the reads below reflect the arrived values.
        ConfigCenter.getInstance().onConfigArrived("switches",
                new JSONObject("{\"violate\":1,\"NoHighWay\":0,\"walknavi\":false}"));
        // violate 1 reads as on, NoHighWay 0 reads as off despite a true default, and walknavi
        // false turns that feature off.
        assertTrue(switches.isSwitchOn("violate"));
        assertFalse(switches.getBoolean("NoHighWay", true));
        // NSPoiOffline and quicksearch are absent from the config: the first keeps its default of
        // true, and the second reads as enabled.
        assertTrue(switches.getSwitch("NSPoiOffline", true));
        assertFalse(FeatureSwitch.getInstance().isEnabled("walknavi"));
        assertTrue(FeatureSwitch.getInstance().isEnabled("quicksearch"));
    }

    @Test
    public void componentCloudControlTurnsOffOnlyTheNamedComponent() throws Exception {
        CloudControlConfig cloud = new CloudControlConfig();
        // A new CloudControlConfig with no config reports the component as on.
        assertTrue(cloud.isSwitchOn("map.android.baidu.hotel"));
        // The life category is enabled, but its hotel subcategory has enable 0.
        ConfigCenter.getInstance().onConfigArrived("components", new JSONObject(
                "{\"config\":[{\"category\":\"life\",\"enable\":1,\"subcategory\":["
                        + "{\"updateKey\":\"map.android.baidu.hotel\",\"enable\":0},"
                        + "{\"updateKey\":\"map.android.baidu.cater\",\"enable\":1}]}]}"));
        assertFalse(cloud.isSwitchOn("map.android.baidu.hotel"));
        assertTrue(cloud.isSwitchOn("map.android.baidu.cater"));
        // getContent for cater returns text that also contains the hotel key, and a component not
        // listed gives null.
        assertTrue(cloud.getContent("map.android.baidu.cater").contains("map.android.baidu.hotel"));
        assertNull(cloud.getContent("map.android.baidu.movie"));
    }

    @Test
    public void cachedCloudDataIsHandedOnOnlyAfterInit() throws Exception {
        // A one-slot array lets the anonymous listener store a value that the test then reads.
        final JSONObject[] heard = new JSONObject[1];
        // The config is saved under m1 before any listener exists.
        ConfigCenter.getInstance().saveConfig("m1", new JSONObject("{\"v\":2}"));
        ConfigCenter.getInstance().registerListener("m1", new ConfigChangeListener() {
            @Override
            public void onConfigChanged(String key, JSONObject config) {
                heard[0] = config;
            }
        });
        // Loading before init hands nothing to the listener.
        CcmCacheManager.getInstance().loadCloudDatas("m1");
        assertNull(heard[0]);
        CcmCacheManager.getInstance().init();
        // After init, loading m1 and m2 delivers the saved m1 config; m2 was never saved here.
        CcmCacheManager.getInstance().loadCloudDatas("m1", "m2");
        assertEquals(2, heard[0].getInt("v"));
    }

    // The first start fetches the cloud configs before the platform registers its listener
    @Test
    public void aConfigThatCameBeforeItsListenerReachesItWhenItRegisters() throws Exception {
        final JSONObject[] heard = new JSONObject[1];
        ConfigCenter.getInstance().onConfigArrived("late", new JSONObject("{\"v\":3}"));
        ConfigCenter.getInstance().registerListener("late", new ConfigChangeListener() {
            @Override
            public void onConfigChanged(String key, JSONObject config) {
                heard[0] = config;
            }
        });
        // The listener is called inside registerListener itself, with the config that arrived
        // earlier, so there is no need to wait.
        assertEquals(3, heard[0].getInt("v"));
    }
}

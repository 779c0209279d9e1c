package com.baidu.BaiduMap.pad;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    @Test
    public void appNameResolves() {
        assertEquals(0x7f09002f, R.string.app_name);
        assertEquals("地图", RuntimeEnvironment.getApplication().getString(R.string.app_name));
    }
}

/*
 * Checks the debug-component path when no debug zip is present. After the component platform is
 * initialised with an origin activity, initDebugComponent must end in a toast saying no zip was
 * found. A later dispatchDebugCom must then toast that no debug component is loaded.
 */
package com.baidu.mapframework.component2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.baidu.mapframework.component.comcore.impl.sandbox.SandboxProvider;
import com.baidu.platform.comapi.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DebugComManagerTest {

    @Test
    public void withoutADebugZipNothingIsLoadedOrDispatched() throws Exception {
        AppContext.setContext(RuntimeEnvironment.getApplication());
        SandboxProvider.getInstance().setOriginActivity(Robolectric.buildActivity(FragmentActivity.class).setup().get());
        ComInitiator.getInstance().init();
        DebugComManager.initDebugComponent();
        // The lookup for the debug zip finishes asynchronously. The loop drains the main looper
        // and sleeps 10 ms, up to 3000 times (about 30 s of sleeping), and stops as soon as any
        // toast has been shown.
        for (int i = 0; i < 3000 && ShadowToast.shownToastCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("没有找到需要debug的组件zip包, 请检查/sdcard/BaiduMap/debug目录", ShadowToast.getTextOfLatestToast());

        // One idle of the main looper is all the test allows before it reads the toast from the
        // dispatch.
        DebugComManager.dispatchDebugCom();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("未加载 debug 组件", ShadowToast.getTextOfLatestToast());
    }
}

/*
 * Drives the first-run guide activity under Robolectric on a connected Wi-Fi network and checks
 * what its start button does, depending on where the guide was opened from. Each test builds the
 * activity with an intent extra and idles the main looper so posted work runs. It then clicks
 * start_map and inspects three things: the next started activity, whether the guide is finishing,
 * and the global auto-download setting.
 */
package com.baidu.baidumaps.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import com.baidu.BaiduMap.pad.R;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.platform.comapi.AppContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NewGuideScreenTest {

    /**
     * Runs before each test so the guide sees an active, connected Wi-Fi network, which the test
     * below relies on for the auto-download row to show.
     */
    @Before
    public void onWifi() {
        Context app = RuntimeEnvironment.getApplication();
        AppContext.setContext(app);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    private NewGuideScreen open(Intent intent) {
        // setup() takes the activity through create, start and resume; the idle afterwards runs
        // whatever the guide posted to the main looper before the assertions read its views.
        NewGuideScreen guide = Robolectric.buildActivity(NewGuideScreen.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return guide;
    }

    @Test
    public void guideFromWelcomeEntersMapWithTheAutoDownloadChoice() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewGuideScreen.class);
        intent.putExtra(NewGuideScreen.KEY_FROM_WELCOME, true);
        NewGuideScreen guide = open(intent);

        // On Wi-Fi with auto download off, the first page offers it, ticked.
        assertEquals(View.VISIBLE, guide.findViewById(R.id.guide_localmap_autodownload_linearlayout).getVisibility());
        // With the offer shown and ticked, clicking start both enters the map and leaves auto
        // download switched on.
        guide.findViewById(R.id.start_map).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The started intent names MapsActivity by class name and carries ACTION_MAIN, and the
        // guide finishes itself after starting it.
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals("com.baidu.baidumaps.MapsActivity", next.getComponent().getClassName());
        assertEquals(Intent.ACTION_MAIN, next.getAction());
        assertTrue(guide.isFinishing());
        assertTrue(GlobalConfig.getInstance().isAutoDownload());
    }

    @Test
    public void guideFromSettingsOffersNothingAndOpensNoMap() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewGuideScreen.class);
        // Opened from settings, the offer row is gone and the start button closes the guide
        // without starting an activity, leaving auto download off.
        intent.putExtra("isFromSettingPage", true);
        NewGuideScreen guide = open(intent);

        assertEquals(View.GONE, guide.findViewById(R.id.guide_localmap_autodownload_linearlayout).getVisibility());
        guide.findViewById(R.id.start_map).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(shadowOf(guide).getNextStartedActivity());
        assertTrue(guide.isFinishing());
        assertFalse(GlobalConfig.getInstance().isAutoDownload());
    }
}

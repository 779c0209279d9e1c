/*
 * One Robolectric test checking that speaking a sentence takes transient, duck-allowed audio focus
 * and gives the same focus listener back once the sentence finishes.
 */
package com.baidu.baidunavis.tts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioManager;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BNTTSPlayerTest {

    @Test
    public void speechDucksOtherSoundUntilTheSentenceEnds() throws Exception {
        ShadowAudioManager audio = shadowOf(RuntimeEnvironment.getApplication().getSystemService(AudioManager.class));
        BNTTSPlayer player = BNTTSPlayer.getInstance();
        player.initPlayer(RuntimeEnvironment.getApplication(), "/sdcard/BaiduMap/nav/grid_map/");
        player.playTTSText("前方路口右转", 0);
        ShadowAudioManager.AudioFocusRequest focus = audio.getLastAudioFocusRequest();
        assertEquals(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK, focus.durationHint);
        assertNull(audio.getLastAbandonedAudioFocusListener());
        // Advances the looper 200 ms, then polls wall-clock time every 20 ms for up to 30 s,
        // because the abandon is expected to come without further looper steps. On timeout the
        // listener is still null and assertSame fails.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        long deadline = System.currentTimeMillis() + 30000;
        while (audio.getLastAbandonedAudioFocusListener() == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        assertSame(focus.listener, audio.getLastAbandonedAudioFocusListener());
    }
}

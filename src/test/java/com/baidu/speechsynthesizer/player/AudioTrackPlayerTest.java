/*
 * Plays synthesized PCM through AudioTrackPlayer and checks that progress reaches 100, that start
 * is the first callback and that stop is seen. The player works off the test thread, so the
 * callback writes into a CopyOnWriteArrayList and a volatile field that the test thread polls.
 */
package com.baidu.speechsynthesizer.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.baidu.speechsynthesizer.config.SynthConfig;
import com.baidu.speechsynthesizer.data.PcmDataSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class AudioTrackPlayerTest {

    private final List<String> events = new CopyOnWriteArrayList<String>();
    /**
     * The latest percentage from onPlayProgressChange; the loop below waits for 100.
     */
    private volatile int progress;

    private final PlayerBase.PlayerCallback callback = new PlayerBase.PlayerCallback() {
        @Override
        public void onStart(PlayerBase player) {
            events.add("start");
        }

        @Override
        public void onPause(PlayerBase player) {
            events.add("pause");
        }

        @Override
        public void onResume(PlayerBase player) {
            events.add("resume");
        }

        @Override
        public void onStop(PlayerBase player) {
            events.add("stop");
        }

        @Override
        public void onPlayProgressChange(PlayerBase player, int p) {
            progress = p;
        }
    };

    @Test
    public void playsAllSynthesizedPcmAt8kHzThenStops() throws Exception {
        SynthConfig config = new SynthConfig();
        // The "sample_rate" value "1" is what the test name ties to 8 kHz playback.
        config.getParams().put("sample_rate", "1");
        PcmDataSource pcm = new PcmDataSource();
        AudioTrackPlayer player = new AudioTrackPlayer(pcm, config, callback);
        // The player starts before any data exists. Four 4000-byte chunks, 16000 bytes in all,
        // follow, and end() marks the source complete, which is what lets progress reach 100.
        player.start();
        for (int i = 0; i < 4; i++) {
            pcm.addChunk(new byte[4000]);
        }
        pcm.end();
        long deadline = System.currentTimeMillis() + 30000;
        // Waits up to 30 s of real time, since playback runs on the player's own thread.
        while (progress < 100 && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        assertEquals(100, progress);
        // stop(true) comes after playback completes; events must begin with start and include
        // stop.
        player.stop(true);
        assertEquals("start", events.get(0));
        assertTrue(events.contains("stop"));
    }
}

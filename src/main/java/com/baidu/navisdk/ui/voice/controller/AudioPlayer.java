/*
 * Streams a raw PCM file to an AudioTrack on its own thread, in 4 KB chunks, until the file ends
 * or stop is called. play first stops any current clip, waiting up to a second for its thread. The
 * volatile flag mStop is how the caller's thread tells the worker to quit. The completion listener
 * is called on the worker thread once the track is released, also after a stop or a read error.
 */
package com.baidu.navisdk.ui.voice.controller;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * Plays a recorded clip (16 kHz mono 16-bit PCM) on a worker thread, one at a time.
 */
public class AudioPlayer {

    public interface OnVoicePlayCompletedListener {
        void onPlaycompleted();
    }

    public static final int SAMPLE_RATE = 16000;

    private Thread mThread;
    private volatile boolean mStop;
    private OnVoicePlayCompletedListener mListener;

    public void setOnVoicePlayCompletedListener(OnVoicePlayCompletedListener l) {
        mListener = l;
    }

    public synchronized void play(final String path) {
        stop();
        mStop = false;
        mThread = new Thread("VoicePlay") {
            @Override
            public void run() {
                int min = AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                        AudioFormat.ENCODING_PCM_16BIT);
                // The buffer is at least 4096 bytes, the size of each chunk written below.
                AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE,
                        AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, Math.max(min, 4096),
                        AudioTrack.MODE_STREAM);
                try {
                    FileInputStream in = new FileInputStream(path);
                    try {
                        track.play();
                        byte[] buf = new byte[4096];
                        int n;
                        long written = 0;
                        while (!mStop && (n = in.read(buf)) > 0) {
                            track.write(buf, 0, n);
                            written += n;
                        }
                        long played = track.getPlaybackHeadPosition();
                        track.stop();
                        // mono 16-bit: two bytes per frame; let the buffered tail play out
                        long waitEnd = System.currentTimeMillis() + (written / 2 - played) * 1000L / SAMPLE_RATE;
                        while (!mStop && System.currentTimeMillis() < waitEnd) {
                            try {
                                Thread.sleep(10);
                            } catch (InterruptedException e) {
                                Thread.currentThread().interrupt();
                                break;
                            }
                        }
                    } finally {
                        in.close();
                    }
                } catch (IOException e) {
                    // an unreadable clip plays as silence
                } finally {
                    // Release comes only after the wait, so the buffered tail has time to sound;
                    // it runs whether the clip played, failed to open or was stopped.
                    track.release();
                }
                // Read once into a local so a listener swapped from another thread can't change
                // between the null check and the call.
                OnVoicePlayCompletedListener l = mListener;
                if (l != null) {
                    l.onPlaycompleted();
                }
            }
        };
        mThread.start();
    }

    public synchronized void stop() {
        mStop = true;
        if (mThread != null) {
            try {
                mThread.join(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            mThread = null;
        }
    }
}

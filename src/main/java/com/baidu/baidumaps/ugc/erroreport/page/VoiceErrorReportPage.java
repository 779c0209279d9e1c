/*
 * Holding the button starts an AudioRecord on a background thread that appends raw 16-bit PCM to a
 * shared buffer and posts each chunk's loudness to the wave view through the main-thread handler.
 * Releasing or cancelling clears the volatile flag and waits for the thread. The page then
 * Base64-encodes the whole buffer and hands it to UploadManager with the place's name and uid.
 * Success shows a toast and leaves the page; failure writes the code into the status line.
 */
package com.baidu.baidumaps.ugc.erroreport.page;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.ugc.erroreport.widget.SoundWaveView;
import com.baidu.mapframework.app.fpstack.BaseGPSOffPage;
import com.baidu.mapframework.common.upload.UploadListener;
import com.baidu.mapframework.common.upload.UploadManager;
import com.baidu.mapframework.widget.MToast;
import com.baidu.mapframework.widget.TitleBar;

import java.io.ByteArrayOutputStream;

/**
 * Corrects a place by voice: while the button is held the microphone records and its volume
 * draws the wave; on release the recording is sent as a report on the place ("uid",
 * "poi_name").
 */
public class VoiceErrorReportPage extends BaseGPSOffPage implements TitleBar.OnTitleClickListener {

    /** Report kind of a spoken correction. */
    public static final int TYPE_VOICE = 1;
    /**
     * At 8000 samples a second and 2 bytes each, one second of sound is 16000 bytes, so MAX_BYTES
     * is 480000.
     */
    static final int SAMPLE_RATE = 8000;
    /** Longest recording: 30 s of 16-bit mono. */
    static final int MAX_BYTES = SAMPLE_RATE * 2 * 30;

    /**
     * Bound to the main looper so the wave view is only touched on the UI thread, never from the
     * recorder thread.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    private SoundWaveView waveView;
    private TextView statusText;
    private String uid;
    private String poiName;
    /**
     * Volatile so the recorder thread sees the clear made by stopRecording or onDestroyView on the
     * main thread.
     */
    private volatile boolean recording;
    private Thread recorder;
    /**
     * Filled by the recorder thread and read on the main thread only after the join; reset at each
     * start.
     */
    private final ByteArrayOutputStream audio = new ByteArrayOutputStream();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.voice_error_report_page, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without arguments an empty bundle is used, so uid and poiName are null rather than
        // failing.
        Bundle args = getPageArguments() == null ? new Bundle() : getPageArguments();
        uid = args.getString("uid");
        poiName = args.getString("poi_name");
        TitleBar titleBar = (TitleBar) view.findViewById(R.id.title_bar);
        titleBar.setTitle(getString(R.string.voice_report));
        titleBar.setRightVisible(false);
        titleBar.setOnTitleClickListener(this);
        ((TextView) view.findViewById(R.id.voice_report_poi_name)).setText(poiName);
        waveView = (SoundWaveView) view.findViewById(R.id.voice_report_wave);
        statusText = (TextView) view.findViewById(R.id.voice_report_status);
        view.findViewById(R.id.voice_report_record).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    startRecording();
                } else if (event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    stopRecording();
                }
                // Consuming the down event is what makes the view receive the matching up or
                // cancel.
                return true;
            }
        });
    }

    private void startRecording() {
        // getMinBufferSize returns a negative error code on failure, so the max with 1024 still
        // gives a usable size.
        int size = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT), 1024);
        final AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
        // On failure the flag stays false, so the release that follows makes stopRecording return
        // at once.
        if (record.getState() != AudioRecord.STATE_INITIALIZED) {
            record.release();
            statusText.setText(R.string.voice_no_mic);
            return;
        }
        audio.reset();
        waveView.clearWave();
        statusText.setText(R.string.voice_recording);
        recording = true;
        // Reused for every read, so the loudness is taken from it before the next read overwrites
        // it.
        final byte[] buffer = new byte[size];
        recorder = new Thread(new Runnable() {
            @Override
            public void run() {
                record.startRecording();
                // The loop ends when the flag clears, when the limit is reached or when read
                // returns zero or an error code. The check runs before each write, so the total
                // can pass MAX_BYTES by up to one buffer.
                while (recording && audio.size() < MAX_BYTES) {
                    int n = record.read(buffer, 0, buffer.length);
                    if (n <= 0) {
                        break;
                    }
                    audio.write(buffer, 0, n);
                    // Only the integer is posted, so the UI never reads the buffer while the
                    // thread refills it.
                    final int db = volume(buffer, n);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            waveView.addVolume(db);
                            waveView.invalidate();
                        }
                    });
                }
                // Stop and release happen on the recorder thread once the loop is over.
                record.stop();
                record.release();
            }
        }, "voice_error_report");
        recorder.start();
    }

    /** Loudness of 16-bit little-endian samples in dB (0 for silence, about 90 at full scale). */
    static int volume(byte[] pcm, int length) {
        double sum = 0;
        int samples = length / 2;
        for (int i = 0; i < samples; i++) {
            // The low byte is masked to 0–255, and the high byte keeps its sign through the shift,
            // which rebuilds the signed sample. An odd final byte is ignored by length / 2.
            short s = (short) ((pcm[2 * i] & 0xff) | (pcm[2 * i + 1] << 8));
            sum += (double) s * s;
        }
        double rms = samples == 0 ? 0 : Math.sqrt(sum / samples);
        // An RMS below 1 returns 0 instead of taking the log of zero; an RMS of 100 gives 20 × 2 =
        // 40.
        return rms < 1 ? 0 : (int) (20 * Math.log10(rms));
    }

    private void stopRecording() {
        // Guards a repeated release and a start that failed.
        if (!recording) {
            return;
        }
        recording = false;
        try {
            // Waits up to 2 s for the loop to stop, so the buffer holds the whole recording; an
            // interrupt is passed on by restoring the flag.
            recorder.join(2000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (audio.size() == 0) {
            statusText.setText(R.string.voice_too_short);
            return;
        }
        statusText.setText(R.string.voice_sending);
        UploadManager.UploadParams params = new UploadManager.UploadParams();
        params.name = poiName;
        params.tag = uid;
        params.type = TYPE_VOICE;
        params.desc = "voice error report";
        // The raw PCM goes without any header, as one Base64 line.
        params.extra = Base64.encodeToString(audio.toByteArray(), Base64.NO_WRAP);
        UploadManager.getInstance().upload(params, new UploadListener() {
            @Override
            public void onSuccess() {
                MToast.show(getActivity(), getString(R.string.voice_sent));
                goBack();
            }

            @Override
            public void onFailure(int code) {
                if (statusText != null) {
                    // The failure code is added directly after the localized message.
                    statusText.setText(getString(R.string.voice_failed) + code);
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Ends the recorder loop when the view goes away mid-recording; nothing is uploaded, as
        // stopRecording does not run.
        recording = false;
        super.onDestroyView();
    }

    @Override
    public void onLeftClick(View v) {
        goBack();
    }

    /**
     * The right title button is hidden in onViewCreated.
     */
    @Override
    public void onRightClick(View v) {
    }
}

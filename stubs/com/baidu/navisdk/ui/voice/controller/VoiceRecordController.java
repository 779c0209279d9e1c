package com.baidu.navisdk.ui.voice.controller;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.baidu.navisdk.ui.voice.BNVoice;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for the voice recorder and the voice pack builder. There is no microphone: a recording
 * is silence of its length, written as 16 kHz mono 16-bit PCM. Under a second is too short (2);
 * at MAX_MILLIS the recording stops by itself. Saving names the pack and reports the build to the
 * voice page.
 */
public class VoiceRecordController {

    public static final long MIN_MILLIS = 1000;
    public static final long MAX_MILLIS = 10000;

    private static final VoiceRecordController sInstance = new VoiceRecordController();

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mInited;
    private boolean mRecording;
    private boolean mShouldSave;
    private long mStartTime;
    private String mTaskId;
    private String mWord;

    public static VoiceRecordController getInstance() {
        return sInstance;
    }

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (!mRecording) {
                return;
            }
            long elapsed = SystemClock.elapsedRealtime() - mStartTime;
            BNVoice.getInstance().onRecordTime(elapsed);
            if (elapsed >= MAX_MILLIS) {
                BNVoice.getInstance().onRecordTimeout(stopRecord());
            } else {
                mHandler.postDelayed(this, 200);
            }
        }
    };

    public void initRecord() {
        mInited = true;
    }

    public void releaseRecord() {
        mInited = false;
    }

    public boolean startRecord(String taskId, String word) {
        if (!mInited || mRecording || taskId == null || word == null) {
            return false;
        }
        mTaskId = taskId;
        mWord = word;
        mStartTime = SystemClock.elapsedRealtime();
        mRecording = true;
        mHandler.postDelayed(mTick, 200);
        return true;
    }

    public boolean isRecord() {
        return mRecording;
    }

    /** 0 saved, 1 failed to write, 2 too short, 3 not recording. */
    public int stopRecord() {
        if (!mRecording) {
            return 3;
        }
        mRecording = false;
        mHandler.removeCallbacks(mTick);
        long millis = Math.min(SystemClock.elapsedRealtime() - mStartTime, MAX_MILLIS);
        if (millis < MIN_MILLIS) {
            return 2;
        }
        File f = VoiceHelper.getInstance().getWordFile(mTaskId, mWord);
        f.getParentFile().mkdirs();
        try {
            FileOutputStream out = new FileOutputStream(f);
            try {
                out.write(new byte[(int) (millis * AudioPlayer.SAMPLE_RATE / 1000) * 2]);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            return 1;
        }
        mShouldSave = true;
        return 0;
    }

    public boolean shouldSaveRecord() {
        return mShouldSave;
    }

    public void resetSaveState() {
        mShouldSave = false;
    }

    /** Starts building the pack; the voice page hears the result. False with nothing recorded. */
    public boolean saveRecordVoice(String taskId, String name, String tag, Object extra) {
        if (VoiceHelper.getInstance().getRecordVoiceDetailInfo(taskId) == null) {
            return false;
        }
        final boolean ok = VoiceHelper.getInstance().writeName(taskId, name);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                BNVoice.getInstance().onVoiceBuilt(ok);
            }
        });
        return true;
    }

    /** Drops the task's clips unless the pack was saved. */
    public void cleanRecordVoice(String taskId) {
        if (taskId == null || VoiceHelper.getInstance().getVoiceInfo(taskId) != null) {
            return;
        }
        File[] files = VoiceHelper.getInstance().getTaskDir(taskId).listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
        VoiceHelper.getInstance().getTaskDir(taskId).delete();
        mShouldSave = false;
    }
}

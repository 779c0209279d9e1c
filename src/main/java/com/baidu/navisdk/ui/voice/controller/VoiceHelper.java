/*
 * Maps voice-pack task ids to files under the app's files folder: voice_record/<taskId>/<word>.pcm
 * for each recorded word and voice_record/<taskId>/name for the saved name. A task counts as a
 * saved pack only once its name file exists. getSavedVoices scans the folders and keeps those,
 * while getRecordVoiceDetailInfo checks the clips of the eight words in BNVoiceParams.
 */
package com.baidu.navisdk.ui.voice.controller;

import com.baidu.navisdk.BNaviModuleManager;
import com.baidu.navisdk.ui.voice.BNVoiceParams;
import com.baidu.navisdk.ui.voice.model.VoiceInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Where recorded voices live: a folder per task id holding one clip per word and, once saved, a
 * "name" file.
 */
public class VoiceHelper {

    private static final VoiceHelper sInstance = new VoiceHelper();

    public static VoiceHelper getInstance() {
        return sInstance;
    }

    private File getRecordDir() {
        return new File(BNaviModuleManager.getContext().getFilesDir(), "voice_record");
    }

    public File getTaskDir(String taskId) {
        return new File(getRecordDir(), taskId);
    }

    public File getWordFile(String taskId, String word) {
        return new File(getTaskDir(taskId), word + ".pcm");
    }

    /**
     * A random UUID with its dashes removed, 32 hex characters, usable as a folder name.
     */
    public String generateRandTaskId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** Recorded words of the task, word to clip path; null when nothing is recorded. */
    public Map<String, String> getRecordVoiceDetailInfo(String taskId) {
        if (taskId == null) {
            return null;
        }
        Map<String, String> info = new HashMap<String, String>();
        // Only the listed words are looked up, so other files in the folder, such as name, never
        // appear in the map.
        for (String word : BNVoiceParams.VOICE_RECORD_ORGWORD) {
            File f = getWordFile(taskId, word);
            if (f.isFile()) {
                info.put(word, f.getAbsolutePath());
            }
        }
        // An empty map becomes null, so callers test for null alone.
        return info.isEmpty() ? null : info;
    }

    /** The saved voice pack of the task, or null when it was never saved. */
    public VoiceInfo getVoiceInfo(String taskId) {
        File nameFile = new File(getTaskDir(taskId), "name");
        if (!nameFile.isFile()) {
            return null;
        }
        try {
            FileInputStream in = new FileInputStream(nameFile);
            try {
                byte[] data = new byte[(int) nameFile.length()];
                int n = in.read(data);
                VoiceInfo info = new VoiceInfo();
                info.taskId = taskId;
                // Decoded as UTF-8 to match writeName; the max guards a -1 from read.
                info.name = new String(data, 0, Math.max(n, 0), "UTF-8");
                return info;
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
    }

    /** Saved voice packs, by folder. */
    public List<VoiceInfo> getSavedVoices() {
        List<VoiceInfo> list = new ArrayList<VoiceInfo>();
        // listFiles gives null when voice_record doesn't exist yet, which yields an empty list;
        // folders without a name file are left out, and the order is whatever listFiles returns.
        File[] dirs = getRecordDir().listFiles();
        if (dirs != null) {
            for (File d : dirs) {
                VoiceInfo info = getVoiceInfo(d.getName());
                if (info != null) {
                    list.add(info);
                }
            }
        }
        return list;
    }

    public boolean writeName(String taskId, String name) {
        try {
            // Replaces any earlier name; returns false when the file can't be opened or written.
            FileOutputStream out = new FileOutputStream(new File(getTaskDir(taskId), "name"));
            try {
                out.write(name.getBytes("UTF-8"));
            } finally {
                out.close();
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}

package com.baidu.navisdk.ui.voice.controller;

import com.baidu.navisdk.BNaviModuleManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for the voice pack server: it offers a few packs, and downloading one writes its data
 * file into the app's files folder.
 */
public class VoiceDownloadController {

    public static final String[] PACK_IDS = {"standard", "children", "cantonese"};
    public static final String[] PACK_NAMES = {"标准女声", "童声", "粤语"};

    private static VoiceDownloadController sInstance;

    public static synchronized VoiceDownloadController getInstance() {
        if (sInstance == null) {
            sInstance = new VoiceDownloadController();
        }
        return sInstance;
    }

    private File packFile(String id) {
        return new File(new File(BNaviModuleManager.getContext().getFilesDir(), "voice_download"), id + ".dat");
    }

    public boolean isDownloaded(String id) {
        return packFile(id).isFile();
    }

    public boolean download(String id) {
        File f = packFile(id);
        f.getParentFile().mkdirs();
        try {
            FileOutputStream out = new FileOutputStream(f);
            try {
                out.write(("voice pack " + id).getBytes("UTF-8"));
            } finally {
                out.close();
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public String getShareUrl(String id) {
        return "http://voice.example/pack/" + id;
    }
}

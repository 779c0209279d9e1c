/*
 * Plain holder of a voice pack's fields, turned to and from a Bundle under the keys taskId, name
 * and tag; a null bundle gives null, and missing keys leave fields null.
 */
package com.baidu.navisdk.ui.voice.model;

import android.os.Bundle;

/**
 * A voice pack: its task id (the folder of its recordings), name and tag.
 */
public class VoiceInfo {

    public String taskId;
    public String name;
    public String tag;

    public static VoiceInfo getVoiceInfo(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        VoiceInfo info = new VoiceInfo();
        info.taskId = bundle.getString("taskId");
        info.name = bundle.getString("name");
        info.tag = bundle.getString("tag");
        return info;
    }

    public Bundle toBundle() {
        Bundle b = new Bundle();
        b.putString("taskId", taskId);
        b.putString("name", name);
        b.putString("tag", tag);
        return b;
    }
}

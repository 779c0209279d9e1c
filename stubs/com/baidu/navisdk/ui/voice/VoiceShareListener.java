package com.baidu.navisdk.ui.voice;

import com.baidu.navisdk.ui.voice.model.VoiceShareData;

import java.util.List;

/**
 * Stand-in for the voice module's hook to the host's share sheet.
 */
public interface VoiceShareListener {
    void share(List<VoiceShareData> list);
}

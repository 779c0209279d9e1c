package com.baidu.navisdk.ui.cruise;

import com.baidu.navisdk.model.datastruct.LocData;

/**
 * Stand-in for what the cruiser tells its host. Page jumps: 1 leave, 2 leave for offline data
 * (the Object a Boolean: show the download page).
 */
public interface IBCruiserListener {
    void notifyLoacteData(LocData data);

    void notifyStartCruiser();

    void notifyQuitCruiser();

    void onPageJump(int jumpTiming, Object arg);
}

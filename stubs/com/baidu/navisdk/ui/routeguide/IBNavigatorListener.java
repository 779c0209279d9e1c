package com.baidu.navisdk.ui.routeguide;

import com.baidu.navisdk.model.datastruct.LocData;
import com.baidu.navisdk.model.datastruct.SensorData;

/**
 * Stand-in for what the guide tells its host. Page jumps: 1 guidance ended (the Object is a
 * Bundle whose "walknavi" asks for walking navigation), 2 guidance left for offline data. Other
 * actions: 6 open street view (the Object is the view's Bundle).
 */
public interface IBNavigatorListener {
    void notifyViewModeChanged(int mode);

    void notifyStartNav();

    void notifySensorData(SensorData data);

    void notifyNmeaData(String nmea);

    void notifyLoacteData(LocData data);

    void notifyGPSStatusData(int status);

    void onYawingRequestStart();

    void onYawingRequestSuccess();

    void onPageJump(int jumpTiming, Object arg);

    void notifyOtherAction(int actionType, int arg1, int arg2, Object arg3);
}

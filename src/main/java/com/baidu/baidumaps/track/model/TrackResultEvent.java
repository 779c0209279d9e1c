/*
 * Carries one success flag, set by the constructor and read directly.
 */
package com.baidu.baidumaps.track.model;

public class TrackResultEvent {

    public boolean success = false;


    public TrackResultEvent(boolean isSuccess){
        success = isSuccess;
    }

}

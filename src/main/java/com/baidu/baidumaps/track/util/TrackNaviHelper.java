/*
 * Stopping track navigation here means starting an upload from a NaviTrackUploader built with
 * null.
 */
package com.baidu.baidumaps.track.util;

import com.baidu.baidumaps.track.navi.NaviTrackUploader;

public class TrackNaviHelper {
    public static void stopTrackNavi() {
        new NaviTrackUploader(null).startUpload();
    }
}

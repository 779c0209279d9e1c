/*
 * Saves a reverse-geocoded location as a track, but only while recording is on in TrackPrefs and
 * the derived bean passes isValid.
 */
package com.baidu.baidumaps.track.model;

import com.baidu.baidumaps.track.prefs.TrackPrefs;
import com.baidu.baidumaps.track.sync.TrackManager;
import com.baidu.platform.comapi.search.AddrResult;

public class RegeoTrackCollector {

    public static void collect(final AddrResult addrResult) {

        if(!TrackPrefs.getInstance().isRecord()) {
            return;
        }

        final TrackLocationBean bean = TrackLocationBean.fromAddrResult(addrResult);
        if(bean != null && bean.isValid()){
            // Each accepted result starts its own thread, so saving never blocks the caller.
            new Thread("track_regeo_collector") {
                @Override
                public void run() {
                    TrackManager.getInstance().saveLocationTrack(bean.toTrackModel());
                }
            }.start();
        }
    }
}

/*
 * Deletes the stored track file for each guid in a list, on its own thread, with one
 * TrackFileStore.deleteTrack call per guid, in list order.
 */
package com.baidu.baidumaps.track.sync;

import com.baidu.baidumaps.track.navi.TrackFileStore;

import java.util.List;

/**
 * GUID至删除本地track
 *
 *
 */
public class GuidTrackThread extends Thread {

    private List<String> guids;

    public GuidTrackThread(List<String> listGuid) {
        this.guids = listGuid;
    }

    @Override
    public void run() {
        // The size is read once, so the list must not change while the thread runs.
        int count = guids.size();
        for (int i = 0; i < count; i++) {
            TrackFileStore.deleteTrack(guids.get(i));
        }
    }
}

package com.baidu.baidumaps.track.model;

/**
 * The Track_Relation part of a track, shared by every type: a deleted or updated track is named by
 * it in TrackDBEvent.item and TrackEvent.item.
 */
public class BaseTrackModel {
    public String guid;
    public String type;
    public int ctime;
    public String sid;
    public long bduid;
    public int syncState;
    public int modifyTime;

    @Override
    public String toString() {
        return "BaseTrackModel [guid=" + guid + ", type=" + type + ", ctime=" + ctime + ", sid=" + sid
                + ", bduid=" + bduid + ", syncState=" + syncState + ", modifyTime=" + modifyTime + "]";
    }
}

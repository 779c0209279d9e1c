/*
 * Plain event object that the track sync helpers post on EventBus; it carries a type, a status
 * code, and either a list or a single item.
 */
package com.baidu.baidumaps.track.sync;

import com.baidu.entity.pb.TrackAcmp;

import java.util.List;

public class TrackEvent {

    public int type;
    public int status = 0;
    public List<Object> list;
    public TrackAcmp statistic;
    public Object item;
    public int number;

    @Override
    public String toString() {
        return "TrackShopEvent{" + "type=" + type + ", status=" + status + ", list=" + list + ", statistic="
                + statistic + ", item=" + item + ", number=" + number + '}';
    }
}

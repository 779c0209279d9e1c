/*
 * Repeats TrackDBEvent's public fields as a separate class: int type and status, list, statistics
 * message, two counts, item and a key-count map.
 */
package com.baidu.baidumaps.track.model;

import com.baidu.entity.pb.TrackAcmp;

import java.util.List;
import java.util.Map;

public class TrackDBEventCopy {
    public int type;
    public int status;
    public List<Object> list;
    public TrackAcmp statistic;
    public int number;
    public int extraCount;
    public BaseTrackModel item;

    public Map<String, Integer> countsByKey;
    @Override
    public String toString() {
        // Prints the label TrackDBEvent and, like that class, leaves out extraCount and
        // countsByKey.
        return "TrackDBEvent [type=" + type 
                + ", status=" + status
                + ", list=" + list
                + ", statistic=" + statistic
                + ", number=" + number
                + ", item=" + item
                + "]";
    }
}

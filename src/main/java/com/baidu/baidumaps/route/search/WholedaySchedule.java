/*
 * Builds a full-day timetable for one route from its DurationWholeday data, running from 00:00 to
 * a closing 24:00 row. Entries start at the wholeday timestamp or the current time and step by the
 * interval. Index gaps, the span before the first entry and the span after the last are filled
 * with rows copying a real entry's duration. A row is marked current when its timestamp equals the
 * DurationInfo timestamp exactly. Loading also records the smallest and largest durations and the
 * interval, read through the getters.
 */
package com.baidu.baidumaps.route.search;

import android.text.TextUtils;

import com.baidu.entity.pb.Cars;
import com.baidu.baidumaps.route.util.RouteUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 全天时刻表数据类
 */
public class WholedaySchedule extends BaseSchedule {

    private double minDuration = 0;
    /**
     * Step between rows in milliseconds: 30 minutes unless the data gives a count of minutes.
     */
    private int interval;

    public WholedaySchedule(int i) {
        super(i);
        loadItems(i);
    }

    public ArrayList<ScheduleItem> getItems(int i) {
        // Cached per route index; the list object is reused and cleared in place on reload, so
        // earlier references see the new rows.
        if (routeIndex == i && items != null && items.size() > 0)
            return items;

        this.routeIndex = i;

        loadItems(i);

        return items;
    }

    public double getMinDuration() {
        return minDuration;
    }

    public int getInterval() {
        return interval;
    }

    private void loadItems(int i) {
        items.clear();

        Cars.Content.Routes.Legs.DurationWholeday durationWholeDay = RouteUtil.getDurationWholeday(i, 0);
        if (durationWholeDay == null)
            return;

        // Stays 0 when the route has no DurationInfo; it is only used to mark the current row.
        long currTimestamp = 0;

        Cars.Content.Routes.Legs.DurationInfo durationInfo = RouteUtil.getDurationInfo(i, 0);
        if (durationInfo != null) {
            if (durationInfo.hasTimestamp() && !TextUtils.isEmpty(durationInfo.getTimestamp()))
                currTimestamp = Long.parseLong(durationInfo.getTimestamp()) * 1000;
            else
                currTimestamp = System.currentTimeMillis();
        }

        long timestamp;

        if (durationWholeDay.hasTimestamp() && !TextUtils.isEmpty(durationWholeDay.getTimestamp()))
            timestamp = Long.parseLong(durationWholeDay.getTimestamp()) * 1000;
        else
            timestamp = System.currentTimeMillis();

        if (durationWholeDay.hasInterval())
            interval = minutesToMillis(durationWholeDay.getInterval());
        else
            interval = 1000 * 60 * 30; // 发车间隔（毫秒）

        if (durationWholeDay.getInfosCount() > 0) {
            List<Cars.Content.Routes.Legs.DurationWholeday.Infos>
                    infosList = durationWholeDay.getInfosList();
            if (infosList == null)
                return;
            int index = 0;
            int size = 0;
            int count = 0;
            ScheduleItem scheduleItem = null;
            for (Cars.Content.Routes.Legs.DurationWholeday.Infos infos : infosList) {
                if (infos == null)
                    continue;

                if (index > 0) {
                    int nextIndex = infos.getIndex();
                    // 假数据，补齐班次的缺口（数据返回出现缺口）
                    while (index < nextIndex) {
                        ScheduleItem item = new ScheduleItem();
                        timestamp = timestamp + interval;
                        item.time = formatTime(timestamp);
                        item.duration = scheduleItem.duration;
                        item.durationText = scheduleItem.durationText;
                        // Exact millisecond match: with rows from 08:00 every 30 minutes and a
                        // current timestamp of 09:00, only the 09:00 row is marked.
                        item.current = timestamp == currTimestamp ? true : false;
                        items.add(item);
                        index++;
                    }
                    timestamp = timestamp + interval;
                }

                scheduleItem = buildItem(currTimestamp, timestamp, infos);

                if (index == 0) {

                    String time = scheduleItem.time;
                    // Hours and minutes are both used. interval must be at least one minute, or
                    // intervalMin is 0 and the division throws. Example: "01:30" with 30 minutes
                    // gives count 3, which adds rows starting at "00:00".
                    int timeMin = Integer.valueOf(time.substring(0, time.indexOf(":"))) * 60
                            + Integer.valueOf(time.substring(time.indexOf(":") + 1));
                    int intervalMin = interval / 1000 / 60;
                    count = timeMin / intervalMin;
                    // Only the first filler is pinned to "00:00"; the others step back from the
                    // first entry, so an entry at 01:40 with 30 minutes gives count 3 and rows
                    // 00:00, 00:40 and 01:10.
                    for (int t = count; t > 0; t--) {// 当第一次返回时间大于00:00时，补全缺少的时间
                        ScheduleItem item = new ScheduleItem();
                        if(t == count){
                            item.time = "00:00";
                        }else{
                            item.time = formatTime(timestamp - interval * t);
                        }
                        item.duration = scheduleItem.duration;
                        item.durationText = scheduleItem.durationText;
                        item.current = false;
                        items.add(item);
                    }
                }

                items.add(scheduleItem);
                // The first real entry seeds both bounds; later real rows widen them, while gap
                // and padding rows are not counted.
                if (index == 0) { // 第一个时段的最大耗时和最小耗时
                    minDuration = scheduleItem.duration;
                    maxDuration = scheduleItem.duration;
                } else if (scheduleItem.duration > maxDuration)
                    maxDuration = scheduleItem.duration;
                else if (scheduleItem.duration < minDuration)
                    minDuration = scheduleItem.duration;

                index++;
                size ++;

                // Runs once, after the last entry. It pads the leading and counted rows up to one
                // day of rows, then appends a closing "24:00" row.
                if ((size) == infosList.size()) {
                    // Day slots minus the leading rows, so leading plus counted rows fill one day:
                    // with 30 minutes and count 3, slotsPerDay is 45, and a run of 40 counted rows
                    // gets 5 more.
                    int slotsPerDay = (int) (24L * 60 * 60 * 1000 / interval) - count;
                    if (index < slotsPerDay) {
                        for (int i1 = index; i1 < slotsPerDay; i1++) {// 不足一天的时段时，补全后面的时段
                            ScheduleItem item = new ScheduleItem();
                            timestamp = timestamp + interval;
                            item.time = formatTime(timestamp);
                            item.duration = scheduleItem.duration;
                            item.durationText = scheduleItem.durationText;
                            item.current = timestamp == currTimestamp ? true : false;
                            items.add(item);
                        }
                    }

                    // If the padding already reached midnight, that last row is renamed "24:00"
                    // instead of adding another.
                    if("00:00".equals(items.get(items.size() -1).time)){
                        items.get(items.size() -1).time ="24:00";
                    }else{
                        // Otherwise a closing "24:00" row is added with the first entry's
                        // duration, and it is never marked current.
                        scheduleItem = buildItem(infosList.get(0).getDuration(), timestamp, infosList.get(0));
                        ScheduleItem scheduleItem1 = new ScheduleItem();
                        scheduleItem1.time = "24:00";
                        scheduleItem1.duration = scheduleItem.duration;
                        scheduleItem1.durationText = scheduleItem.durationText;
                        scheduleItem1.current = false;
                        items.add(scheduleItem1);
                    }
                }
            }

        }
    }

    private ScheduleItem buildItem(long currTimestamp, long timestamp,
                                   Cars.Content.Routes.Legs.DurationWholeday.Infos infos) {
        ScheduleItem item = new ScheduleItem();
        item.time = formatTime(timestamp);
        item.duration = infos.hasDuration() ? infos.getDuration() : 0;
        item.durationText = formatDuration(item.duration);
        // A row is current only when its timestamp equals the reference timestamp to the
        // millisecond.
        item.current = currTimestamp == timestamp ? true : false;
        return item;
    }

}

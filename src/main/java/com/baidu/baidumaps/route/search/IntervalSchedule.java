/*
 * Builds a timetable of departures for one route from its DurationInfo. The first entry departs at
 * the server timestamp (seconds, scaled to milliseconds) or at the current time, and each later
 * row departs one interval after the previous one. Gaps in the entries' index numbers are filled
 * with rows that copy the previous entry's duration. getItems keeps the loaded list while the
 * route index is unchanged and the list is non-empty; otherwise it reloads in place.
 */
package com.baidu.baidumaps.route.search;

import android.text.TextUtils;

import com.baidu.entity.pb.Cars;
import com.baidu.baidumaps.route.util.RouteUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 时刻表数据类
 */
public class IntervalSchedule extends BaseSchedule {

    public IntervalSchedule() { this(0); }

    public IntervalSchedule(int i){
        super(i);
        loadItems(routeIndex);
    }

    public ArrayList<ScheduleItem> getItems(int i){
        // The same list object is reused; a reload clears it in place, so a caller holding an
        // earlier result sees it change.
        if (routeIndex == i && items != null && items.size() > 0)
            return items;

        this.routeIndex = i;

        loadItems(i);

        return items;
    }

    private void loadItems(int i){
        items.clear();
        // Reset before any early return, so a route without DurationInfo yields an empty list and
        // a zero maximum.
        maxDuration = 0;

        Cars.Content.Routes.Legs.DurationInfo durationInfo = RouteUtil.getDurationInfo(i, 0);
        if (durationInfo == null) return;
        long currTimestamp ;
        if (durationInfo.hasTimestamp() && !TextUtils.isEmpty(durationInfo.getTimestamp()))
            currTimestamp = Long.parseLong(durationInfo.getTimestamp()) * 1000;
        else
            currTimestamp = System.currentTimeMillis();

        // Defaults to 30 minutes unless the data gives its own interval in minutes.
        int interval = 1000 * 60 * 30 ; // 发车间隔（毫秒）
        if(durationInfo.hasInterval()) {
            interval = minutesToMillis(durationInfo.getInterval());
        }
        if (durationInfo.getInfosCount() > 0) {
            List<Cars.Content.Routes.Legs.DurationInfo.Infos>
                    infosList = durationInfo.getInfosList();
            if (infosList == null) return;
            int index = 0;
            ScheduleItem scheduleItem = null;
            for(Cars.Content.Routes.Legs.DurationInfo.Infos infos: infosList){
                if(infos != null){
                    // The first entry's own index is not checked; only later entries are compared
                    // with the running count, which by then is at least 1, so scheduleItem is
                    // already set.
                    if(index > 0) {
                        int nextIndex = infos.getIndex();
                        // 假数据，补齐班次的缺口（数据返回出现缺口）
                        while (index < nextIndex) {
                            ScheduleItem item = new ScheduleItem();
                            currTimestamp = currTimestamp + interval;
                            item.time = formatTime(currTimestamp);
                            item.duration = scheduleItem.duration;
                            item.durationText = scheduleItem.durationText;
                            items.add(item);
                            index++;
                        }
                        currTimestamp = currTimestamp + interval;
                    }
                    scheduleItem = buildItem(currTimestamp, infos);
                    items.add(scheduleItem);
                    // Only real entries raise the maximum; fillers copy a duration already
                    // counted.
                    if(infos.hasDuration() && infos.getDuration() > maxDuration){
                        maxDuration = (double)infos.getDuration();
                    }
                    index++;
                }
            }
        }
    }

    private ScheduleItem buildItem(long timeStamp, Cars.Content.Routes.Legs.DurationInfo.Infos infos){
        ScheduleItem item = new ScheduleItem();
        item.time = formatTime(timeStamp);
        item.duration = infos.hasDuration() ? infos.getDuration() : 0;
        item.durationText = formatDuration(item.duration);
        return item;
    }
}

/*
 * The constructor turns a station uid into the starting selection. Row 0 stands for no restriction
 * and is labelled "不限" when its own name is empty. A null list becomes empty.
 */
package com.baidu.baidumaps.route.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.entity.pb.Bus;

import java.util.ArrayList;
import java.util.List;

/**
 * 大巴出发站：第0项为不限，选中项按站的uid找到。
 */
public class RouteCityCrossCoachStartStationPreferencesAdapter extends SingleChoiceAdapter {
    private final List<Bus.Option.Start.StationList> stations;

    public RouteCityCrossCoachStartStationPreferencesAdapter(Context context, List<Bus.Option.Start.StationList> stations,
                                                             String selectedUid) {
        // indexOf is static and reads the parameter, because it runs inside the super call before
        // this.stations is set.
        super(context, indexOf(stations, selectedUid));
        this.stations = stations == null ? new ArrayList<Bus.Option.Start.StationList>() : stations;
    }

    private static int indexOf(List<Bus.Option.Start.StationList> stations, String uid) {
        // The search starts at 1, so a null list, an empty uid or no match all give 0, the
        // unrestricted row.
        for (int i = 1; stations != null && !TextUtils.isEmpty(uid) && i < stations.size(); i++) {
            if (uid.equals(stations.get(i).getStationUid())) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public int getCount() {
        return stations.size();
    }

    @Override
    String getName(int position) {
        String name = stations.get(position).getStationName();
        return position == 0 && TextUtils.isEmpty(name) ? "不限" : name;
    }
}

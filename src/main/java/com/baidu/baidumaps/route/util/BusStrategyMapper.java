/*
 * Converts between numeric bus strategy values and the RoutePlanByBusStrategy enum, saves the
 * chosen strategy as a preference, and reads cross-city filter positions. Filter positions come
 * from the option block of the bus result held by RouteSearchManager, or from the last search
 * parameters when the result lacks them.
 */
package com.baidu.baidumaps.route.util;

import com.baidu.baidumaps.route.search.RouteSearchManager;
import com.baidu.entity.pb.Bus;
import com.baidu.platform.comapi.AppContext;
import com.baidu.platform.comapi.map.config.Preferences;
import com.baidu.platform.comapi.newsearch.params.routeplan.RoutePlanByBusStrategy;

import java.util.List;

/**
 * 公交策略与跨城筛选项之间的换算。
 */
public class BusStrategyMapper {
    /** 排序位置对应的跨城排序策略 */
    private static final int[] SORT_STRATEGIES = {7, 8, 5, 6, 3};

    /**
     * Linear scan over all enum constants; any value that matches none falls back to RECOMMEND.
     */
    public static RoutePlanByBusStrategy toBusStrategy(int value) {
        for (RoutePlanByBusStrategy strategy : RoutePlanByBusStrategy.values()) {
            if (strategy.getValue() == value) {
                return strategy;
            }
        }
        return RoutePlanByBusStrategy.RECOMMEND;
    }

    public static RoutePlanByBusStrategy fromPlanKind(int planKind) {
        return toBusStrategy(planKind);
    }

    public static int getStrategyKey(RoutePlanByBusStrategy strategy) {
        // Null maps to RECOMMEND's value, so saving or describing a null strategy behaves like the
        // recommended one.
        return strategy == null ? RoutePlanByBusStrategy.RECOMMEND.getValue() : strategy.getValue();
    }

    /** 保存公交策略，作为下次公交算路的偏好 */
    public static void saveStrategy(RoutePlanByBusStrategy strategy) {
        // Written under key "bus_prefer" in the "route_config" preferences file.
        Preferences.build(AppContext.getContext(), "route_config").putInt("bus_prefer", getStrategyKey(strategy));
    }

    public static void checkBusStrategy(RoutePlanByBusStrategy strategy) {
        saveStrategy(strategy);
    }

    private static Bus.Option option() {
        Bus bus = RouteSearchManager.getInstance().bus;
        // Null unless a bus result exists and carries an option block.
        return bus != null && bus.hasOption() ? bus.getOption() : null;
    }

    /** 大巴可选的出发站，第一项为"不限" */
    public static List<Bus.Option.Start.StationList> getStartStationLists() {
        Bus.Option option = option();
        return option != null && option.hasStart() ? option.getStart().getStationListList() : null;
    }

    public static String getSelectedStartStation() {
        return RouteSearchManager.getInstance().getLastSearchParam().mCrossCityBusStartStation;
    }

    /** 车次类型：0 不限，1 高铁动车，2 普通列车 */
    public static int getTrainNumPosition() {
        int fy = RouteSearchManager.getInstance().getLastSearchParam().mCrossCityTrainNumStrategy;
        // Only 0, 1 and 2 are accepted; anything else, e.g. -1 or 5, becomes position 0.
        return fy >= 0 && fy <= 2 ? fy : 0;
    }

    public static int getSortPosition() {
        Bus.Option option = option();
        // The strategy from the result wins over the one the user last sent, e.g. result csy 6 and
        // sent 7 gives position 3.
        int csy = option != null && option.hasCsy() ? option.getCsy()
                : RouteSearchManager.getInstance().getLastSearchParam().mCrossCityBusStrategy;
        for (int i = 0; i < SORT_STRATEGIES.length; i++) {
            if (SORT_STRATEGIES[i] == csy) {
                return i;
            }
        }
        // An unmatched value gives position 2, the same position as strategy 5.
        return 2;
    }
}

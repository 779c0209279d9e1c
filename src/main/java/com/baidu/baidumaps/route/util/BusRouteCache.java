/*
 * Thin layer over BusRouteBuilder for cross-city results that builds plans with no start or end
 * names. Call clear, then add once per plan, then commit or commitAll.
 */
package com.baidu.baidumaps.route.util;

import com.baidu.entity.pb.Bus;

import java.util.List;

/**
 * 跨城方案列表：一页结果逐条加入，commit替换列表，commitAll接在已加载的页之后。
 */
public class BusRouteCache {
    private static final BusRouteCache INSTANCE = new BusRouteCache();

    public static BusRouteCache getInstance() {
        return INSTANCE;
    }

    public void clear() {
        BusRouteBuilder.getInstance().reset();
    }

    public void add(List<Bus.Routes> routes, int index) {
        BusRouteBuilder.getInstance().build(routes, index, null, null);
    }

    public void commit() {
        BusRouteBuilder.getInstance().finish();
    }

    public void commitAll() {
        // Called twice without clear, it appends the same batch again.
        BusRouteBuilder.getInstance().append();
    }
}

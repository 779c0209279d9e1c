/*
 * Describes a driving route from a start node to an end node, with optional waypoints, and builds
 * the engine's request string. Start and end come from the constructor and are serialized
 * directly, so they must be non-null when buildUrl runs. Every other field has a setter, with
 * these defaults: strategy LESS_TIME, traffic on, route type and map level 0. buildUrl sends
 * qt=cars, the nodes as JSON text, cities, strategy, map settings, traffic and an optional
 * suggestion log. It asks for protobuf by GET with geo data and search type 18.
 */
package com.baidu.platform.comapi.newsearch.params.routeplan;

import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.newsearch.SearchDataProvider;
import com.baidu.platform.comapi.newsearch.UrlBuilder;
import com.baidu.platform.comapi.newsearch.UrlBuilder.HttpMethod;
import com.baidu.platform.comapi.newsearch.UrlBuilder.ResponseFormat;
import com.baidu.platform.comapi.newsearch.params.SearchParams;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * 驾车算路参数
 */
public class CarRoutePlanParams implements SearchParams {
    private final RoutePlanNode2 startNode;
    private final RoutePlanNode2 endNode;
    /**
     * A null or empty list sends no "wp" key at all.
     */
    private List<RoutePlanNode2> throughNodes;
    private int routeType;
    /**
     * Must stay non-null, because buildUrl reads strategy.getValue() without a check.
     */
    private RoutePlanStrategy strategy = RoutePlanStrategy.LESS_TIME;
    private String currentCity;
    private String startCity;
    private String endCity;
    private MapBound mapBound;
    private int mapLevel;
    private Map<String, Object> sugLog;
    /**
     * Starts true, so traffic=1 is sent unless setNeedTraffic(false) is called.
     */
    private boolean needTraffic = true;

    public CarRoutePlanParams(RoutePlanNode2 startNode, RoutePlanNode2 endNode) {
        this.startNode = startNode;
        this.endNode = endNode;
    }

    public void setThroughNodes(List<RoutePlanNode2> nodes) {
        throughNodes = nodes;
    }

    public void setRouteType(int routeType) {
        this.routeType = routeType;
    }

    public void setStrategy(RoutePlanStrategy strategy) {
        this.strategy = strategy;
    }

    public void setCurrentCity(String city) {
        currentCity = city;
    }

    public void setStartCity(String city) {
        startCity = city;
    }

    public void setEndCity(String city) {
        endCity = city;
    }

    public void setMapBound(MapBound bound) {
        mapBound = bound;
    }

    public void setMapLevel(int level) {
        mapLevel = level;
    }

    public void setSugLog(Map<String, Object> sugLog) {
        this.sugLog = sugLog;
    }

    public void setNeedTraffic(boolean needTraffic) {
        this.needTraffic = needTraffic;
    }

    @Override
    public String buildUrl(SearchDataProvider provider) {
        UrlBuilder builder = new UrlBuilder(provider.getRoutePlanByMCarUrl());
        builder.addParam("qt", "cars");
        builder.addParam("ie", "utf-8");
        builder.addParam("sn", startNode.toJsonString());
        builder.addParam("en", endNode.toJsonString());
        if (throughNodes != null && !throughNodes.isEmpty()) {
            JSONArray wp = new JSONArray();
            for (RoutePlanNode2 node : throughNodes) {
                // Each node is added as a JSON string, so wp becomes an array of quoted strings
                // such as ["{\"type\":2,...}"] rather than an array of objects, in list order.
                wp.put(node.toJsonString());
            }
            builder.addParam("wp", wp.toString());
        }
        // Null city names are left out by addParam.
        builder.addParam("c", currentCity);
        builder.addParam("sc", startCity);
        builder.addParam("ec", endCity);
        // sy carries the numeric code; for example, LESS_HIGHWAY sends sy=2.
        builder.addParam("sy", strategy.getValue());
        builder.addParam("route_type", routeType);
        builder.addParam("l", mapLevel);
        if (mapBound != null) {
            builder.addParam("b", mapBound.toQuery());
        }
        // The boolean is sent as 1 or 0.
        builder.addParam("traffic", needTraffic ? 1 : 0);
        if (sugLog != null) {
            // The whole log map is serialized into one JSON text under sug_log.
            builder.addParam("sug_log", new JSONObject(sugLog).toString());
        }
        builder.addParam("rp_format", "pb");
        builder.setWithGeo(true);
        builder.setResponseFormat(ResponseFormat.PROTOBUF);
        builder.setHttpMethod(HttpMethod.GET);
        builder.setSearchType(18);
        return builder.toString();
    }
}

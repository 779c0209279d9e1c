/*
 * Builds the GET request URL for a keyword search along a route from a start node to an end node
 * through optional waypoints. The constructor rejects a null start, end or keyword. addNodes
 * appends waypoints after forcing their city code to the start node's. buildUrl serializes the
 * start, the end and every waypoint to JSON, then adds fixed paging and range fields with caching
 * turned off.
 */
package com.baidu.platform.comapi.newsearch.params.search;

import android.text.TextUtils;

import com.baidu.platform.comapi.newsearch.UrlBuilder;
import com.baidu.platform.comapi.newsearch.UrlBuilder.HttpMethod;
import com.baidu.platform.comapi.newsearch.UrlBuilder.ResponseFormat;
import com.baidu.platform.comapi.newsearch.SearchDataProvider;
import com.baidu.platform.comapi.newsearch.params.SearchParams;
import com.baidu.platform.comapi.newsearch.params.routeplan.RoutePlanNode2;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述:路上搜索
 */
public class WRouteSearchParams implements SearchParams {

    /**
     * Waypoints are kept in the order added, and duplicates are kept.
     */
    private List<RoutePlanNode2> nodes = new LinkedList<RoutePlanNode2>();
    private Map<String, Object> extraParams = new HashMap<String, Object>();
    private RoutePlanNode2 startNode;
    private RoutePlanNode2 endNode;
    private String word;

    /**
     * @param startNode 开始节点
     * @param endNode   结束节点
     * @param word      检索关键字
     */
    public WRouteSearchParams(RoutePlanNode2 startNode,
                              RoutePlanNode2 endNode, String word) {
        // All three arguments are required; any null throws NullPointerException before a field is
        // set.
        if (startNode == null || endNode == null || word == null) {
            throw new NullPointerException();
        }
        this.startNode = startNode;
        this.endNode = endNode;
        this.word = word;
    }

    /**
     * 添加途经点
     */
    public void addNodes(List<RoutePlanNode2> newNodes) {
        if (newNodes != null) {
            for (int i = 0; i < newNodes.size(); i++) {
                // Mutates the caller's node objects: each one gets the start node's city code,
                // overwriting its own.
                newNodes.get(i).setCityCode(startNode.getCityCode());
            }
            // A null list is ignored, and an empty list adds nothing.
            nodes.addAll(newNodes);
        }
    }

    @Override
    public String buildUrl(SearchDataProvider searchDataProvider) {

        UrlBuilder builder = new UrlBuilder(
                searchDataProvider.getWNearSearchUrl());
        builder.addParam("qt", "wplaceapi");
        builder.addParam("action", "wroutesearch");
        builder.addParam("ie", "utf-8");
        builder.addParam("sn", startNode.toJsonString());
        builder.addParam("en", endNode.toJsonString());

        {
            JSONArray wpJsonArray = new JSONArray();
            for (int i = 0; i < nodes.size(); i++) {
                try {
                    // Each waypoint's JSON text is parsed back into a JSONObject, so the array
                    // holds objects rather than quoted strings. A node whose text fails to parse
                    // is skipped after its stack trace is printed.
                    JSONObject data = new JSONObject(nodes.get(i)
                            .toJsonString());
                    if (data != null) {
                        wpJsonArray.put(data);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The array is always created above, so wp is always sent, as "[]" when there are no
            // waypoints.
            if (wpJsonArray != null) {
                builder.addParam("wp",
                        wpJsonArray.toString());
            }
        }

        // word cannot be null after construction, but an empty keyword is left out of the URL.
        if (!TextUtils.isEmpty(word)) {
            builder.addParam("word", word);
        }
        builder.addParam("lsearch_mode", 1);
        // 范围半径
        builder.addParam("range", 1000);
        builder.addParam("lsearch_st", 0);
        // Paging is fixed at the first page with 10 results.
        builder.addParam("pn", 0);
        builder.addParam("rn", 10);
        builder.addParam("version", 1);
        builder.addParam("rp_version", 1);
        builder.addParam("rp_format", "pb");
        builder.addParam("rp_oue", 1);

        builder.setWithGeo(true);
        // Caching is turned off for this request; none of the other params classes call
        // setCacheEnabled.
        builder.setCacheEnabled(false);

        builder.setSearchType(216);
        builder.setResponseFormat(ResponseFormat.PROTOBUF);
        builder.setHttpMethod(HttpMethod.GET);

        return builder.toString();
    }
}

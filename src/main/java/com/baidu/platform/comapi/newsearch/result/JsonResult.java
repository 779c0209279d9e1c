/*
 * Result carrying a raw JSON string; getJson and getJsonString return the same field, and the text
 * is never parsed here.
 */
package com.baidu.platform.comapi.newsearch.result;

/**
 * JSON格式的结果
 */
public class JsonResult extends RouteResultBase {
    private final String json;

    public JsonResult(int requestId, int resultType, String json) {
        super(requestId, resultType);
        this.json = json;
    }

    public String getJson() {
        return json;
    }

    public String getJsonString() {
        return json;
    }
}

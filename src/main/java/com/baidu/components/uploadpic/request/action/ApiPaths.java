/*
 * HOST followed by each pair's first entry forms the URL that BaseAction resolves; ActionManager
 * matches paths on that same entry.
 */
package com.baidu.components.uploadpic.request.action;

/**
 * The picture service's APIs: {path, name}.
 */
public interface ApiPaths {

    String HOST = "http://i.maps.example";

    String[] UPLOAD_PIC = {"/ugc/v1/pic/upload", "/v1/pic/upload"};
    String[] SHOP_INFO = {"/ugc/v1/shop/info", "/v1/shop/info"};
    String[] USER_HABIT = {"/ugc/v1/habit/report", "/v1/habit/report"};
}

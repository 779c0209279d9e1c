package com.baidu.baidumaps.entry.parse.newopenapi;

/**
 * The open API as other apps call it: the app schemes of OpenApiUrlParser, and the web API's
 * "http://api.map.baidu.com/action?..." links, whose path names the same actions.
 */
public class OpenApiParser extends OpenApiUrlParser {

    public OpenApiParser(ApiController controller) {
        super(controller);
    }
}

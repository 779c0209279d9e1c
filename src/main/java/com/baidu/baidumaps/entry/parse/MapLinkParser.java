/*
 * Takes the nativeUrl query parameter of a map link and passes it to the open API URL parser; a
 * link without it reports an error.
 */
package com.baidu.baidumaps.entry.parse;

import com.baidu.baidumaps.entry.EntryHelper;
import com.baidu.baidumaps.entry.parse.newopenapi.ApiController;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiUrlParser;

import java.util.Map;

public class MapLinkParser extends BaseParser{

    public MapLinkParser(ApiController controller) {
        super(controller);
    }

    public void parseMapLink(String url) {
        Map<String, String> params = EntryHelper.parseUrlParams(url);
        if (params.containsKey("nativeUrl")) {
            new OpenApiUrlParser(controller).parse(params.get("nativeUrl"));
        } else {
            controller.onError("error");
        }
    }

}

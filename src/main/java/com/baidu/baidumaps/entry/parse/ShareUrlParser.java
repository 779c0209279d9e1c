/*
 * Expands a short share URL and sends the long form to the parser that handles it. parseUrl starts
 * an asynchronous long-URL search; the result arrives through onSearchResult, and
 * dispatchShareResult tests the decoded URL in a fixed order, so the first rule that matches
 * decides the handler.
 */
package com.baidu.baidumaps.entry.parse;

import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.baidumaps.entry.EntryHelper;
import com.baidu.baidumaps.entry.MapEntryController;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiUrlParser;
import com.baidu.mapframework.component.comcore.impl.message.params.ComBaseParams;
import com.baidu.mapframework.provider.search.controller.LongUrlSearchWrapper;
import com.baidu.mapframework.provider.search.controller.SearchManager;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.platform.comapi.search.ShareUrlResult;

public class ShareUrlParser extends BaseParser{

    public ShareUrlParser(MapEntryController controller) {
        super(controller);
    }

    public void parseUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            controller.onError((String)null);
        } else {
            LongUrlSearchWrapper longUrlSearchWrapper = new LongUrlSearchWrapper(url);
            SearchManager.getInstance().longUrlSearch(longUrlSearchWrapper);
        }
    }

    /**
     * Only code 7 is dispatched here; every other code gets only the base class's handling.
     */
    @Override
    public void onSearchResult(int errCode) {
        super.onSearchResult(errCode);
        if (errCode == 7) {
            ShareUrlResult shareUrlResult = (ShareUrlResult) SearchResolver.getInstance().querySearchResult(7, 1);
            dispatchShareResult(shareUrlResult);
        }
    }

    private void dispatchShareResult(ShareUrlResult shareUrlResult) {

        // The result must carry a non-empty URL and result type 508, or the entry reports a null
        // error.
        if (shareUrlResult == null || TextUtils.isEmpty(shareUrlResult.mUrl) || shareUrlResult.mResultType != 508) {
            controller.onError((String)null);
            return;
        }

        String longUrl = EntryHelper.decodeShareUrl(shareUrlResult.mUrl);
        Bundle param = EntryHelper.urlToBundle(longUrl);
        ComBaseParams ext = EntryHelper.urlToComParams(longUrl);

        // The order matters: a location-share URL that also has a uid still goes to
        // ShareLocationParser.
        if (longUrl.contains("locshare")) {
            new ShareLocationParser(controller).parse(param.getString("aid"));
        } else if (param.containsKey("uid")) {
            PoiUidParser poiUidParser = new PoiUidParser(controller, EntryHelper.EntryMode.MAP_MODE);
            Bundle extParams = new Bundle();
            extParams.putString("ldata", param.getString("param"));
            poiUidParser.parse(param.getString("uid"), param.getString("show_type"),
                    extParams);
        } else if (param.containsKey("poiShareId")) {
            new PoiRgcParser(controller).parse(param.getString("poiShareId"));
        } else if (param.containsKey("panoid")) {
            new PanoramaParser(controller).parse(param, ext);
        } else if (longUrl.startsWith("http://map.baidu.com/link")) {
            // The map link parser receives the result's raw URL, not the decoded longUrl.
            new MapLinkParser(controller).parseMapLink(shareUrlResult.mUrl);
        } else if (longUrl.startsWith("bdapp://map") || longUrl.startsWith("baidumap://")) {
            new OpenApiUrlParser(controller).parse(longUrl);
        } else {
            // Anything unmatched is treated as a shared route; j_map_route makes BusRouteParser
            // call searchByUrlParams.
            param.putBoolean("j_map_route", true);
            new BusRouteParser(controller, EntryHelper.EntryMode.MAP_MODE).parseBundle(param);
        }

    }

}

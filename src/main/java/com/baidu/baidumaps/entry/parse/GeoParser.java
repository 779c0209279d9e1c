/*
 * Resolves a geo URI to a map action. Coordinates that parse as positive open a POI detail at the
 * given zoom; otherwise a non-empty location name is searched, after trying to find the current
 * city. Anything else ends in an error. GeoUriInfo keeps the parsed values in shared static state,
 * so setGeo and parse must run before its getters are read.
 */
package com.baidu.baidumaps.entry.parse;

import android.text.TextUtils;

import com.baidu.platform.comapi.util.Logger;
import com.baidu.baidumaps.entry.CityLocator;
import com.baidu.baidumaps.entry.EntryHelper;
import com.baidu.baidumaps.entry.MapEntryController;
import com.baidu.baidumaps.entry.parse.newopenapi.GeoUriInfo;
import com.baidu.baidumaps.entry.redirect.PoiDetailRedirector;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.location.LocationMgr;

public class GeoParser extends BaseParser{

    public GeoParser(MapEntryController controller) {
        super(controller);
    }

    public void parseGeo(String geoStr) {
        GeoUriInfo.setGeo(EntryHelper.decodeGeo(geoStr));
        GeoUriInfo.parse();
        if (GeoUriInfo.isValid()) {
            float lat = (float)GeoUriInfo.getLatitude();
            float lon = (float)GeoUriInfo.getLongitude();
            // 使用lat&lon搜索，定位到POI详情
            if (lat > 1e-06F && lon > 1e-06F) {
                // Longitude comes before latitude here; the WGS84 values are turned into the map's
                // integer point coordinates.
                Point point = LocationMgr.getInstance().Coordinate_encryptEx(lon, lat , "wgs84");
                int x = point.getIntX();
                int y = point.getIntY();
                String name = GeoUriInfo.getLocation();
                int level = GeoUriInfo.getZoom();
                PoiDetailRedirector redirector = new PoiDetailRedirector(this.controller, EntryHelper.EntryMode.CLEAN_MODE);
                redirector.navigateToPoiAtLevel(x, y, level, name);
                return;
            }
            // 使用location名称进行POI搜索
            if (!TextUtils.isEmpty(GeoUriInfo.getLocation())) {
                // Runs once a city result or a failure arrives; both callbacks search the name,
                // and only a success sets the city first.
                final CloudResourceParser poiSearchParser = new CloudResourceParser(this.controller,EntryHelper.EntryMode.CLEAN_MODE);
                Logger.log("GeoParser before - Location :" + GeoUriInfo.getLocation());
                new CityLocator().locate(new CityLocator.CityCallback() {
                    @Override
                    public void onFailure(String message) {
                        Logger.log("GeoParser onFail :" + message);
                        // The callbacks read the shared GeoUriInfo again when they run, not a copy
                        // saved earlier.
                        poiSearchParser.search(GeoUriInfo.getLocation());
                    }

                    @Override
                    public void onCityResult(int code, String cityName) {
                        Logger.log("GeoParser onSuccess :" + GeoUriInfo.getLocation());
                        poiSearchParser.setCityName(cityName);
                        poiSearchParser.search(GeoUriInfo.getLocation());
                    }
                });
                return;
            }
        }
        // Reached when the URI fails to parse, or has neither positive coordinates nor a location
        // name.
        controller.onError((String)null);
    }

}

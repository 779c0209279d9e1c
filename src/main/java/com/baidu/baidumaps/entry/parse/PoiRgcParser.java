package com.baidu.baidumaps.entry.parse;

import com.baidu.baidumaps.entry.EntryHelper;
import com.baidu.baidumaps.entry.parse.newopenapi.ApiController;
import com.baidu.baidumaps.entry.redirect.PoiDetailRedirector;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comjni.tools.AppTools;

/**
 * A shared point on the map (poiShareId is its "x,y" geo string): the point's page opens and looks
 * up its address.
 */
public class PoiRgcParser extends BaseParser {

    public PoiRgcParser(ApiController controller) {
        super(controller);
    }

    public void parse(String poiShareId) {
        Point point = poiShareId == null ? null : AppTools.getGeoPointFromString(poiShareId);
        if (point == null || (point.getIntX() == 0 && point.getIntY() == 0)) {
            controller.onError((String) null);
            return;
        }
        new PoiDetailRedirector(controller, EntryHelper.EntryMode.MAP_MODE)
                .navigateToPoi(point.getIntX(), point.getIntY(), null);
    }
}

/*
 * Opens street view for an incoming entry by passing the request Bundle and its extra parameters
 * unchanged to the street-view manager.
 */
package com.baidu.baidumaps.entry.parse;

import android.os.Bundle;

import com.baidu.baidumaps.entry.EntryHelper;
import com.baidu.baidumaps.entry.parse.newopenapi.ApiController;
import com.baidu.baidumaps.entry.redirect.BaseRedirector;
import com.baidu.mapframework.common.streetscape.StreetScapeManager;
import com.baidu.mapframework.component.comcore.impl.message.params.ComBaseParams;

/**
 * A shared street view (panoid): the street-view component opens at it.
 */
public class PanoramaParser extends BaseParser {

    public PanoramaParser(ApiController controller) {
        super(controller);
    }

    public void parse(Bundle param, ComBaseParams ext) {
        new BaseRedirector(controller, EntryHelper.EntryMode.MAP_MODE);
        // No panorama id is read or checked here before this call.
        StreetScapeManager.getInstance().openStreetScape(param, ext);
    }
}

package com.baidu.baidumaps.poi.page;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.webshell.WebShellPage;

/**
 * The web page of a place's deep detail (sale, groupon...): the page named by "placedeepurl",
 * on the map site, for the POI "uid", or by a component request's "param".
 */
@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class PlaceDeepDetailPage extends WebShellPage {

    private static final String PLACE_HOST = "http://i.maps.example/api/page/place";

    @Override
    public void setArguments(Bundle args) {
        if (args != null && !TextUtils.isEmpty(args.getString("placedeepurl"))
                && !args.containsKey("webview_url")) {
            args.putString("webview_url", PLACE_HOST + args.getString("placedeepurl")
                    + "?uid=" + args.getString("uid", ""));
        } else if (args != null && args.getString("param") != null && !args.containsKey("webview_url")) {
            // a component request (a followed shop's notices) names the web page and its arguments in "param"
            args.putString("webview_url", PLACE_HOST + "?param=" + Uri.encode(args.getString("param")));
        }
        super.setArguments(args);
    }
}

package com.baidu.baidumaps.poi.page;

import com.baidu.mapframework.app.fpstack.RegisterPage;

/**
 * Writing a comment on a place: the place site's comment page ("placedeepurl") for the POI.
 */
@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class PlaceCommentEditPage extends PlaceDeepDetailPage {
}

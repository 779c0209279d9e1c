package com.baidu.platform.comapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * 实时公交气泡标注。
 */
public class RtPopupOverlayItem extends OverlayItem {

    public RtPopupOverlayItem(GeoPoint point, String title, String snippet) {
        super(point, title, snippet);
    }
}

/*
 * Callback for a TextEvent raised on a given map surface view.
 */
package com.baidu.baidumaps.common.mapview;

import com.baidu.baidumaps.common.beans.TextEvent;
import com.baidu.platform.comapi.map.MapGLSurfaceView;

interface TextEventListener {

    void onTextEvent(MapGLSurfaceView mapView , TextEvent event);

}

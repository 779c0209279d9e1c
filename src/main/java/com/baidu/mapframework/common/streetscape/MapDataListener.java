/*
 * Turns map data engine notifications into MapStatusEvent posts on the EventBus. Only message type
 * 94 is handled: data type 0 posts matched=true when the main and duplicate map centers differ,
 * and data type 1 always posts matched=false.
 */
package com.baidu.mapframework.common.streetscape;

import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.platform.comapi.dataengine.MapDataEngineListener;
import com.baidu.platform.comapi.map.MapStatus;

import de.greenrobot.event.EventBus;

public class MapDataListener implements MapDataEngineListener {

	public static MapDataListener instance = null;

	public static MapDataListener getInstance() {
		if (instance == null) {
			instance = new MapDataListener();
		}
		return instance;
	}

	@Override
	public void onGetDataEngineRst(int msgType, int dataType) {
		if (msgType == 94) {
			if (dataType == 0) {
				MapStatus mapStatus = MapViewFactory.getInstance().getMapView().getMapStatus();
				MapStatus duplicateStatus = MapViewFactory.getInstance().getDuplicateMapView().getMapStatus();
				// 主地图与副地图中心点不同且副地图中心点有效时才通知
				if ((mapStatus.centerPtX != duplicateStatus.centerPtX
						|| mapStatus.centerPtY != duplicateStatus.centerPtY
						|| mapStatus.centerPtZ != duplicateStatus.centerPtZ)
						&& duplicateStatus.centerPtX != 0
						&& duplicateStatus.centerPtY != 0
						&& duplicateStatus.centerPtZ != 0) {
					// Reached, for example, when the main center is (100,200,0) and the duplicate
					// is (100,200,5): they differ and no duplicate coordinate is zero. A duplicate
					// of (100,200,0) posts nothing.
					MapStatusEvent locEvent = new MapStatusEvent();
					locEvent.matched = true;
					EventBus.getDefault().post(locEvent);
				}
			} else if (dataType == 1) {
				MapStatusEvent locEvent = new MapStatusEvent();
				locEvent.matched = false;
				EventBus.getDefault().post(locEvent);
			}
		}
	}

}

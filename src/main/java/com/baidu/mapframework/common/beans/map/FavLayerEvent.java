package com.baidu.mapframework.common.beans.map;

import com.baidu.mapframework.common.beans.BaseEvent;

/**
 * Changes the favourite layer: an event that is a LayerHide hides it, else it is shown (LayerShow)
 * and updated (LayerUpdate).
 */
public class FavLayerEvent extends BaseEvent {
}

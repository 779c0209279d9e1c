package com.baidu.mapframework.common.beans.map;

/**
 * Marks a layer event (see FavLayerEvent).
 */
public interface LayerShow {
}

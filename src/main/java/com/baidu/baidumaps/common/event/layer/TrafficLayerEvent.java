package com.baidu.baidumaps.common.event.layer;

/**
 * Asks the map to show the real-time traffic layer (a push names it); posted sticky, so the map
 * page takes it when it shows.
 */
public class TrafficLayerEvent {
}

package com.baidu.mapframework.common.mapview.action;

/**
 * The layer of search results on the map; a map layout keeps a reference to it.
 */
public class MapSearchLayer {
}

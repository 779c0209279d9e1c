package com.baidu.baiduwalknavi.control;

/**
 * The walk's names and points, under the name the track pages use.
 */
public class WalkNaviPointManager extends com.baidu.baiduwalknavi.model.WalkNaviPointManager {
}

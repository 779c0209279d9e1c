package com.baidu.platform.comapi.map;

/**
 * Stand-in for the native map renderer: it only keeps the flag that asks the renderer to
 * initialise again when a new map activity is created.
 */
public class MapRenderer {

    public static boolean isReinit;
}

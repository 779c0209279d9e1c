package com.baidu.baiduwalknavi.event;

/**
 * Loading the street view route info of a walking segment failed.
 */
public class RouteInfoFailEvent {
}

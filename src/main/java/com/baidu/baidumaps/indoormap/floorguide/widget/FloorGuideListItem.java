package com.baidu.baidumaps.indoormap.floorguide.widget;

public class FloorGuideListItem {
}

package com.baidu.mapframework.place.widget;

public class ComPlaceFilter {
}

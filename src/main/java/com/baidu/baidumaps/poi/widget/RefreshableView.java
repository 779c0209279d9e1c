package com.baidu.baidumaps.poi.widget;

public class RefreshableView {
}

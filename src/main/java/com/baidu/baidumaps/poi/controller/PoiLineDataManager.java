package com.baidu.baidumaps.poi.controller;

public class PoiLineDataManager {
}

package com.baidu.baidumaps.poi.controller;

public class PoiListPresenter {
}

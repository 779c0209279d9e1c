package com.baidu.baidumaps.poi.page;

public class PlaceCommentEditPage {
}

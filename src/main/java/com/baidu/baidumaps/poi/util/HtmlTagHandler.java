package com.baidu.baidumaps.poi.util;

public class HtmlTagHandler {
}

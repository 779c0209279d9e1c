/*
 * Holds just the keyword of a tapped background POI in one public field.
 */
package com.baidu.platform.comapi.search;

/**
 * 地图背景POI点击检索
 */
public class PoiBKGResult {
    public String mKeyWord;
}

package com.baidu.baiduwalknavi.param;

/**
 * Makes the parameters walking navigation starts from.
 */
public class NaviParamFactory {

    public static EntryParam createEntryParam() {
        return new EntryParam();
    }
}

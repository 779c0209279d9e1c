package com.baidu.platform.comapi.map;

/**
 * 折线。
 */
public class PolyLine extends Geometry {

    public PolyLine(Style style) {
        super(style);
    }
}

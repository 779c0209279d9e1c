package com.baidu.platform.comapi.map;

/**
 * 几何图形的绘制样式。
 */
public class Style {

    public int color;
    public int fillColor;
    public int width;
    public int textureId = -1;

    public Style setColor(int color) {
        this.color = color;
        return this;
    }

    public Style setFillColor(int fillColor) {
        this.fillColor = fillColor;
        return this;
    }

    public Style setWidth(int width) {
        this.width = width;
        return this;
    }

    public Style setTextureId(int textureId) {
        this.textureId = textureId;
        return this;
    }
}

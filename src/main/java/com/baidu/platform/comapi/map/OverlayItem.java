package com.baidu.platform.comapi.map;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * ItemizedOverlay 中的一个标注：位置（墨卡托 y, x）、标题、图标、锚点与层级。
 */
public class OverlayItem {

    public static final int ALIGN_CENTER = 1;
    public static final int ALIGN_BOTTOM = 2;

    private GeoPoint point;
    private final String title;
    private final String snippet;
    private Drawable marker;
    private float anchorX = 0.5f;
    private float anchorY = 1f;
    private int level;
    private final List<Rect> clickRects = new ArrayList<Rect>();

    public OverlayItem(GeoPoint point, String title, String snippet) {
        this.point = point;
        this.title = title;
        this.snippet = snippet;
    }

    public GeoPoint getPoint() {
        return point;
    }

    public void setGeoPoint(GeoPoint point) {
        this.point = point;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public Drawable getMarker() {
        return marker;
    }

    public void setMarker(Drawable marker) {
        this.marker = marker;
    }

    public void setAnchor(float x, float y) {
        anchorX = x;
        anchorY = y;
    }

    /**
     * ALIGN_CENTER 锚在图标中心，ALIGN_BOTTOM 锚在底边中点。
     */
    public void setAnchor(int align) {
        setAnchor(0.5f, align == ALIGN_CENTER ? 0.5f : 1f);
    }

    public float getAnchorX() {
        return anchorX;
    }

    public float getAnchorY() {
        return anchorY;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }

    /** A part of the marker, in its own pixels, that a tap tells apart; its order is the tap's type. */
    public void addClickRect(Rect rect) {
        clickRects.add(rect);
    }

}

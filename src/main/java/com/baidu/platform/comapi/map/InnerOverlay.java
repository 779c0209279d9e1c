/*
 * Keeps two copies of the overlay data: setData stages a string, and UpdateOverlay makes it the
 * one getData returns. The show flag and focus are plain fields, and getFocusIndex reports the
 * index only while focus is on. clear returns every field to its initial state.
 */
package com.baidu.platform.comapi.map;

/**
 * 由地图引擎绘制的覆盖物：Java 层以 JSON 串给出数据（setData），UpdateOverlay 后生效。
 */
public class InnerOverlay extends Overlay {

    private String data;
    private byte[] pbData;
    private String shownData;
    private boolean show;
    /**
     * After setFocus(3, false) this holds 3, but getFocusIndex still returns -1 until focused is
     * true.
     */
    private int focusIndex = -1;
    private boolean focused;

    public void setData(String data) {
        this.data = data;
    }

    /**
     * 以 pb 字节给出的数据（检索结果原文）。
     */
    public void setPbData(byte[] pbData) {
        this.pbData = pbData;
    }

    /**
     * 最近一次 UpdateOverlay 时生效的数据。
     */
    public String getData() {
        return shownData;
    }

    public void UpdateOverlay() {
        // Until this runs, a new setData is not visible, so after setData("a") getData still
        // returns the earlier value.
        shownData = data;
    }

    public void SetOverlayShow(boolean show) {
        this.show = show;
    }

    public boolean IsOverlayShow() {
        return show;
    }

    public void setFocus(int index, boolean focused) {
        this.focusIndex = index;
        this.focused = focused;
    }

    public int getFocusIndex() {
        return focused ? focusIndex : -1;
    }

    public void clear() {
        data = null;
        pbData = null;
        shownData = null;
        focusIndex = -1;
        focused = false;
    }
}

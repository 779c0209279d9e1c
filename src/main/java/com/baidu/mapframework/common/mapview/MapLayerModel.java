package com.baidu.mapframework.common.mapview;

import com.baidu.mapframework.common.beans.LayerButtonEvent;

/**
 * One row of the layer list: its icon and name, whether it is on, and the events that switch it
 * (posted when the row's button turns on or off), with an optional click event and log name.
 */
public class MapLayerModel {
    private final int iconRes;
    private final String text;
    private final Object showEvent;
    private final Object hideEvent;
    private final LayerButtonEvent buttonEvent;
    private final String staticsStr;
    private boolean checked;

    public MapLayerModel(int iconRes, String text, Object showEvent, Object hideEvent,
                         LayerButtonEvent buttonEvent, String staticsStr) {
        this.iconRes = iconRes;
        this.text = text;
        this.showEvent = showEvent;
        this.hideEvent = hideEvent;
        this.buttonEvent = buttonEvent;
        this.staticsStr = staticsStr;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getText() {
        return text;
    }

    public Object getShowEvent() {
        return showEvent;
    }

    public Object getHideEvent() {
        return hideEvent;
    }

    public LayerButtonEvent getButtonEvent() {
        return buttonEvent;
    }

    public String getStaticsStr() {
        return staticsStr;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}

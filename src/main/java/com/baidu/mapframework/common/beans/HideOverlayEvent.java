package com.baidu.mapframework.common.beans;

/**
 * Carries the map overlays to hide.
 */
public class HideOverlayEvent extends BaseEvent {
    public final Object[] overlays;

    public HideOverlayEvent(Object... overlays) {
        this.overlays = overlays;
    }
}

package com.baidu.mapframework.common.beans;

/**
 * Posted when a layer button is switched; checked tells its new state.
 */
public class LayerButtonEvent extends BaseEvent {
    private boolean checked;

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}

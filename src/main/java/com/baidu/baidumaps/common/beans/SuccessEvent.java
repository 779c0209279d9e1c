/*
 * Event carrying one success flag that is fixed at construction and read through getSuccess.
 */
package com.baidu.baidumaps.common.beans;

import com.baidu.mapframework.common.beans.BaseEvent;

public class SuccessEvent extends BaseEvent {
    private boolean success;

    public SuccessEvent(boolean success) {
        this.success = success;
    }

    public boolean getSuccess() {
        return this.success;
    }
}

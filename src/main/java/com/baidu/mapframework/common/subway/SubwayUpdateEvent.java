/*
 * Posted on the EventBus after a download for cityId is processed, telling listeners to fetch
 * again.
 */
package com.baidu.mapframework.common.subway;

public class SubwayUpdateEvent {
    private int cityId;

    public int getCityId() {
        return cityId;
    }

    public SubwayUpdateEvent(int cityId) {
        this.cityId = cityId;
    }
}

/*
 * Plain holder for one raw content entry decoded from the ads response: its type, data string, id,
 * timing values and order. parseAds fills every field from the matching Ads.Content value.
 */
package com.baidu.baidumaps.promote.operate;

public class OperateModel {

    private String type;

    private String data;

    /**
     * Filled from the content's intval field.
     */
    private int interval;

    /**
     * startTime and endTime are copied unchanged from the content's start and end values; no
     * conversion happens here.
     */
    private int startTime;

    private int endTime;

    private String id;

    private int updateTime;

    private int order;

    public void setType(String type) {
        this.type = type;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int starttime) {
        this.startTime = starttime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endtime) {
        this.endTime = endtime;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUpdateTime(int updatetime) {
        this.updateTime = updatetime;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }
}

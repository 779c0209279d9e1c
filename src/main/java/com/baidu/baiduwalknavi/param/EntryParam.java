package com.baidu.baiduwalknavi.param;

import android.os.Bundle;

import com.baidu.walknavi.constant.EntityConst;

/**
 * What walking navigation starts from, kept in a Bundle under the EntityConst keys: the start
 * and the ends (map points and city ids), the navi mode, and the route data source and buffer.
 */
public class EntryParam {

    private final Bundle mData = new Bundle();

    public Object getData() {
        return mData;
    }

    public int getInt(String key, int def) {
        return mData.getInt(key, def);
    }

    public int[] getIntArray(String key) {
        return mData.getIntArray(key);
    }

    public Object getValue(String key) {
        return mData.get(key);
    }

    public void setNaviMode(int mode) {
        mData.putInt(EntityConst.EntityParam.WNAVI_MODE, mode);
    }

    public void setStart(int x, int y, int cityId) {
        mData.putInt(EntityConst.EntityParam.START_X, x);
        mData.putInt(EntityConst.EntityParam.START_Y, y);
        mData.putInt(EntityConst.EntityParam.START_CITYID, cityId);
    }

    public void setEnds(int[] x, int[] y, int[] cityIds) {
        mData.putIntArray(EntityConst.EntityParam.END_X, x);
        mData.putIntArray(EntityConst.EntityParam.END_Y, y);
        mData.putIntArray(EntityConst.EntityParam.END_CITYID, cityIds);
    }

    /** 0 plan from the points, 2 use the route data given. */
    public void setDataSource(int source) {
        mData.putInt(EntityConst.EntityParam.ROUTE_DATA_MODE, source);
    }

    public void setRouteData(byte[] data) {
        mData.putByteArray(EntityConst.EntityParam.ROUTE_BUFFER, data);
    }

    public void setNeedRoutePlan(boolean need) {
        mData.putBoolean("need_route_plan", need);
    }
}

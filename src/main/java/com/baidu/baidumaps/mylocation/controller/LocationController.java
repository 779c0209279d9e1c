/*
 * Runs one reverse-geocode request per loadDetail and hands the matching answer to the handler.
 * loadDetail remembers the point and floor and registers with the search resolver. update takes
 * only notification 11 whose stored result sits at exactly that point, then unregisters and posts
 * the bundle. destroy unregisters and drops the handler, after which update returns at once.
 */
package com.baidu.baidumaps.mylocation.controller;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.mapframework.provider.search.controller.ReverseGeocodeSearchWrapper;
import com.baidu.mapframework.provider.search.controller.SearchManager;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.search.AddrResult;

import java.util.Observable;
import java.util.Observer;

/**
 * Looks up the address of a point (reverse geocoding) and sends it to the handler as message 0
 * with a bundle of address, nearby, floor, city_id and the first surrounding POI's name.
 */
public class LocationController implements Observer {
    private Handler handler;
    private Point point;
    private String floor;

    public LocationController(Handler handler) {
        this.handler = handler;
    }

    public void loadDetail(int locX, int locY, String floor) {
        loadDetail(locX, locY, floor, false);
    }

    /** fromGesture asks for the surrounding POIs too, for a point the user picked on the map. */
    public void loadDetail(int locX, int locY, String floor, boolean fromGesture) {
        this.point = new Point(locX, locY);
        this.floor = floor;
        SearchResolver.getInstance().regSearchModel(this);
        Bundle extras = new Bundle();
        extras.putInt("bt", fromGesture ? 2 : 1);
        SearchManager.getInstance().reverseGeocodeSearch(new ReverseGeocodeSearchWrapper(point, floor, extras));
    }

    @Override
    public void update(Observable observable, Object data) {
        if (!(data instanceof Integer) || (Integer) data != 11 || handler == null) {
            return;
        }
        AddrResult addr = (AddrResult) SearchResolver.getInstance().querySearchResult(11, 1);
        // A result at any other point belongs to another request and is skipped while the
        // controller stays registered; both the integer x and the integer y must match.
        if (addr == null || addr.getPoint() == null || addr.getPoint().getIntX() != point.getIntX()
                || addr.getPoint().getIntY() != point.getIntY()) {
            return;
        }
        // Unregistering here means only the first matching answer is delivered for this request.
        SearchResolver.getInstance().unRegSearchModel(this);
        Bundle bundle = new Bundle();
        bundle.putString("address", addr.address);
        bundle.putString("nearby", addr.nearby);
        // An empty floor in the result falls back to the floor passed to loadDetail, which may
        // itself be null.
        bundle.putString("floor", TextUtils.isEmpty(addr.floorId) ? floor : addr.floorId);
        bundle.putInt("city_id", addr.addressDetail.cityCode);
        // poi_name is left out when there are no surrounding POIs, so receivers must handle a null
        // name.
        if (addr.getSurround_poi() != null && addr.getSurround_poi().size() > 0) {
            bundle.putString("poi_name", addr.getSurround_poi(0).name);
        }
        Message msg = Message.obtain(handler, 0);
        msg.setData(bundle);
        msg.sendToTarget();
    }

    public void destroy() {
        SearchResolver.getInstance().unRegSearchModel(this);
        handler = null;
    }
}

/*
 * Loads open-map info and list data through OpenmapRequest, stores the results in the
 * OpenmapDataManager singleton, and reports each outcome to an optional Handler as a message code.
 * loadInfo and loadList set running to true and route responses to infoCallback and listCallback.
 * Cancelling the progress dialog clears running, so a success that arrives later is ignored.
 * needsUpdate decides from the cached load flag, day and map-center city whether info must be
 * fetched again, and findItem turns a cached info entry into a menu entry.
 */
package com.baidu.baidumaps.ugc.usercenter.controller;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.baidumaps.common.beans.MenuEntry;
import com.baidu.baidumaps.common.setting.CommonSettingManager;
import com.baidu.baidumaps.openmap.data.OpenmapDataManager;
import com.baidu.baidumaps.openmap.manager.OpenmapRequest;
import com.baidu.baidumaps.openmap.net.OpenmapCallback;
import com.baidu.baidumaps.openmap.net.OpenmapParser;
import com.baidu.entity.pb.Openlist;
import com.baidu.entity.pb.Openmap;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.mapframework.widget.MProgressDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class OpenMapLoader {

    /**
     * Public flag, set to true by each load call and to false by cancelListener; only the
     * onSuccess callbacks read it.
     */
    public boolean running = true;
    /**
     * May stay null: the callbacks then still parse the data but send no message.
     */
    private Handler handler;

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Attach to the progress dialog so that backing out of it stops any later success from being
     * applied.
     */
    public DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {

        public void onCancel(DialogInterface dialog) {
            OpenMapLoader.this.running = false;
            MProgressDialog.dismiss();
        }
    };

    /**
     * Formats epoch milliseconds as a zero-padded yyyyMMdd string in the default time zone, so
     * string comparison orders days correctly, which needsUpdate relies on.
     */
    private String formatDate(long timestampString) {
        String formats = "yyyyMMdd";
        SimpleDateFormat sdf = new SimpleDateFormat(formats);
        return sdf.format(new Date(timestampString));
    }

    OpenmapCallback infoCallback = new OpenmapCallback() {
        public void onSuccess(byte[] responseBody) {
            if(running) {
                try {
                    // Parser type 1 yields an Openmap; a wrong type or bad bytes lands in the
                    // catch below and counts as a failure.
                    Openmap openmapentry = (Openmap) OpenmapParser.parse(responseBody, 1);
                    if (openmapentry != null) {
                        OpenmapDataManager.getInstance().setInfoList(openmapentry.getInfoList());
                        // Date, loaded flag and city are recorded only when a handler is set;
                        // without one, infoLoaded is never set to true here and needsUpdate keeps
                        // returning true.
                        if (handler != null) {
                            long time = System.currentTimeMillis();
                            OpenmapDataManager.getInstance().infoDate = formatDate(time);
                            OpenmapDataManager.getInstance().infoLoaded = true;
                            OpenmapDataManager.getInstance().infoCityId = MapInfoProvider.getMapInfo().getMapCenterCity();
                            // Code 3 reports info loaded; code 4 is used for every info failure
                            // path.
                            Message.obtain(handler, 3).sendToTarget();
                        }
                    } else {
                        OpenmapDataManager.getInstance().infoLoaded = false;
                        if (handler != null) {
                            Message.obtain(handler, 4).sendToTarget();
                        }
                    }
                } catch (Exception e) {
                    OpenmapDataManager.getInstance().infoLoaded = false;
                    if (handler != null) {
                        Message.obtain(handler, 4).sendToTarget();
                    }
                }
            }
        }


        // Does not check running, so code 4 is still sent after the dialog was cancelled.
        public void onFailure(byte[] responseBody) {
            if (handler != null) {
                Message.obtain(handler, 4).sendToTarget();
            }
        }
    };

    OpenmapCallback listCallback = new OpenmapCallback() {
        public void onSuccess(byte[] responseBody) {
            if(running) {
                try {
                    Openlist openmaplisty = (Openlist) OpenmapParser.parse(responseBody, 2);
                    if (openmaplisty != null) {
                        // parseList's return value is used unchanged as the message code for the
                        // handler.
                        int tag = OpenmapDataManager.getInstance().parseList(openmaplisty);
                        if (handler != null) {
                            Message.obtain(handler, tag).sendToTarget();
                        }
                    } else {
                        if (handler != null) {
                            // Code 0 covers a null parse result, a parse exception and a transport
                            // failure for the list.
                            Message.obtain(handler, 0).sendToTarget();
                        }
                    }
                } catch (Exception e) {
                    if (handler != null) Message.obtain(handler, 0).sendToTarget();
                }
            }
        }

        public void onFailure(byte[] responseBody) {
            if (handler != null) Message.obtain(handler, 0).sendToTarget();
        }
    };

    public void loadInfo() {
        running = true;
        OpenmapRequest request = new OpenmapRequest();
        // The response arrives later on infoCallback; the caller learns the result through the
        // handler, not the return value.
        request.requestInfo(1, null, infoCallback);
    }

    /**
     * True when info was never loaded, was loaded on an earlier day, or the map center has moved
     * to another city. Because of short-circuiting, infoDate is read only once infoLoaded is true.
     * For example, a stored day string earlier than today's string compares below zero, so the
     * cache is treated as stale.
     */
    public boolean needsUpdate() {
        String currentdate = formatDate(System.currentTimeMillis());
        return !OpenmapDataManager.getInstance().infoLoaded
                || (OpenmapDataManager.getInstance().infoDate.compareTo(currentdate) < 0)
                || (OpenmapDataManager.getInstance().infoCityId != MapInfoProvider
                .getMapInfo().getMapCenterCity());
    }

    /**
     * Scans the whole list, so with duplicate ids the last match wins and also sets selectedIndex.
     * Returns null when the list is null or no id matches.
     */
    public MenuEntry findItem(String id) {
        List<Openmap.Info> infoList = OpenmapDataManager.getInstance().getInfoList();
        if (infoList == null) return null;

        MenuEntry openMapItem = null;
        int index = 0;
        for (Openmap.Info tempinfo : infoList) {
            if (tempinfo != null && TextUtils.equals(tempinfo.getId(), id)) {
                new MenuEntry(com.baidu.BaiduMap.pad.R.string.openmap_title, -1,
                        CommonSettingManager.getInstance().isOpenmapNew(), 23).setType(2);
                openMapItem = new MenuEntry(
                        tempinfo.getBrand(), tempinfo.getSrc(),
                        com.baidu.BaiduMap.pad.R.drawable.icon_life, CommonSettingManager
                        .getInstance().isOpenmapNew(), 24);
                openMapItem.setType(4);
                openMapItem.setInfo(tempinfo);
                OpenmapDataManager.getInstance().selectedIndex = index;
            }
            // Counts every entry, null ones included, so selectedIndex matches the list position.
            index++;
        }
        return openMapItem;
    }

    public void loadList(String mapid,String geotableid,String brand,Map<String,Object> extParam) {
        running = true;
        OpenmapRequest request = new OpenmapRequest();
        // Cleared before the request so the list is not treated as loaded while the new response
        // is pending.
        OpenmapDataManager.getInstance().listLoaded = false;
        request.requestList(mapid, geotableid, true, brand, 0, 0,listCallback, extParam);
    }
}

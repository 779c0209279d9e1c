/*
 * Turns navigation-engine messages about route plans, road conditions and POI searches into
 * notifications for observers of one shared instance. handleMessage first records statistics for
 * route-plan and road-condition outcomes. It then decodes the protobuf list stored under "pb_data"
 * and hands it to dispatchResults, or reports a failure. Observers receive an integer key: 0 for
 * failure, with the code placed in RouteSearchManager's searchResultError before notifying; 1 for
 * a POI result; 3 for a traffic result; 18 for a car result. Every notification goes through the
 * overridden notifyObservers, which first refreshes resolverErrorId.
 */
package com.baidu.baidumaps.route.search;

import android.os.Bundle;
import android.os.Message;

import com.baidu.platform.comapi.util.Logger;
import com.baidu.baidumaps.route.util.GeoUtils;
import com.baidu.baidunavis.BaiduNaviManager;
import com.baidu.entity.pb.Cars;
import com.baidu.entity.pb.PoiResult;
import com.baidu.entity.pb.TrafficPois;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.statistics.UserdataLogStatistics;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.platform.comapi.search.AddrListResult;
import com.baidu.platform.comapi.search.convert.PoiPBConverter;
import com.baidu.platform.comjni.tools.ProtobufUtils;
import com.google.protobuf.micro.MessageMicro;

import java.io.IOException;
import java.util.List;
import java.util.Observable;

/**
 * 接收NA的路线搜索结果并进行解析分发
 */
public class RouteResultDispatcher extends Observable {

    /**
     * Created lazily by getInstance on its first call.
     */
    private static RouteResultDispatcher instance = null;
    /** the search resolver's last failure when the navigation engine last answered */
    public int resolverErrorId = 0;

    public static RouteResultDispatcher getInstance() {
        if (instance == null)
            instance = new RouteResultDispatcher();
        return instance;
    }

    public void handleMessage(Message msg) {
        // POI search results do not trigger statistics; only the four route-plan and
        // road-condition outcomes do.
        if (msg.what == BaiduNaviManager.MSG_ROUTE_PLAN_SUCCESS ||
                msg.what == BaiduNaviManager.MSG_ROUTE_PLAN_FAIL ||
                msg.what == BaiduNaviManager.MSG_ROAD_CONDITION_SUCCESS || msg.what == BaiduNaviManager.MSG_ROAD_CONDITION_FAIL) {
            reportStatistics();
        }

        switch (msg.what) {
        // NA返回算路成功
        case BaiduNaviManager.MSG_ROUTE_PLAN_SUCCESS:
        case BaiduNaviManager.MSG_POI_SEARCH_RESULT:
        case BaiduNaviManager.MSG_ROAD_CONDITION_SUCCESS:
            List<MessageMicro> pbList = getPbList(msg, "pb_data");
            // A usable result needs at least two messages with the second one present. Otherwise
            // route and road-condition requests report failure, while an empty POI search result
            // is dropped without any notification.
            if (pbList != null && pbList.size() > 1 && pbList.get(1) != null) {
                dispatchResults(pbList);
            } else if (msg.what != BaiduNaviManager.MSG_POI_SEARCH_RESULT) {
                notifyFailure();
            }
            // The progress dialog is closed whether dispatch succeeded or not.
            MProgressDialog.dismiss();
            break;
        // NA返回算路失败
        case BaiduNaviManager.MSG_ROUTE_PLAN_FAIL:
            int naviErrorNo = msg.arg1;
            // An arg1 of 10 maps to error 14; every other value maps to 11.
            switch (naviErrorNo) {
            case 10:
                RouteSearchManager.getInstance().searchResultError = 14;
                break;
            default:
                RouteSearchManager.getInstance().searchResultError = 11;
                break;
            }
            // setChanged is needed before each notifyObservers, since Observable skips notifying
            // when no change is flagged.
            setChanged();
            notifyObservers(0);
            break;
        case BaiduNaviManager.MSG_ROAD_CONDITION_FAIL:
            notifyFailure();
            break;
        // This message only logs and closes the progress dialog; observers are not told.
        case 1031:
            Logger.log("onGetData:is form key!");
            MProgressDialog.dismiss();
            break;
        default:
            break;
        }
    }

    private void reportStatistics() {
        Bundle bundle = BaiduNaviManager.getInstance().getRoutePlanStatusInfo();
        // Nothing is logged when the engine returns no status bundle.
        if (bundle != null) {
            boolean isSucc = bundle.getBoolean("result");
            int failType = bundle.getInt("failed_type");
            int netMode = bundle.getInt("netmode");
            boolean hasOfflineData = bundle.getBoolean("has_offline_data");
            long time = bundle.getLong("time");
            // On success, netMode 0 or 2 gives a "sta" of 4 and 1 or 3 gives 1; on failure they
            // give 5 and 2; any other netMode gives -1.
            if (isSucc) {
                switch (netMode) {
                case 0:
                case 2:
                    UserdataLogStatistics.getInstance().addArg("sta", 4);
                    break;
                case 1:
                case 3:
                    UserdataLogStatistics.getInstance().addArg("sta", 1);
                    break;
                default:
                    UserdataLogStatistics.getInstance().addArg("sta", -1);
                    break;
                }
            } else {
                switch (netMode) {
                case 0:
                case 2:
                    UserdataLogStatistics.getInstance().addArg("sta", 5);
                    break;
                case 1:
                case 3:
                    UserdataLogStatistics.getInstance().addArg("sta", 2);
                    break;
                default:
                    UserdataLogStatistics.getInstance().addArg("sta", -1);
                    break;
                }
            }
            // The elapsed time is sent as text and offline data as 1 or 0, and everything added
            // here goes into one "prcS" record.
            UserdataLogStatistics.getInstance().addArg("tm",
                    "" + time);
            UserdataLogStatistics.getInstance().addArg("err", failType);
            UserdataLogStatistics.getInstance().addArg("offline",
                    hasOfflineData ? 1 : 0);
            UserdataLogStatistics.getInstance().addRecord("prcS");
        }
    }

    private void notifyFailure() {
        RouteSearchManager.getInstance().searchResultError = 11;
        setChanged();
        notifyObservers(0);
    }

    /**
     * @description 根据Message和Name获取相应pbList类
     */
    private List<MessageMicro> getPbList(Message msg, String naviBundleKey) {
        // msg.obj must be a Bundle here; null comes back when the key is absent, the bytes are
        // null or decoding fails.
        Bundle obj = (Bundle) msg.obj;
        List<MessageMicro> pbList = null;
        if (obj.containsKey(naviBundleKey)) {
            byte[] data = obj.getByteArray(naviBundleKey);
            if (data != null) {
                try {
                    pbList = ProtobufUtils.getMessageLiteList(data);
                } catch (IOException e) {
                    return null;
                }
            }
        }
        return pbList;
    }

    /**
     * 将结果分发出去
     */
    private void dispatchResults(List<MessageMicro> pbList) {
        PoiResult poiResult = null;
        TrafficPois trafficResult = null;
        Cars carsResult = null;
        // The loop stops at the first message of any of the three known types, so at most one
        // result is set and only one notification goes out; for a list of another message, a Cars
        // and a PoiResult, only the car result is dispatched.
        for(MessageMicro pb : pbList){
            if (pb instanceof PoiResult) {
                poiResult = (PoiResult) pb;
                break;
            } else if (pb instanceof TrafficPois) {
                trafficResult = (TrafficPois) pb;
                break;
            } else if (pb instanceof Cars) {
                carsResult = (Cars) pb;
                break;
            }
        }

        if (trafficResult != null) {
            AddrListResult tResult = PoiPBConverter.convertAddressListResult(trafficResult);
            // The class name goes into slot 0 and the message into slot 1 of type 3; the car
            // branch below fills type 18 the same way.
            SearchResolver.getInstance().insertSearchResultByType(3,
                    trafficResult.getClass().getCanonicalName(), 0);
            SearchResolver.getInstance().insertSearchResultByType(3, trafficResult, 1);
            GeoUtils.saveTrafficResult(trafficResult, tResult);

            setChanged();
            notifyObservers(3);
        }

        if (poiResult != null) {
            RouteSearchManager.getInstance().setPoiResult(poiResult);
            setChanged();
            notifyObservers(1);
        }

        if (carsResult != null) {
            SearchResolver.getInstance().insertSearchResultByType(18,
                    carsResult.getClass().getCanonicalName(), 0);
            SearchResolver.getInstance().insertSearchResultByType(18, carsResult, 1);
            GeoUtils.saveCarsResult(carsResult, null);

            setChanged();
                notifyObservers(18);
        }
    }

    @Override
    public void notifyObservers(Object arg) {
        // Captured before observers run, so an observer reading resolverErrorId in its update sees
        // the value at notification time.
        resolverErrorId = SearchResolver.getInstance().getSearchResultErrorRequestId();
        super.notifyObservers(arg);
    }

    /**
     * 通知搜索成功
     * @param resultKey
     *            搜索成功结果key
     */
    public void notifyResult(int resultKey) {
        // Lets other code push a result key to observers without a navigation message.
        setChanged();
        notifyObservers(resultKey);
    }

    /**
     * 通知搜索失败
     *
     * @param errorCode
     *            错误代码
     */
    public void notifyError(int errorCode) {
        // The code is stored before notifying, so observers that receive 0 can read it from
        // RouteSearchManager.
        RouteSearchManager.getInstance().searchResultError = errorCode;
        setChanged();
        notifyObservers(0);
    }

}

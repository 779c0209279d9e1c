/*
 * Singleton that keeps the latest POI result for the floating-icon search. When the held result is
 * missing or belongs to another city, requestPoi loads that city's cached result from disk and
 * then starts a network search. The search callback replaces poiResult and writes it to a per-city
 * cache file. getPoiResult falls back to the cache of the last located city when nothing is held
 * yet.
 */
package com.baidu.baidumaps.promote.zhidahao;

import com.baidu.entity.pb.PoiResult;
import com.baidu.mapframework.api.NewSearchCallback;
import com.baidu.mapframework.api.SearchResponce;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.commonlib.utils.IOUitls;
import com.baidu.platform.comapi.util.SysOSAPIv2;
import com.google.protobuf.micro.InvalidProtocolBufferMicroException;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ZhidahaoManager {

    private static class ManagerHolder {
        static final ZhidahaoManager instance = new ZhidahaoManager();
    }

    public static ZhidahaoManager getInstance() {
        return ManagerHolder.instance;
    }

    private ZhidahaoManager() {
    }

    /**
     * Holds whichever result was set last, from the cache or the network.
     */
    private PoiResult poiResult;

    /**
     * Kept so the callback, which receives no city, knows which cache file to write.
     */
    private int requestCityCode;

    //entry

    public void requestPoi(int cityCode) {
        // A held result for the same city skips both the cache read and the search. For example, a
        // held code of 131 and a request for 131 does nothing.
        if (poiResult == null || !poiResult.hasCurrentCity()
                || poiResult.getCurrentCity().getCode() != cityCode) {
            // The cached result becomes the held one while the fresh search runs; whether loading
            // succeeds does not change what follows.
            if (loadFromFile(cityCode)) {
            }
            Map<String, Object> extParam = new HashMap<>();
            extParam.put("rp_filter", "topic");
            requestCityCode = cityCode;
            // Requests page 0 with rp_filter set to topic; SearchRequest sends this through
            // ZhidahaoSearchApi, which asks for 200 results.
            new SearchRequest("直达号漂浮icon", cityCode, 0, 200, extParam).search(searchCallback);
        }
    }

    private boolean loadFromFile(int cityCode) {
        File f = new File(getCachePath(cityCode));
        // A missing, unreadable or unparsable file leaves poiResult unchanged and returns false.
        if (!f.exists()) return false;
        byte[] cacheData = IOUitls.readFile(f);
        if (cacheData == null) return false;
        PoiResult result = null;
        try {
            result = PoiResult.parseFrom(cacheData);
        } catch (InvalidProtocolBufferMicroException e) {
            //do nothing
        }
        if (result != null) {
            poiResult = result;
            return true;
        }
        return false;
    }

    private String getCachePath(int cityCode) {
        // One file per city in the output cache directory, named by the city code.
        return SysOSAPIv2.getInstance().getOutputCache()+"/"+"mooperate_zhidahao_"+cityCode+".dat";
    }

    public PoiResult getPoiResult() {
        if (poiResult == null) {
            loadFromFile(GlobalConfig.getInstance().getLastLocationCityCode());
        }
        return poiResult;
    }

    //callback

    NewSearchCallback searchCallback = new NewSearchCallback() {

        @Override
        public void onSuccessResponce(SearchResponce responce) {
            // Only PoiResult payloads are kept; other responses and errors leave the held result
            // and the cache untouched.
            if (responce != null
                    && responce.messageLight != null
                    && responce.messageLight instanceof PoiResult) {
                poiResult = (PoiResult) responce.messageLight;
                try {
                    // The file is picked by requestCityCode as it stands when the response
                    // arrives, not as it was when the request was sent.
                    IOUitls.writeToFile(getCachePath(
                            requestCityCode
                    ), poiResult.toByteArray());
                } catch (Exception e) {
                    //do nothing
                }
            }
        }

        @Override
        public void onErrorResponce(SearchResponce responce) {

        }
    };

}

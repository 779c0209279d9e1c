/*
 * Search API subclass used by SearchRequest. It builds OneSearchParams with a fixed result count
 * and string-converted extra parameters, then runs them through doSearch.
 */
package com.baidu.baidumaps.promote.zhidahao;

import com.baidu.mapframework.api.ComNewSearchApiImp;
import com.baidu.mapframework.api.ICallBack;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.newsearch.params.search.OneSearchParams;

import java.util.HashMap;
import java.util.Map;

final class ZhidahaoSearchApi extends ComNewSearchApiImp {

    public ZhidahaoSearchApi(String comId) {
        super(comId);
    }

    @Override
    public int oneSearch(String keyWords, String cityId, int pageNum, MapBound nMapBound, int nLevel,
                         Point mapLocation, Map<String, Object> extparams, ICallBack callBack) {
        OneSearchParams oneParams = new OneSearchParams(keyWords, nMapBound, nLevel, mapLocation, pageNum);
        oneParams.setCityId(cityId);
        // 200 is set here regardless of any result count the caller holds.
        oneParams.setResultNum(200);
        Map<String,String> comExtraParams = new HashMap<>();
        if (extparams != null && !extparams.isEmpty()) {
            for (Map.Entry<String, Object> entry : extparams.entrySet()) {
                // Values are converted with toString, so a null value throws NullPointerException;
                // an Integer 5 becomes "5".
                comExtraParams.put(entry.getKey(), entry.getValue().toString());
            }
            oneParams.setExtraParams(comExtraParams);
        }
        // Extra params are set even when none were given, as an empty map.
        oneParams.setExtraParams(comExtraParams);
        return doSearch(oneParams, callBack);
    }
}

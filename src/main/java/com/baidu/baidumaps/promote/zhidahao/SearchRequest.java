/*
 * Bundles the parameters of a one-box search and runs it through ZhidahaoSearchApi. The current
 * map bound and zoom level are taken from MapInfoProvider at call time.
 */
package com.baidu.baidumaps.promote.zhidahao;

import com.baidu.mapframework.api.NewSearchCallback;
import com.baidu.mapframework.common.mapview.MapInfoProvider;

import java.util.Map;

public class SearchRequest {

    protected String keyword;
    protected int cityId;
    protected int pageNum;
    protected int resultNum;
    protected Map<String, Object> extParams;

    public SearchRequest(String keyword, int cityId, int pageNum, int resultNum, Map<String, Object> extParam) {
        this.keyword = keyword;
        this.cityId = cityId;
        this.pageNum = pageNum;
        this.resultNum = resultNum;
        this.extParams = extParam;
    }

    /**
     * The map level is truncated to int and no location is sent. The API's return value is dropped
     * and 0 is always returned, so results arrive only through callback.
     */
    public int search(NewSearchCallback callback) {
        ZhidahaoSearchApi api = new ZhidahaoSearchApi("MONewSearchApi");
        api.oneSearch(keyword, Integer.toString(cityId),
                pageNum, MapInfoProvider.getMapInfo().getMapBound(),
                (int) MapInfoProvider.getMapInfo().getMapLevel(), null, extParams, callback);
        return 0;
    }
}

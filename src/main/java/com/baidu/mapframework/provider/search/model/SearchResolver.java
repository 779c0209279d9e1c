/*
 * Receives each engine answer from SearchManager together with the wrapper that asked for it. It
 * turns the answer into the object callers read, stores it per result type, then tells
 * SearchModel's observers that type, or 0 for an error. handleResult chooses the path by answer
 * class: errors go to publishError, JSON text to handleJson and protobuf messages to
 * handleMessage. Storing happens under the resolver's lock and publishing after the lock is
 * released, so observers can then read through the synchronized query methods. Only the latest
 * answer per type and the latest error are kept.
 */
package com.baidu.mapframework.provider.search.model;

import android.util.SparseArray;

import com.baidu.entity.pb.CityResult;
import com.baidu.entity.pb.Inf;
import com.baidu.entity.pb.PoiResult;
import com.baidu.entity.pb.TrafficPois;
import com.baidu.mapframework.provider.search.controller.SearchWrapper;
import com.baidu.platform.comapi.newsearch.SearchEngine;
import com.baidu.platform.comapi.newsearch.result.JsonResult;
import com.baidu.platform.comapi.newsearch.result.ListSearchResult;
import com.baidu.platform.comapi.newsearch.result.RouteResultBase;
import com.baidu.platform.comapi.newsearch.result.RouteResultError;
import com.baidu.platform.comapi.newsearch.result.RouteResultNormal;
import com.baidu.platform.comapi.search.AddrResult;
import com.baidu.platform.comapi.search.BusDetailResult;
import com.baidu.platform.comapi.search.CityInfo;
import com.baidu.platform.comapi.search.CityListResult;
import com.baidu.platform.comapi.search.PoiBKGResult;
import com.baidu.platform.comapi.search.ResultHelper;
import com.baidu.platform.comapi.search.ShareUrlResult;
import com.baidu.platform.comapi.search.convert.PBConvertUtil;
import com.baidu.platform.comapi.search.convert.PoiPBConverter;
import com.baidu.platform.comapi.search.convert.ResultCache;
import com.google.protobuf.micro.MessageMicro;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Observer;

/**
 * Keeps the latest answer of each result type and tells the SearchModel's observers its type (0
 * for an error). Slot 0 of a type holds the answer's key (the message class name, or the JSON
 * text), slot 1 the object the callers read; querySearchResultCache gives the whole item.
 */
public class SearchResolver {

    /** 结果数据无法解析 */
    private static final int ERROR_PARSE = 3;

    /**
     * Created eagerly; every caller shares its storage and model.
     */
    private static final SearchResolver INSTANCE = new SearchResolver();

    private final SearchModel model = new SearchModel();
    /**
     * Maps each type to a two-element array: index 0 holds the key, index 1 the value callers
     * read.
     */
    private final SparseArray<Object[]> slots = new SparseArray<Object[]>();
    /**
     * Maps each type to its full cache item: request id, raw result type, message and converted
     * entity.
     */
    private final SparseArray<ResultCache.Item> items = new SparseArray<ResultCache.Item>();
    /**
     * These three describe only the latest error and are overwritten by the next one.
     */
    private int error;
    private int errorRequestId;
    private int errorType;

    public static SearchResolver getInstance() {
        return INSTANCE;
    }

    public SearchModel getSearchModelInstance() {
        return model;
    }

    public void regSearchModel(Observer observer) {
        if (observer != null) {
            model.addObserver(observer);
        }
    }

    public void unRegSearchModel(Observer observer) {
        model.deleteObserver(observer);
    }

    public synchronized Object querySearchResult(int type, int slot) {
        Object[] values = slots.get(type);
        // Unknown types and slots outside 0 and 1 both give null.
        return values == null || slot < 0 || slot > 1 ? null : values[slot];
    }

    public synchronized ResultCache.Item querySearchResultCache(int type) {
        return items.get(type);
    }

    public synchronized MessageMicro queryMessageLiteResult(int type) {
        // Where slot 1 holds a converted object, e.g. an Inf answer turned into POI detail, the
        // raw message is still found in the cached item.
        Object value = querySearchResult(type, 1);
        if (value instanceof MessageMicro) {
            return (MessageMicro) value;
        }
        ResultCache.Item item = items.get(type);
        // JSON answers store no message, so their types give null here.
        return item == null ? null : item.messageLite;
    }

    /**
     * A message put in slot 1 also becomes the type's cached item.
     */
    public synchronized void insertSearchResultByType(int type, Object value, int slot) {
        // Out-of-range slots are ignored rather than growing the array.
        if (slot < 0 || slot > 1) {
            return;
        }
        Object[] values = slots.get(type);
        if (values == null) {
            values = new Object[2];
            slots.put(type, values);
        }
        values[slot] = value;
        if (slot == 1 && value instanceof MessageMicro) {
            // The item gets request id 0, since no request produced it.
            items.put(type, new ResultCache.Item(0, type, (MessageMicro) value, value));
        }
    }

    public int getSearchResultError() {
        return error;
    }

    public int getSearchResultErrorRequestId() {
        return errorRequestId;
    }

    public int getSearchResultTypeWhenError() {
        return errorType;
    }

    /**
     * Maps an error code to user-facing text. Code 11 gets the not-found text, and any code not
     * listed gets the generic retry text.
     */
    public String getSearchErrorInfo(int errorCode) {
        switch (errorCode) {
            case SearchEngine.ERROR_NETWORK:
                return "网络连接失败，请检查网络后重试";
            case ERROR_PARSE:
                return "数据解析失败";
            case 11:
                return "抱歉，未找到结果";
            default:
                return "检索失败，请稍后重试";
        }
    }

    /**
     * Stores the answer to one of SearchManager's requests and publishes it.
     */
    public void handleResult(RouteResultBase result, SearchWrapper wrapper) {
        int requestId = result.getRequestId();
        if (result instanceof RouteResultError) {
            // a bus plan fails as its answer does: 10 in the city, 48 for no cross-city plan (19);
            // with no answer (network, parse) it fails as a plan in the city
            int type = wrapper.getSearchType() != 48 ? wrapper.getSearchType()
                    : result.getResultType() == 19 ? 48 : result.getResultType() == 48 ? 10 : result.getResultType();
            // For any other wrapper the error carries the wrapper's own search type, e.g. a failed
            // walking plan reports 9.
            publishError(requestId, type, ((RouteResultError) result).getErrorCode());
        } else if (result instanceof JsonResult) {
            handleJson(requestId, result.getResultType(), ((JsonResult) result).getJson(), wrapper);
        } else if (result instanceof RouteResultNormal) {
            handleMessage(requestId, result.getResultType(), ((RouteResultNormal) result).getMessageLite(), wrapper);
        } else if (result instanceof ListSearchResult) {
            // A list answer is read from its message at index 1, so it needs at least two
            // messages. Answers of any other class are neither stored nor published.
            handleMessage(requestId, result.getResultType(), ((ListSearchResult) result).getMessages().get(1), wrapper);
        }
    }

    private void handleJson(int requestId, int resultType, String json, SearchWrapper wrapper) {
        Object entity;
        boolean parsed;
        // The stored type equals the answer's type except in the address case.
        int type = resultType;
        switch (resultType) {
            // An address answer with raw type 44 is stored and published as 11, while its cache
            // item keeps 44.
            case 44: {
                AddrResult addr = new AddrResult();
                parsed = ResultHelper.parseStringToAddrResult(json, addr);
                addr.setRequestId(requestId);
                entity = addr;
                type = 11;
                break;
            }
            case 7: {
                ShareUrlResult share = new ShareUrlResult();
                parsed = ResultHelper.parseStringToShareUrlResult(json, share);
                // Both share wrappers answer with type 7, so the wrapper's own type (501 for a
                // POI, 502 for a point) tells callers which share this is.
                share.mResultType = wrapper.getSearchType();
                entity = share;
                break;
            }
            case 12: {
                BusDetailResult detail = new BusDetailResult();
                parsed = ResultHelper.parseStringToBusDetailResult(json, detail);
                entity = detail;
                break;
            }
            case 2: {
                CityListResult cities = new CityListResult();
                parsed = ResultHelper.parseStringToCityListResult(json, cities);
                entity = cities;
                break;
            }
            case 15: {
                PoiBKGResult bkg = new PoiBKGResult();
                try {
                    // Only the keyword is read. A missing "wd" gives the empty string; only
                    // malformed JSON counts as a parse failure.
                    bkg.mKeyWord = new JSONObject(json).optString("wd");
                    parsed = true;
                } catch (JSONException e) {
                    parsed = false;
                }
                entity = bkg;
                break;
            }
            // Nothing is stored or published for this type here.
            case 4:
                // 当前城市由监听检索引擎的RoamCityProvider处理
                return;
            // Unlisted types keep the raw JSON text as both the key and the value.
            default:
                parsed = true;
                entity = json;
        }
        if (!parsed) {
            // A failed parse is reported with code 3 under the wrapper's search type, and nothing
            // is stored.
            publishError(requestId, wrapper.getSearchType(), ERROR_PARSE);
            return;
        }
        synchronized (this) {
            // Slot 0 keeps the JSON text, slot 1 the parsed object.
            slots.put(type, new Object[]{json, entity});
            items.put(type, new ResultCache.Item(requestId, resultType, null, entity));
        }
        // Observers are told only after the lock is released.
        model.publish(type);
    }

    private void handleMessage(int requestId, int resultType, MessageMicro message, SearchWrapper wrapper) {
        // The wrapper decides the stored type: by default a PoiResult goes under 1 and any other
        // message under its raw type.
        int type = wrapper.getResultType(resultType, message);
        Object entity = message;
        Object value = message;
        if (message instanceof Inf) {
            // POI detail and city answers are converted for both slot 1 and the cached item.
            entity = value = PoiPBConverter.convertPoiDetailInfo(0, (Inf) message);
        } else if (message instanceof CityResult) {
            entity = value = toCityInfo((CityResult) message);
        } else if (message instanceof TrafficPois) {
            // Traffic answers convert only the cached entity; slot 1 keeps the raw message.
            entity = PoiPBConverter.convertAddressListResult((TrafficPois) message);
        }
        String key = message.getClass().getCanonicalName();
        ResultCache.Item item = new ResultCache.Item(requestId, resultType, message, entity);
        // The item also goes into the shared ResultCache under the message's class name, the same
        // key kept in slot 0.
        ResultCache.getInstance().put(key, item);
        synchronized (this) {
            slots.put(type, new Object[]{key, value});
            items.put(type, item);
        }
        // Observers are told 1 for any PoiResult, even when the wrapper stored it elsewhere, e.g.
        // WNearSearchWrapper's 24.
        model.publish(message instanceof PoiResult ? 1 : type);
    }

    private static CityInfo toCityInfo(CityResult result) {
        CityInfo info = new CityInfo();
        CityResult.Content city = result.getCurrentCity();
        info.mCityCode = city.getCode();
        info.mCityName = city.getName();
        info.mLevel = city.getLevel();
        info.mCityGeo = PBConvertUtil.decryptPoint(city.getGeo());
        // The secondary geometry is copied only when present; otherwise mSgeo keeps its default.
        if (city.hasSgeo()) {
            info.mSgeo = city.getSgeo();
        }
        return info;
    }

    /**
     * Observers receive 0 and then read the code, request id and type through the three getters.
     */
    private void publishError(int requestId, int searchType, int errorCode) {
        synchronized (this) {
            error = errorCode;
            errorRequestId = requestId;
            errorType = searchType;
        }
        model.publish(0);
    }
}

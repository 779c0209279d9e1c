/*
 * Maps protobuf search messages to result objects: convertAddressListResult turns a TrafficPois
 * address-choice answer into an AddrListResult, and convertPoiDetailInfo turns an Inf detail
 * answer into a PoiDetailInfo. Both return null for null input, and the latter also does so when
 * the message has no content; otherwise each call builds a fresh object. Every geo string goes
 * through PBConvertUtil.decryptPoint, so a malformed one becomes (0, 0) rather than null. The
 * private points and citys helpers copy each element, in order, into a new ArrayList.
 */
package com.baidu.platform.comapi.search.convert;

import com.baidu.entity.pb.CityResult;
import com.baidu.entity.pb.Inf;
import com.baidu.entity.pb.TrafficPois;
import com.baidu.platform.comapi.search.AddrListResult;
import com.baidu.platform.comapi.search.PoiDetailInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 检索pb结果到结果对象的转换
 */
public class PoiPBConverter {

    /**
     * A node whose candidates hold a single point counts as settled ("prio").
     */
    public static AddrListResult convertAddressListResult(TrafficPois pois) {
        if (pois == null) {
            return null;
        }
        AddrListResult result = new AddrListResult();
        // Only the exact value 1 sets mIfNav.
        result.mIfNav = pois.getIfNav() == 1;
        result.mStartPoints = points(pois.getStartPointsList());
        result.mEndPoints = points(pois.getEndPointsList());
        result.mThroughPoints = points(pois.getThroughPointsList());
        result.mStartCitys = citys(pois.getStartCitysList());
        result.mEndCitys = citys(pois.getEndCitysList());
        // Through cities are not read from the message; the list is always new and empty.
        result.mThroughCitys = new ArrayList<AddrListResult.Citys>();
        // Exactly one candidate makes a node settled, so 0 start points and 3 start points both
        // give false.
        result.mHaveStPrio = result.mStartPoints.size() == 1;
        result.mHaveEnPrio = result.mEndPoints.size() == 1;
        result.mHaveThroughPrio = result.mThroughPoints.size() == 1;
        // The keywords are copied only for settled nodes, so with several candidates mStKeyword
        // and mEnKeyWord keep their defaults. No through keyword is set even when mHaveThroughPrio
        // is true.
        if (result.mHaveStPrio) {
            result.mStKeyword = result.mStartPoints.get(0).name;
        }
        if (result.mHaveEnPrio) {
            result.mEnKeyWord = result.mEndPoints.get(0).name;
        }
        return result;
    }

    /**
     * type is the POI type to report when the answer carries none; place details go to the deep
     * detail's placeParam ("src_name", "flag").
     */
    public static PoiDetailInfo convertPoiDetailInfo(int type, Inf inf) {
        if (inf == null || !inf.hasContent()) {
            return null;
        }
        Inf.Content content = inf.getContent();
        PoiDetailInfo info = new PoiDetailInfo();
        info.uid = content.getUid();
        info.name = content.getName();
        info.addr = content.getAddr();
        info.tel = content.getTel();
        info.geo = PBConvertUtil.decryptPoint(content.getGeo());
        // The message's own type wins when present: a caller passing 3 gets 3 back only if the
        // content has no poi type.
        info.type = content.hasPoiType() ? content.getPoiType() : type;
        info.cityId = content.getCityId();
        info.newCatelogId = content.getNewCatalogId();
        // Without ext the deep detail stays unset, so getDeepDetail returns null.
        if (content.hasExt()) {
            PoiDetailInfo.DeepDetail deep = new PoiDetailInfo.DeepDetail();
            deep.placeParam = new HashMap<String, Object>();
            deep.placeParam.put("src_name", content.getExt().getSrcName());
            if (content.getExt().hasDetailInfo()) {
                // Copied into a new ArrayList, so the map holds its own mutable list, separate
                // from the message's list.
                deep.placeParam.put("flag", new ArrayList<String>(content.getExt().getDetailInfo().getFlagList()));
            }
            info.setDeepDetail(deep);
        }
        return info;
    }

    private static ArrayList<AddrListResult.Points> points(List<TrafficPois.Points> list) {
        ArrayList<AddrListResult.Points> points = new ArrayList<AddrListResult.Points>();
        for (TrafficPois.Points p : list) {
            AddrListResult.Points point = new AddrListResult.Points();
            point.name = p.getName();
            point.addr = p.getAddr();
            point.uid = p.getUid();
            point.pt = PBConvertUtil.decryptPoint(p.getGeo());
            points.add(point);
        }
        return points;
    }

    private static ArrayList<AddrListResult.Citys> citys(List<CityResult.Content> list) {
        ArrayList<AddrListResult.Citys> citys = new ArrayList<AddrListResult.Citys>();
        for (CityResult.Content c : list) {
            AddrListResult.Citys city = new AddrListResult.Citys();
            city.name = c.getName();
            city.code = c.getCode();
            city.num = c.getNum();
            citys.add(city);
        }
        return citys;
    }
}

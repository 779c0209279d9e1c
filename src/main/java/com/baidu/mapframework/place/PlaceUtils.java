/*
 * Turns a PoiDetailInfo into a FavSyncPoi and looks it up in the shared FavoritePois store.
 * isHaveFav only checks for the record. addOrDelFav toggles it and maps the store's outcome to a
 * user message. Both methods build the lookup key with getExistKeyByInfo before any existence
 * test, so they agree on what counts as the same favourite.
 */
package com.baidu.mapframework.place;

import com.baidu.platform.comapi.favorite.FavSyncPoi;
import com.baidu.platform.comapi.favorite.FavoritePois;
import com.baidu.platform.comapi.search.PoiDetailInfo;

/**
 * Favourite state of a place detail, kept in FavoritePois.
 */
public class PlaceUtils {

    /**
     * Copies the detail's identity, position, address, phone, city, type and indoor floor/building
     * ids into a fresh favourite record. info must be non-null, since its fields are read
     * directly.
     */
    private static FavSyncPoi toSyncPoi(PoiDetailInfo info) {
        FavSyncPoi poi = new FavSyncPoi();
        poi.poiId = info.uid;
        poi.poiName = info.name;
        poi.pt = info.geo;
        poi.content = info.addr;
        poi.tel = info.tel;
        poi.cityid = info.cityId;
        poi.poiType = info.type;
        // poiStyle is always written as 1 for records built here, whatever the detail's type.
        poi.poiStyle = 1;
        poi.floorId = info.floorId;
        poi.buildingId = info.buildingId;
        return poi;
    }

    /**
     * The key comes from the store's own matching of the converted record, so the result reflects
     * whatever matching rule getExistKeyByInfo applies.
     */
    public static boolean isHaveFav(PoiDetailInfo info) {
        FavoritePois fav = FavoritePois.getPoiInstance();
        return fav.isExistPoiKey(fav.getExistKeyByInfo(toSyncPoi(info)));
    }

    /**
     * Removes the place when it is a favourite, else adds it under its name (cut to 20
     * characters); returns the message to show.
     */
    public static String addOrDelFav(PoiDetailInfo info) {
        FavoritePois fav = FavoritePois.getPoiInstance();
        FavSyncPoi poi = toSyncPoi(info);
        String key = fav.getExistKeyByInfo(poi);
        if (fav.isExistPoiKey(key)) {
            return fav.deleteFavPoi(key) ? "从收藏夹移除" : "移除失败";
        }
        // A null name is treated as empty rather than dereferenced; an empty name then reaches the
        // store, and a result of -1 maps to the "same name or empty name" message.
        String name = info.name == null ? "" : info.name;
        // The name is truncated by UTF-16 char count. A 25-character name keeps its first 20
        // characters, while a name of exactly 20 is left as is.
        if (name.length() > 20) {
            name = name.substring(0, 20);
        }
        // Only the codes 1, -1 and -2 get specific messages; every other return value from
        // addFavPoiInfo falls through to the generic failure text.
        switch (fav.addFavPoiInfo(name, poi)) {
            case 1:
                return "已添加到收藏夹";
            case -1:
                return "同名或名称为空";
            case -2:
                return "本地收藏夹已满";
            default:
                return "添加失败";
        }
    }
}

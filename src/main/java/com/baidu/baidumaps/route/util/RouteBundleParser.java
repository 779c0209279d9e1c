/*
 * Builds favorite-route entries from a route search and stores, looks up or deletes them through
 * FavoriteRoutes. It can also rebuild an entry from a shortcut's Bundle. toFavRoute maps the
 * result type to a path type and copies both end nodes with their city ids, and the public add and
 * lookup calls start from that entry. The Bundle path reads flat prefixed keys and fills fewer
 * fields than toFavRoute does.
 */
package com.baidu.baidumaps.route.util;

import android.os.Bundle;

import com.baidu.mapframework.common.search.RouteNode2;
import com.baidu.mapframework.common.search.RouteSearchParam;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.favorite.FavNode;
import com.baidu.platform.comapi.favorite.FavSyncRoute;
import com.baidu.platform.comapi.favorite.FavoriteRoutes;

/**
 * 路线收藏：由检索参数生成收藏项、增删收藏，以及从快捷方式的参数还原收藏项。
 */
public class RouteBundleParser {
    /** 收藏项的路线类型 */
    static final int PATH_CAR = 0;
    static final int PATH_BUS = 1;
    static final int PATH_WALK = 2;

    private static final RouteBundleParser INSTANCE = new RouteBundleParser();

    public static RouteBundleParser getInstance() {
        return INSTANCE;
    }

    /**
     * Copies the name, point, uid, type, floor and building from the search node, then stamps the
     * city id passed in by the caller.
     */
    static FavNode toFavNode(RouteNode2 node, int cityId) {
        FavNode fav = new FavNode();
        fav.name = node.keyword;
        fav.pt = node.pt;
        fav.uId = node.uid;
        fav.type = node.type;
        fav.cityId = cityId;
        fav.floor = node.floorId;
        fav.buildingId = node.buildingId;
        return fav;
    }

    /** resultType 18 驾车，9 步行，其余为公交；index为方案序号 */
    static FavSyncRoute toFavRoute(int resultType, int index, RouteSearchParam param) {
        FavSyncRoute route = new FavSyncRoute();
        // Example: 18 gives PATH_CAR with planKind = index, and 9 gives PATH_WALK with planKind =
        // index. Any other value, such as 10, gives PATH_BUS with planKind taken from the bus
        // strategy key. busId is the plan index in every case.
        route.pathType = resultType == 18 ? PATH_CAR : resultType == 9 ? PATH_WALK : PATH_BUS;
        route.planKind = route.pathType == PATH_BUS ? BusStrategyMapper.getStrategyKey(param.mBusStrategy) : index;
        route.busId = index;
        route.userPrefer = RouteUtil.getSavedPrefer();
        route.cityId = param.mCurrentCityId;
        route.startNode = toFavNode(param.mStartNode, param.mStartCityId);
        route.endNode = toFavNode(param.mEndNode, param.mEndCityId);
        // The name is the start keyword, then "到", then the end keyword, for example "A到B".
        // addFavorite passes it to FavoriteRoutes as the favorite's name.
        route.pathName = param.mStartNode.keyword + "到" + param.mEndNode.keyword;
        return route;
    }

    public String getFavoriteKey(int index, RouteSearchParam param) {
        // A null param gives null. Otherwise result type 10 builds a bus-type probe entry, and
        // FavoriteRoutes is asked for the key of a stored entry that matches it.
        return param == null ? null : FavoriteRoutes.getRouteInstance().getExistKeyByInfo(toFavRoute(10, index, param));
    }

    /**
     * 1 已收藏，0 失败，-1 同名或名称为空，-2 收藏夹已满。
     */
    public int addFavorite(int resultType, int index, RouteSearchParam param, int source) {
        FavSyncRoute route = toFavRoute(resultType, index, param);
        return FavoriteRoutes.getRouteInstance().addFavRouteInfo(route.pathName, route);
    }

    public int checkFavState(int resultType, int index, RouteSearchParam param, int source) {
        return addFavorite(resultType, index, param, source);
    }

    public boolean removeFavorite(String key) {
        return FavoriteRoutes.getRouteInstance().deleteFavRoute(key);
    }

    public boolean deleteFavorite(String key) {
        return removeFavorite(key);
    }

    public boolean checkFavKey(String key) {
        return removeFavorite(key);
    }

    /** 快捷方式参数（见收藏页的createNavIntent）还原为收藏项 */
    public static FavSyncRoute toFavSyncRoute(Bundle bundle) {
        // Reads keys such as "startname" and "endpointx". Bundle.getInt returns 0 for a missing
        // key, so absent numbers become 0. planKind, cityId and userPrefer are not filled in.
        FavSyncRoute route = new FavSyncRoute();
        route.startNode = node(bundle, "start");
        route.endNode = node(bundle, "end");
        route.busId = bundle.getInt("busid");
        route.pathType = bundle.getInt("pathtype");
        route.pathName = route.startNode.name + "到" + route.endNode.name;
        return route;
    }

    public static FavSyncRoute parseFavRoute(Bundle bundle) {
        return toFavSyncRoute(bundle);
    }

    /**
     * Floor and building id are not restored. The point is always built, so missing coordinates
     * give a point at 0,0.
     */
    private static FavNode node(Bundle bundle, String prefix) {
        FavNode node = new FavNode();
        node.name = bundle.getString(prefix + "name");
        node.pt = new Point(bundle.getInt(prefix + "pointx"), bundle.getInt(prefix + "pointy"));
        node.uId = bundle.getString(prefix + "uid");
        node.type = bundle.getInt(prefix + "type");
        node.cityId = bundle.getInt(prefix + "cityid");
        return node;
    }
}

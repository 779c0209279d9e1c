/*
 * Keeps the user's favourite routes in a FavStore named "fav_route", keyed by the name each route
 * is given. The anonymous FavStore subclass supplies JSON conversion, how a name and a sync state
 * are written into a FavSyncRoute, and the sameness test. That test uses sameNode for the start
 * and end nodes. Most public methods forward straight to the store, which enforces the MAX_ROUTES
 * limit on add.
 */
package com.baidu.platform.comapi.favorite;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 收藏的路线，保存在设备上，按名称区分；由同步得到
 */
public class FavoriteRoutes {

    private static FavoriteRoutes instance;
    private static final int MAX_ROUTES = 100;

    private final FavStore<FavSyncRoute> store = new FavStore<FavSyncRoute>("fav_route") {
        @Override
        JSONObject toJson(FavSyncRoute item) throws JSONException {
            return item.toJson();
        }

        @Override
        FavSyncRoute fromJson(JSONObject json) {
            return FavSyncRoute.fromJson(json);
        }

        @Override
        void setName(FavSyncRoute item, String name) {
            // Sets the display name. addTimesec is filled with the current milliseconds only when
            // it is unset, so calling this again keeps the first add time.
            item.pathName = name;
            if (item.addTimesec == null) {
                item.addTimesec = String.valueOf(System.currentTimeMillis());
            }
        }

        @Override
        void setState(FavSyncRoute item, int action) {
            item.actionType = action;
            // isSync is true only for ACTION_SYNCED, so the flag always matches the action.
            item.isSync = action == ACTION_SYNCED;
        }

        /** The same kind of route between the same two points. */
        @Override
        boolean same(FavSyncRoute a, FavSyncRoute b) {
            // Only pathType and the start and end nodes are compared.
            return a != null && b != null && a.pathType == b.pathType && sameNode(a.startNode, b.startNode)
                    && sameNode(a.endNode, b.endNode);
        }
    };

    /**
     * When both nodes have points, their integer x and y must be equal. If either node or point is
     * missing, the check falls back to equal non-null names. For example, two nodes without points
     * both named "Station" match, while a node with a point and one without match only by name.
     */
    private static boolean sameNode(FavNode a, FavNode b) {
        if (a == null || b == null || a.pt == null || b.pt == null) {
            return a != null && b != null && a.name != null && a.name.equals(b.name);
        }
        return a.pt.getIntX() == b.pt.getIntX() && a.pt.getIntY() == b.pt.getIntY();
    }

    public static synchronized FavoriteRoutes getRouteInstance() {
        if (instance == null) {
            instance = new FavoriteRoutes();
        }
        return instance;
    }

    /**
     * 1 added, -1 empty name or one in use, -2 full, 0 not written.
     */
    public int addFavRouteInfo(String name, FavSyncRoute route) {
        // MAX_ROUTES is passed as the store's limit, and the -2 result comes from there.
        return store.add(name, route, MAX_ROUTES);
    }

    public FavSyncRoute getFavRouteInfo(String key) {

        return store.get(key);
    }

    public boolean deleteFavRoute(String key) {
        return store.delete(key);
    }

    /**
     * 1 renamed, -1 empty name or one in use, 0 failed.
     */
    public int reName(String oldKey, String newName) {
        return store.rename(oldKey, newName);
    }

    public boolean updateDetailFavRouteInfo(String key, FavSyncRoute route) {
        return store.update(key, route);
    }

    /** Keys of all entries, those deleted but not yet synced included. */
    public ArrayList<String> getFavRouteGenInfo() {
        // keys(false) includes entries marked deleted but not yet synced, while keys(true) leaves
        // them out.
        return store.keys(false);
    }

    public ArrayList<String> getFavRouteValidGenInfo() {
        return store.keys(true);
    }

    public String getExistKeyByInfo(FavSyncRoute route) {
        return store.findKey(route);
    }

    public int getDataVersion() {
        return store.getDataVersion();
    }

    /**
     * 0 synced, -1 failed, -2 the account's favourites are full.
     */
    public int handleSyncResult(String result, ArrayList<FavSyncRoute> sent) {
        return store.handleSyncResult(result, sent);
    }

    /** Details are read when asked for; no background task fetches them. */
    public boolean isBackGetFavInfoTaskIsRun() {
        return false;
    }

    public void cleanAccountSyncData() {
        store.cleanAccountSyncData();
    }

    public void clearAllRoutes() {
        store.clearAll();
    }

    public static synchronized void destroyRouteFav() {
        // Drops only the singleton, and the next getRouteInstance builds a new instance with a new
        // store.
        instance = null;
    }
}

/*
 * Keeps process-wide maps of favourite places and routes keyed by id, filled lazily from the
 * FavoritePois and FavoriteRoutes sources. The maps are static, so every instance shares them, and
 * the first constructor call creates them; until then every method returns null or false. A get
 * loads from the source when the flag is true or the id is absent, drops the bulky JSON and
 * waypoint payloads, and stores the trimmed object; otherwise it returns the cached one.
 */
package com.baidu.baidumaps.ugc.favourite;

import com.baidu.platform.comapi.favorite.FavSyncPoi;
import com.baidu.platform.comapi.favorite.FavSyncRoute;
import com.baidu.platform.comapi.favorite.FavoritePois;
import com.baidu.platform.comapi.favorite.FavoriteRoutes;

import java.util.HashMap;

public class FavDataCache {
	
	private static HashMap<String, FavSyncPoi> poiCache = null;
	private static HashMap<String, FavSyncRoute> routeCache = null;
	
	public FavDataCache() {
		if (poiCache == null) {
			poiCache = new HashMap<String, FavSyncPoi>();
		}
		
		if (routeCache == null) {
			routeCache = new HashMap<String, FavSyncRoute>();
		}
	}
	
	private boolean putPoi(String strPoiId, FavSyncPoi poiItem) {
		if (strPoiId == null || poiItem == null || poiCache == null) {
			return false;
		}
		
		synchronized(poiCache) {
			// When the map already holds 1000 entries it is emptied completely rather than
			// evicting a single entry, then the new item is stored.
			if (poiCache.size() < 1000)  {
				poiCache.put(strPoiId, poiItem);
			} else {
				poiCache.clear();
				poiCache.put(strPoiId, poiItem);
			}
		}

		return true;
	}
	
	private boolean putRoute(String strRouteId, FavSyncRoute routeItem) {
		if (strRouteId == null || routeItem == null || routeCache == null) {
			return false;
		}
		
		synchronized(routeCache) {
			// Routes follow the same wipe-and-insert rule with a cap of 200.
			if (routeCache.size() < 200)  {
				routeCache.put(strRouteId, routeItem);
			} else {
				routeCache.clear();
				routeCache.put(strRouteId, routeItem);
			}
		}

		return true;
	}
	
	public FavSyncRoute getRoute(String strRouteId, FavoriteRoutes mFavouriteRoute, boolean flag) {
		FavSyncRoute mFavSyncRoute = null;
		
		if (routeCache == null) {
			return mFavSyncRoute;
		}
		
		// A true flag forces a reload; if the source returns null, the old cached value stays in
		// the map and null is returned.
		if (flag == true || routeCache.containsKey(strRouteId) == false) {
			if (mFavouriteRoute != null) {
				mFavSyncRoute = mFavouriteRoute.getFavRouteInfo(strRouteId);
				if (mFavSyncRoute != null) {
					mFavSyncRoute.routeJsonData = null;
					mFavSyncRoute.wpnodes = null;
					this.putRoute(strRouteId, mFavSyncRoute);
				}
			}
		} else {
			mFavSyncRoute = routeCache.get(strRouteId);
		}
		
		return mFavSyncRoute;
	}
	
	public FavSyncPoi getPoi(String strPoiId, FavoritePois mFavouritePoi, boolean flag) {
		FavSyncPoi mFavSyncPoi = null;
		
		if (poiCache == null) {
			return mFavSyncPoi;
		}
		
		if (flag == true || poiCache.containsKey(strPoiId) == false) {
			mFavSyncPoi = mFavouritePoi.getFavPoiInfo(strPoiId);
			if (mFavSyncPoi != null) {
				mFavSyncPoi.poiJsonData = null;
				this.putPoi(strPoiId, mFavSyncPoi);
			}
		} else {
			mFavSyncPoi = poiCache.get(strPoiId);
		}
		
		return mFavSyncPoi;
	}
	
	public boolean removePoi(String strPoiId) {
		if (strPoiId == null || poiCache == null) {
			return false;
		}
		
		synchronized(poiCache) {
			poiCache.remove(strPoiId);
		}

		return true;
	}
	
	public boolean removeRoute(String strRouteId) {
		if (strRouteId == null || routeCache == null) {
			return false;
		}
		
		synchronized(routeCache) {
			routeCache.remove(strRouteId);
		}

		return true;
	}
}

/*
 * Robolectric tests for FavDataCache's two static caches, using stub stores that count every load.
 * Before each test both static fields are set to null through reflection so that no entries carry
 * over. The tests then work out hits and misses from the load counters and from object identity.
 */
package com.baidu.baidumaps.ugc.favourite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.baidu.platform.comapi.favorite.FavSyncPoi;
import com.baidu.platform.comapi.favorite.FavSyncRoute;
import com.baidu.platform.comapi.favorite.FavoritePois;
import com.baidu.platform.comapi.favorite.FavoriteRoutes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class FavDataCacheTest {

    /**
     * Raised on each stub load, so a count that does not grow means the cache answered.
     */
    private int poiLoads;
    private int routeLoads;

    /** Stores that make a fresh item for every key they are asked for. */
    private final FavoritePois pois = new FavoritePois() {
        @Override
        public FavSyncPoi getFavPoiInfo(String key) {
            poiLoads++;
            FavSyncPoi poi = new FavSyncPoi();
            poi.poiJsonData = "{}";
            return poi;
        }
    };
    private final FavoriteRoutes routes = new FavoriteRoutes() {
        @Override
        public FavSyncRoute getFavRouteInfo(String key) {
            routeLoads++;
            return new FavSyncRoute();
        }
    };

    @Before
    public void emptyCaches() throws Exception {
        // The caches are static, so without this reset entries from one test would turn the next
        // test's misses into hits.
        for (String name : new String[] {"poiCache", "routeCache"}) {
            Field f = FavDataCache.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    @Test
    public void poiCacheHoldsAThousandThenStartsAgain() {
        FavDataCache cache = new FavDataCache();
        FavSyncPoi first = cache.getPoi("p0", pois, false);
        // The stub sets poiJsonData to "{}", yet the poi the cache hands back has it null.
        assertNull(first.poiJsonData);
        assertSame(first, cache.getPoi("p0", pois, false));
        for (int i = 1; i < 1000; i++) {
            cache.getPoi("p" + i, pois, false);
        }
        // A new FavDataCache instance sees the same entry, because the cache is shared statically.
        assertSame(first, new FavDataCache().getPoi("p0", pois, false));
        // Keys p0 to p999 cost 1000 loads; the repeated p0 was a hit.
        assertEquals(1000, poiLoads);
        // The 1001st key makes the cache start again, so p0 is loaded anew: 1000 + 2 = 1002.
        cache.getPoi("p1000", pois, false);
        assertNotSame(first, cache.getPoi("p0", pois, false));
        assertEquals(1002, poiLoads);
        // flag forces a reload; a removed key is loaded again
        cache.getPoi("p0", pois, true);
        cache.removePoi("p1000");
        cache.getPoi("p1000", pois, false);
        assertEquals(1004, poiLoads);
    }

    @Test
    public void routeCacheHoldsTwoHundredThenStartsAgain() {
        FavDataCache cache = new FavDataCache();
        FavSyncRoute first = cache.getRoute("r0", routes, false);
        for (int i = 1; i < 200; i++) {
            cache.getRoute("r" + i, routes, false);
        }
        // Keys r0 to r199 fill the route cache to 200; r200 makes it start again, and reloading r0
        // brings the count to 202.
        assertSame(first, cache.getRoute("r0", routes, false));
        cache.getRoute("r200", routes, false);
        assertNotSame(first, cache.getRoute("r0", routes, false));
        assertEquals(202, routeLoads);
        // With no store, the forced reload of r9 yields null and does not count as a load.
        assertNull(cache.getRoute("r9", null, true));
    }
}

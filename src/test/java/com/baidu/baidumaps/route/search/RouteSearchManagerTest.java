/*
 * Checks how the route search manager copies car result end points into a search parameter's
 * through and via lists. The test stores a Cars result under search type 18 in the SearchResolver.
 * It then calls processSearchResult with a parameter holding one empty through node and one empty
 * via node, and reads back what was filled in.
 */
package com.baidu.baidumaps.route.search;

import static org.junit.Assert.assertEquals;

import com.baidu.entity.pb.Cars;
import com.baidu.mapframework.common.search.RouteNode2;
import com.baidu.mapframework.common.search.RouteSearchParam;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.platform.comapi.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RouteSearchManagerTest {

    /**
     * Builds an end point whose name doubles as its uid, with x as given and a fixed 4826000
     * appended as the second coordinate.
     */
    private static Cars.Option.End end(String name, int x) {
        return new Cars.Option.End().setWd(name).setUid(name).addSpt(x).addSpt(4826000);
    }

    @Test
    public void carResultEndsFillThroughPointsFirstThenViaPoints() {
        AppContext.setContext(RuntimeEnvironment.getApplication());
        // Resets the manager singleton so no result from an earlier test is reused.
        RouteSearchManager.reset();
        Cars cars = new Cars().setContent(new Cars.Content().addRoutes(new Cars.Content.Routes())
                .addSteps(new Cars.Content.Steps())).setOption(new Cars.Option()
                .addEnd(end("前门", 12960000)).addEnd(end("北京站", 12962000)).addEnd(end("天安门", 12959000)));
        // Index 0 holds the result class name and index 1 the result itself, both under type 18.
        SearchResolver.getInstance().insertSearchResultByType(18, Cars.class.getCanonicalName(), 0);
        SearchResolver.getInstance().insertSearchResultByType(18, cars, 1);
        RouteSearchParam param = new RouteSearchParam();
        param.mThroughNodes.add(new RouteNode2());
        param.mViaNodes.add(new RouteNode2());

        RouteSearchManager.getInstance().processSearchResult(Cars.class.getCanonicalName(), 18, true, param);

        // The first end fills the through node, and the second fills the via node with its name, x
        // 12962000 and type 1; the third end is not checked.
        assertEquals("前门", param.mThroughNodes.get(0).keyword);
        assertEquals("北京站", param.mViaNodes.get(0).keyword);
        assertEquals(12962000, param.mViaNodes.get(0).pt.getIntX());
        assertEquals(1, param.mViaNodes.get(0).type);
    }
}

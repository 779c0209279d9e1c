/*
 * Walking variant of the nearby search fragment: it overrides only the keyword list and the label
 * index, posting 1 instead of 0.
 */
package com.baidu.baidumaps.route.widget;

/**
 * 步行周边检索：同驾车沿途检索，发出的RouteLabel的index为1。
 */
public class WRouteNearSearchFragment extends RouteNearbySearchWindowFragment {
    static final String[] WALK_KEYWORDS = {"公交站", "地铁站", "卫生间", "便利店", "餐厅", "银行"};

    @Override
    protected int labelIndex() {
        return 1;
    }

    @Override
    protected String[] keywords() {
        return WALK_KEYWORDS;
    }
}

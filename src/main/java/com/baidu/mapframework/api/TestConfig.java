/*
 * Holds test-environment switches that only take effect when the component debugger reports debug
 * mode: the Passport environment, the long-link domain and a replacement set of search URLs. A
 * single instance is created lazily through the nested holder class. Its constructor opens the
 * private "test-env" preferences only in debug mode, so the methods that use them check DEBUG
 * first. The Passport choice is written to and read back from those preferences, and the long-link
 * domain is passed straight to LongLinkDomainConfig. A caller's TestDomainProvider is wrapped in a
 * SearchDataProvider and handed to SearchEngineFactory.
 */
package com.baidu.mapframework.api;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.mapframework.component.comcore.impl.manager.ComDebugger;
import com.baidu.platform.comapi.AppContext;
import com.baidu.platform.comapi.LongLinkDomainConfig;
import com.baidu.platform.comapi.newsearch.SearchDataProvider;
import com.baidu.platform.comapi.newsearch.SearchEngineFactory;

public class TestConfig {
    /*
     * Passport的运行环境
     */
    public static final int PASSPORT_ONLINE = 0;
    /**
     * DebugSettingActivity gives these three values a summary label; other integers are still
     * stored but get no label there.
     */
    public static final int PASSPORT_QA = 1;
    public static final int PASSPORT_RD = 2;

    /**
     * In-memory copy of the Passport environment, static so it is independent of the instance; it
     * starts as ONLINE and is the fallback when the preference has no entry.
     */
    private static int passportEnv = PASSPORT_ONLINE;

    /**
     * Read once during class initialization, which completes before HOLDER builds the instance, so
     * the constructor and every method see the same fixed value for the life of the process.
     */
    private static final boolean DEBUG = ComDebugger.isDebugMode();
    /**
     * Both stay null outside debug mode, which is why each use of them is guarded by DEBUG.
     */
    private SharedPreferences sp;
    private SharedPreferences.Editor ed;

    /**
     * HOLDER is initialized on the first call only, so the preferences are opened lazily, and the
     * JVM's class initialization yields a single instance even across threads.
     */
    public static TestConfig getInstance() {
        return HOLDER.config;
    }

    private TestConfig() {
        if (DEBUG) {
            sp = AppContext.getContext().getSharedPreferences("test-env", Context.MODE_PRIVATE);
            ed = sp.edit();
        }
    }

    /**
     * 组件测试时使用调试测试域名
     */
    public void setEngineSearchDebugDomain(TestDomainProvider urlProvider) {
        if (DEBUG) {
            setUrlProvider(urlProvider);
        }
    }

    /**
     * 组件测试时使用调试长链接测试域名
     */
    public void setEngineLongLinkDebugDomain(String longLinkDomain) {
        if (DEBUG) {
            LongLinkDomainConfig.getInstance().setDomain(longLinkDomain);
        }
    }

    /**
     * In debug mode this reports whatever LongLinkDomainConfig currently holds; otherwise it
     * returns a fixed default host and port.
     */
    public String getEngineLongLinkDebugDomain() {
        if (DEBUG) {
            return LongLinkDomainConfig.getInstance().getDomain();
        }
        return "longlink.example:80";
    }

    /**
     * 记录Passport的运行环境
     */
    @SuppressLint("NewApi")
    public void setPassportRuntimeEnvironment(int environment) {
        // The static copy is updated first, so getPassportEnv sees it before the asynchronous
        // apply() write reaches disk; outside debug mode the call does nothing and passportEnv
        // keeps its value.
        if (DEBUG) {
            passportEnv = environment;
            ed.putInt("passport", passportEnv);
            ed.apply();
        }
    }

    public int getPassportEnv() {
        if (DEBUG) {
            // Reloads from preferences on each call, falling back to the in-memory value; for
            // example, after setPassportRuntimeEnvironment(2) the stored 2 is returned here, also
            // after a restart.
            passportEnv = sp.getInt("passport", passportEnv);
        }
        return passportEnv;
    }

    /**
     * Adapter built by setUrlProvider and handed to SearchEngineFactory; it stays null until a
     * non-null provider is set in debug mode.
     */
    private SearchDataProvider urlProvider;

    /**
     * A null provider is ignored, so no new adapter is built and nothing is handed to
     * SearchEngineFactory.
     */
    private void setUrlProvider(final TestDomainProvider searchUrlProvider) {
        if (searchUrlProvider != null) {
            // 传入自己的url提供者
            urlProvider = new SearchDataProvider() {
                @Override
                public String getOneSearchUrl() {
                    return searchUrlProvider.getOneSearchUrl();
                }

                @Override
                public String getAreaSearchUrl() {
                    return searchUrlProvider.getAreaSearchUrl();
                }

                @Override
                public String getForceSearchUrl() {
                    return searchUrlProvider.getForceSearchUrl();
                }

                @Override
                public String getRoutePlanByBusUrl() {
                    return searchUrlProvider.getRoutePlanByBusUrl();
                }

                @Override
                public String getRoutePlanByIndoorUrl() {
                    return searchUrlProvider.getRoutePlanByFootUrl();
                }

                @Override
                public String getRoutePlanByFootUrl() {
                    return searchUrlProvider.getRoutePlanByFootUrl();
                }

                @Override
                public String getWNearSearchUrl() {
                    return null;
                }

                @Override
                public String getRoutePlanByMCarUrl() {
                    return searchUrlProvider.getRoutePlanByMCarUrl();
                }

                @Override
                public String getCurrentCitySearchUrl() {
                    return searchUrlProvider.getCurrentCitySearchUrl();
                }

                @Override
                public String getGeneralPoiSearchUrl() {
                    return searchUrlProvider.getGeneralPoiSearchUrl();
                }

                @Override
                public String getReverseGeoCodeSearchUrl() {
                    return searchUrlProvider.getReverseGeoCodeSearchUrl();
                }

                @Override
                public String getSuggestSearchUrl() {
                    return searchUrlProvider.getSuggestSearchUrl();
                }

                @Override
                public String getBuslineDetailSearchUrl() {
                    return searchUrlProvider.getBuslineDetailSearchUrl();
                }

                @Override
                public String getPoiDetailSearchUrl() {
                    return searchUrlProvider.getPoiDetailSearchUrl();
                }

                @Override
                public String getBusRouteShareUrlSearchUrl() {
                    return searchUrlProvider.getBusRouteShareUrlSearchUrl();
                }

                @Override
                public String getCarRouteShareUrlSearchUrl() {
                    return searchUrlProvider.getCarRouteShareUrlSearchUrl();
                }

                @Override
                public String getLong2ShortUrlSearchUrl() {
                    return searchUrlProvider.getLong2ShortUrlSearchUrl();
                }

                @Override
                public String getMapShareUrlSearchUrl() {
                    return searchUrlProvider.getMapShareUrlSearchUrl();
                }

                @Override
                public String getPoiDetailShareUrlSearchUrl() {
                    return searchUrlProvider.getPoiDetailShareUrlSearchUrl();
                }

                @Override
                public String getPoiRgcShareUrlSearchUrl() {
                    return searchUrlProvider.getPoiRgcShareUrlSearchUrl();
                }

                @Override
                public String getPoiRgcShortUrlSearchUrl() {
                    return searchUrlProvider.getPoiRgcShortUrlSearchUrl();
                }

                public String getRecommandLinkSearchUrl() {
                    return searchUrlProvider.getRecommandLinkSearchUrl();
                }

                @Override
                public String getStreetScapeShareUrlSearchUrl() {
                    return searchUrlProvider.getStreetScapeShareUrlSearchUrl();
                }

                @Override
                public String getRouteTrafficSearchUrl() {
                    return searchUrlProvider.getRouteTrafficSearchUrl();
                }

                @Override
                public String getBuslineListSearchUrl() {
                    return searchUrlProvider.getBuslineListSearchUrl();
                }

                @Override
                public String getFloorGuideSearchUrl() {
                    return searchUrlProvider.getFloorGuideSearchUrl();
                }

                @Override
                public String getRealTimeBusSearchUrl() {
                    return searchUrlProvider.getRealTimeBusSearchUrl();
                }

                @Override
                public String getRealTimeBusLineRecommendSearchUrl() {
                    return searchUrlProvider.getRealTimeBusLineRecommendSearchUrl();
                }

                @Override
                public String getRtBusSuggestSearchUrl() {
                    return searchUrlProvider.getRtBusSuggestSearchUrl();
                }

            };

            // Handed over only after the adapter is fully built, and only in the non-null branch.
            SearchEngineFactory.getInstance().setDataProvider(urlProvider);
        }

    }

    private static class HOLDER {
        private static TestConfig config = new TestConfig();
    }

}

package com.baidu.mapframework.component2;

import com.baidu.mapframework.component.comcore.impl.manager.ComDebugger;

/**
 * Shared constants of the component platform. The string and int values are compile-time constants
 * that callers inline. IS_DEBUG_MODE is different: it comes from a method call, so it is evaluated
 * once, when DebugConfig is first initialized.
 */
public interface ComConfig {

    /**
     * Timeout for busy.
     */
    int TIMEOUT_MS = 10 * 1000;

    /**
     * Components that MapsActivity prepares 10 s after the platform is ready.
     */
    String[] PRELOAD_COM_IDS = {
            ComConfig.PackageConfig.WEBSDK
    };

    /**
     * Package names.
     */
    String[] PACKAGE_NAMES = {
            ComConfig.PackageConfig.WEBSDK,
            ComConfig.PackageConfig.RENTCAR,
            ComConfig.PackageConfig.HOTEL,
            ComConfig.PackageConfig.TAKEOUT
    };

    /**
     * Component ids. ComHelper.normalizeComId maps COMPONENT_MAIN and MAINMAP_ALIAS to
     * MAIN_MAP_ID, and STREETSCAPE_ALIAS and STREETSCAPE to PANO. Any other id that lacks PREFIX
     * gets PREFIX prepended.
     */
    interface PackageConfig {

        /**
         * Ids that already start with this prefix pass normalizeComId unchanged, except
         * STREETSCAPE, which is remapped to PANO.
         */
        String PREFIX = "map.android.baidu.";
        String MAIN_MAP_ID = PREFIX + "mainmap";
        String WEBSDK = "map.android.baidu.websdk";
        String SCENERY = "map.android.baidu.scenery";
        String RENTCAR = "map.android.baidu.rentcar";
        String TAKEOUT = "map.android.baidu.takeout";
        String HOTEL = "map.android.baidu.hotel";
        String PANO = "map.android.baidu.pano";

        String COMPONENT_MAIN = "com.component.android.main";

        /**
         * Without their own mapping, these aliases would only get PREFIX prepended. That gives
         * MAIN_MAP_ID for "mainmap", but STREETSCAPE rather than PANO for "streetscape".
         */
        String MAINMAP_ALIAS = "mainmap";
        String STREETSCAPE_ALIAS = "streetscape";
        String STREETSCAPE = "map.android.baidu.streetscape";
    }

    interface DirectoryConfig {
        /**
         * Com directory name.
         */
        String COMS_DIR = "coms";

        /**
         * Com asset directory name.
         */
        String COMS_ASSET_DIR = "coms";

        /**
         * Com assets directory.
         */
        String COMS_BUILDIN_DIR = "coms";

        /**
         * remote com directory.
         */
        String REMOTE_COMS_DIR = "remote_coms";

        /**
         * json file name.
         */
        String CONFIG_JSON_NAME = "coms-config.json";


        /**
         * Apk file name.
         */
        String APK_NAME = "com.apk";

        /**
         * Config file name.
         */
        String CONFIG_TXT_NAME = "config.txt";
    }

    /**
     * 配置信息
     */
    interface UpdateConfig {

        /**
         * download action.
         */
        String ACTION_DOWNLOAD = "com.baidu.mapframework.component2.DOWNLOAD";

        /**
         * extra.
         */
        String EXTRA_DOWNLOAD = "com.baidu.mapframework.component2.EXTRA_DOWNLOAD";

        /**
         * background param.
         */
        String BACKGROUND_UPDATE = "background_update";

        /**
         * flow param.
         */
        String FLOW_UPDATE = "flow_update";

        /**
         * update coms.
         */
        String UPDATE_COMS = "update_coms";

        /**
         * More info url.
         */
        String UPDATE_INFO_URL = "http://client.map.example/imap/dl/s/UpdateInfo.php";

        String TEST_UPDATE_INFO_URL = "http://203.0.113.39:8000/dl/public/s/UpdateInfo.php";
    }

    /**
     * Preference name.
     */
    interface PreferenceConfig {
        /**
         * Preference name with SharedPreference.
         */
        String PREFERENCE_NAME = "com_platform_preference";

        /**
         * Version info key for assets component.
         */
        String BUILDIN_VERSION_KEY = "buildin_com_version";

        /**
         * Content info key for assets component.
         */
        String BUILDIN_CONTENT_KEY = "buildin_com_content";

    }

    /**
     * Some debug config.
     */
    interface DebugConfig {
        /**
         * Debug component id.
         */
        String DEBUG_COM_ID = "map.android.baidu.debugcom";

        /**
         * Debug components from this file.
         */
        String DEBUG_DIR = "/sdcard/BaiduMap/debug";

        /**
         * Debug components unzip from zip to this directory.
         */
        String DEBUG_UNZIP_DIR =
                "/data/data/com.baidu.BaiduMap.pad/files/debug-unzip";

        /**
         * When the debug component enabled.
         */
        boolean DEBUG_ENABLED = false;

        /**
         * Check the debug mode.
         */
        boolean IS_DEBUG_MODE = ComDebugger.isDebugMode();
    }
}

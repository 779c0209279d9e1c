/*
 * Groups shared string constants in one class so that callers use a single definition instead of
 * repeating literals. Most values are lowercase tokens that echo their constant's name, and two
 * are full http page addresses.
 */
package com.baidu.mapframework.common.util;

public class WebViewConst {
    /**
     * These are compile-time constants, so using classes copy the values inline, and changing one
     * means recompiling every user.
     */
    public static final String WEBVIEW_URL_KEY = "webview_url";
    public static final String WEBVIEW_TITLE_KEY = "webview_title";
    public static final String WEBVIEW_APPLY_WEBBACK = "webview_apply_webback";
    public static final String WEBVIEW_CONTENT_TYPE_KEY = "webview_content_type";
    public static final String WEBSHELL_IS_SHARE_SHOW = "webshell_is_share_show";
    public static final String WEBSHELL_IS_BOTTOM_DISPLAY = "webshell_is_bottom_display";
    public static final String WEBSHELL_ATTACH_SETINFO = "webshell_attach_setinfo";
    public static final String WEBVIEW_CLIENT_TYPE_KEY = "webview_client_type";
    /**
     * Unlike the key-style entries around them, this entry and the next are complete web
     * addresses.
     */
    public static final String HAPPINESS_URL = "http://map.baidu.com/zt/happy/mobile";
    public static final String RECOMMEND_URL = "http://cp.mcp.baidu.com/wap/applist/applists.php?api_key=YOUR_API_KEY";
    public static final String WEBSHELL_FLAG_KEY = "webshell_flag_key";
    public static final String NEW_WINDOW_CLIENT_TYPE = "new_window_client_type";
    public static final String STREET_SCAPE_TYPE = "street_scape_type";
    /**
     * The value drops the "is" found in the constant's name, so a search by text must use
     * "webview_from_promote".
     */
    public static final String WEBVIEW_IS_FROM_PROMOTE = "webview_from_promote";
}
